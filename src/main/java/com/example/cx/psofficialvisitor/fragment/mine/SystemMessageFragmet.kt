/*
 * Shows the user's system messages in a paged list with pull-to-refresh, load-more and a retry
 * layout, and opens a screen chosen by each message's type when tapped. afterCreate builds the
 * adapter over listData, wires the listeners, then loads the first page. getDataFromNet replaces
 * the list with page 0, and loadMoreData appends the following pages. PageIndex and isFirstLoad
 * are shared by both loaders and the listeners. A page with fewer than 10 rows is treated as the
 * last one.
 */
package com.example.cx.psofficialvisitor.fragment.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.MainActivity
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.my.MessageSystemDetailActivity
import com.example.cx.psofficialvisitor.activity.my.VersionActivity
import com.example.cx.psofficialvisitor.activity.my.order.MyOrderDetailActivity
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.bean.my.PostMessageResponseBean
import com.example.cx.psofficialvisitor.api.manager.MyApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.base.BaseFragment
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.utils.EventBusUtils
import kotlinx.android.synthetic.main.fragment_system_message.*

class SystemMessageFragmet : BaseFragment() {

    companion object {
        fun newInstance(): SystemMessageFragmet {
            return SystemMessageFragmet()
        }
    }


    // Reset to 0 by refresh and retry, and raised before each load-more request. It is lowered
    // again when that request fails, so the next attempt asks for the same page.
    private var PageIndex = 0//页码
    // Lateinit, so setAdapter must run before setListener or any loader touches it, which is why
    // afterCreate calls them in that order.
    private lateinit var adapter :CommonAdapter<PostMessageResponseBean.DataBean>
    // This same list instance backs the adapter and is never reassigned, so clicks index into it
    // by adapter position.
    private var listData: MutableList<PostMessageResponseBean.DataBean> = arrayListOf()
    // Stays true until the first non-empty successful response, and until then network and request
    // errors replace the whole screen with an error layout.
    private var isFirstLoad = true//是否是第一次加载数据

    override fun afterCreate(savedInstanceState: Bundle?) {
        setAdapter()
        setListener()
        getDataFromNet(true)
    }

    // needloading is true for the first load and for retry, which show the full-screen loading
    // state. Pull-to-refresh passes false because its own spinner is already visible.
    private fun getDataFromNet(needloading: Boolean) {
        //判断网络
        if (!NetUtil.isNetworkConnected()) {
            refreshLayout.isRefreshing = false
            if (isFirstLoad) {
                emptyLayout.showNetError()
            }
            showToast(getString(R.string.network_error))
            return
        }
        if (needloading) {
            emptyLayout.showLoading()
        }
        MyApiManager.builder().postMessage(object : CommonDisposableObserver<PostMessageResponseBean>() {
            override fun onNext(t: PostMessageResponseBean) {
                refreshLayout.isRefreshing = false
                if (t.Code == 0) {
                    if (t.data.isEmpty()) {
                        emptyLayout.showEmpty()
                    } else {
                        emptyLayout.showContent()
                        // Clearing before addAll makes a refresh replace the rows instead of
                        // appending to them, while keeping the list instance the adapter holds.
                        if (!listData.isEmpty()) {
                            listData.clear()
                        }
                        // For example, a first page of 7 rows disables load-more, so scrolling to
                        // the bottom sends no request for page 1.
                        if (t.data.size < 10) {
                            adapter.setEnableLoadMore(false)
                        }
                        listData.addAll(t.data)
                        adapter.setNewData(listData)
                        //第一次请求数据完成
                        isFirstLoad = false
                    }

                } else {
                    // A non-zero Code swaps in the error layout only when the loading layout was
                    // shown. A failed pull-to-refresh keeps the old rows and only shows a toast.
                    if (needloading) {
                        emptyLayout.showError()
                    }
                    showToast(t.Message)
                }

            }

            override fun onError(e: Throwable) {
                refreshLayout.isRefreshing = false
                if (isFirstLoad) {
                    emptyLayout.showError()
                }
                showToast(getString(R.string.post_error))
            }

        }, activity as BaseActivity,PageIndex)
    }


    private fun loadMoreData() {
        //判断网络
        if (!NetUtil.isNetworkConnected()) {
            // Ends the pending load-more state and marks it as failed, so the footer can be used
            // to try again later.
            adapter.loadMoreComplete()
            adapter.loadMoreFail()
            showToast(getString(R.string.network_error))
            return
        }
        // Raised before the call so that it asks for the next page. For example, after page 0 is
        // shown, the first load-more requests page 1.
        PageIndex++

        MyApiManager.builder().postMessage(object : CommonDisposableObserver<PostMessageResponseBean>() {
            override fun onNext(t: PostMessageResponseBean) {

                if (t.Code == 0) {
                    adapter.loadMoreComplete()
                    // A short page means there are no more rows, so the footer stops asking for
                    // more.
                    if (t.data.size < 10) adapter.loadMoreEnd()
                    // listData is the same list handed to the adapter by setNewData, so adding
                    // through the adapter extends listData and refreshes the shown rows.
                    adapter.addData(t.data)
                } else {
                    //请求失败还原状态
                    --PageIndex
                    adapter.loadMoreComplete()
                    adapter.loadMoreFail()
                    showToast(t.Message)
                }

            }

            override fun onError(e: Throwable) {
                //请求失败还原状态
                --PageIndex
                adapter.loadMoreComplete()
                adapter.loadMoreFail()
                showToast(getString(R.string.post_error))
            }

        }, activity as BaseActivity,PageIndex)
    }


    private fun setListener() {
        // Unread messages (status "0") are reported to the server and marked read locally before
        // navigating. The local change and redraw do not wait for the server's answer.
        adapter.setOnItemClickListener { adapter, view, i ->
            if (listData[i].status == "0") {
                updateMessage(listData[i].messageID)
                listData[i].status = "1"
                adapter.notifyItemChanged(i)
            }
            // Types 2 and 3 open the same detail screen. Any type not listed only gets the
            // read-marking above.
            when (listData[i].messageType) {
                "1" -> {//测评通知
                    EventBusUtils.postActionStickyEvent(10001)
                    MainActivity.actionStart(activity)
                }

                "2" -> {//通知
                    MessageSystemDetailActivity.APIs.actionStart(context!!,listData[i])

                }

                "3" -> {//退款通知
                    MessageSystemDetailActivity.APIs.actionStart(context!!,listData[i])
                }

                "4" -> {//测评
                    TestPaperInfoActivity.APIs.actionStart(context!!,listData[i].keyID,listData[i].foreignKey)
                }

                "5" -> {//版本更新
                    VersionActivity.APIs.actionStart(context!!)
                }

                "6" -> {//咨询订单
                    MyOrderDetailActivity.APIs.actionStart(context!!,listData[i].foreignKey)
                }

            }
        }
        // A refresh always restarts from page 0 and does not cover the list with the loading
        // layout.
        refreshLayout.setOnRefreshListener {
            PageIndex = 0
            getDataFromNet(false)
        }
        // Tied to rv_message so the adapter can fire loadMoreData when the list is scrolled to its
        // end.
        adapter.setOnLoadMoreListener({
            loadMoreData()
        }, rv_message)
        // Retry starts again from page 0 with the full-screen loading layout.
        emptyLayout.setOnRetryClickListener {
            PageIndex = 0
            getDataFromNet(true)
        }
    }

    // Sends the request and ignores both its result and any error, so a failure leaves the message
    // read on screen only.
    private fun updateMessage(messageId: String) {
        MyApiManager.builder().updateMessage(object : CommonDisposableObserver<BaseBean>() {
            override fun onNext(t: BaseBean) {
            }

            override fun onError(e: Throwable) {

            }
        }, activity as BaseActivity, messageId)
    }

    private fun setAdapter() {
        // Built over listData, so the rows shown and the list read by the click handler stay the
        // same objects.
        adapter = object : CommonAdapter<PostMessageResponseBean.DataBean>(R.layout.item_system_message, listData) {
            override fun mConvert(helper: BaseViewHolder?, item: PostMessageResponseBean.DataBean?, position: Int) {
                // The unread dot is visible only while status is "0". Clicking an unread row sets
                // it to "1" and redraws it.
                helper!!.setText(R.id.tv_title, item!!.messageNM)
                    .setGone(R.id.v_yuandian, item.status == "0")
                    .setText(R.id.tv_content, item.remark)
                // Each type sets the label after the date and the icon. Types 1 and 4 share the
                // test label, and any unknown type is shown like a plain notice (type 2).
                when (item.messageType) {
                    "1" -> {//测评通知
                        helper.setText(R.id.tv_time, item.createdDate + "  测试")
                            .setImageResource(R.id.iv_photo, R.mipmap.icon_n_test)
                    }

                    "2" -> {//通知
                        helper.setText(R.id.tv_time, item.createdDate + "  通知")
                            .setImageResource(R.id.iv_photo, R.mipmap.icon_n_nofication)
                    }

                    "3" -> {//退款通知
                        helper.setText(R.id.tv_time, item.createdDate + "  退款通知")
                            .setImageResource(R.id.iv_photo, R.mipmap.icon_n_refund)
                    }

                    "4" -> {//测评
                        helper.setText(R.id.tv_time, item.createdDate + "  测试")
                            .setImageResource(R.id.iv_photo, R.mipmap.icon_n_test)
                    }

                    "5" -> {//版本更新
                        helper.setText(R.id.tv_time, item.createdDate + "  版本更新")
                            .setImageResource(R.id.iv_photo, R.mipmap.icon_n_version)
                    }

                    "6" -> {//咨询订单
                        helper.setText(R.id.tv_time, item.createdDate + "  咨询订单")
                            .setImageResource(R.id.iv_photo, R.mipmap.icon_n_order)
                    }

                    else -> {
                        helper.setText(R.id.tv_time, item.createdDate + "  通知")
                            .setImageResource(R.id.iv_photo, R.mipmap.icon_n_nofication)
                    }
                }
            }
        }
        rv_message.layoutManager = LinearLayoutManager(activity)
        rv_message.setHasFixedSize(true)
        //设置分割线
        rv_message.addItemDecoration(DividerItemDecoration(activity, 0))
        rv_message.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_system_message
    }
}
