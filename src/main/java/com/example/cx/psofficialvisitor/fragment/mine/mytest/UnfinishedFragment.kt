/*
 * Shows the user's test paper records in a pull-to-refresh list with paged loading, and lets them
 * request a refund for a paid record. afterCreate builds the adapter, attaches the listeners and
 * runs the first load. loadData fetches page 0 and replaces the list, while loadMore fetches the
 * next page and appends to it. listData is the list handed to the adapter and is read by position
 * in the click handlers and the refund code. A refund goes from showRefundDialog through the
 * dialog's confirm callback to postRefundOrder and getRefundOrderRequestBean, and a success gives
 * the row state "5"; an EventBus event of type 10002 triggers a silent reload.
 */
package com.example.cx.psofficialvisitor.fragment.mine.mytest

import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity
import com.example.cx.psofficialvisitor.api.bean.BaseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperListResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperRecordResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostRefundOrderRequestBean
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseFragment
import com.example.cx.psofficialvisitor.bean.ActionEvent
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.core.Utils
import com.example.cx.psofficialvisitor.widget.popwindow.bean.ListPopBean
import com.example.cx.psofficialvisitor.widget.popwindow.common.ListPop

import io.reactivex.observers.DisposableObserver

import kotlinx.android.synthetic.main.fragment_system_test.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UnfinishedFragment : BaseFragment() {

    /**
     * Zero-based page number used by loadMore; loadData resets it to 0, and a failed page request
     * rolls it back.
     */
    private var mPageIndex = 0
    private lateinit var adapter: CommonAdapter<PostPaperListResponseBean.DataBean>
    private var refundDialog: ListPop? = null
    // 退款弹窗当前对应的条目位置
    private var refundPos = 0
    private var listData = ArrayList<PostPaperListResponseBean.DataBean>()
    /**
     * Stays true until a successful load returns at least one item. While it is true, network and
     * server errors replace the whole list with the empty layout's error views; afterwards they
     * only show a toast, so the list already on screen remains.
     */
    private var isFirstLoad = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_system_test
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // 注册事件处理器
        EventBus.getDefault().register(this)

        setAdapter()
        setListener()
        loadData(true)
    }

    /**
     * showLoading is true for the first load and for retry, and false for pull-to-refresh and the
     * EventBus reload. It decides whether the loading view appears and whether a non-zero response
     * Code switches to the error view.
     */
    private fun loadData(showLoading: Boolean) {
        //没有网络,  显示无网view,  弹出toast, 返回
        if (!NetUtil.isNetworkConnected()) {
            refreshLayout.isRefreshing = false
            if (isFirstLoad) {
                emptyLayout.showNetError()
            }
            showToast(getString(R.string.network_error))
            return
        }

        if (showLoading) {
            emptyLayout.showLoading()
        }

        // loadData always passes 0 as the last argument, which is the page slot that loadMore
        // fills with mPageIndex, so the result replaces the current list rather than appending to
        // it.
        disposables.add(TestApiManager.builder().postPaperRecord(object :
                DisposableObserver<PostPaperRecordResponseBean>() {
            override fun onError(e: Throwable) {
                refreshLayout.isRefreshing = false
                if (isFirstLoad) {
                    emptyLayout.showError()
                }
                showToast(getString(R.string.post_error))
            }

            override fun onComplete() {

            }

            override fun onNext(response: PostPaperRecordResponseBean) {
                refreshLayout.isRefreshing = false
                if (response.Code == 0) {
                    mPageIndex = 0 //分页中页面需要重置
                    // An empty first page shows the empty view and leaves listData and isFirstLoad
                    // as they were.
                    if (response.data.size == 0) {
                        emptyLayout.showEmpty()
                    } else {
                        emptyLayout.showContent()
                        listData.clear()
                        listData.addAll(response.data)
                        adapter.setNewData(listData)
                        // Fewer than 10 rows means the first page was also the last one; for
                        // example, 7 rows turns load-more off, so scrolling never requests page 1.
                        if (listData.size < 10) {
                            adapter.setEnableLoadMore(false)
                        }
                        isFirstLoad = false
                    }

                } else {
                    if (showLoading) {
                        emptyLayout.showError()
                    }
                    showToast(response.Message)
                }

            }

        }, this, 0, 0))

    }

    /**
     * Called by the adapter when the list scrolls to its end; the page number is incremented
     * before the request is sent.
     */
    private fun loadMore() {
        // 没有网络,  显示无网view,  弹出toast, 返回
        if (!NetUtil.isNetworkConnected()) {
            adapter.loadMoreComplete()
            adapter.loadMoreFail()
            showToast(getString(R.string.network_error))
            return
        }
        ++mPageIndex
        disposables.add(TestApiManager.builder().postPaperRecord(object :
                DisposableObserver<PostPaperRecordResponseBean>() {
            override fun onError(e: Throwable) {
                // Undoing the increment makes the next scroll retry the same page: a failed
                // request for page 2 leaves mPageIndex at 1, so the next attempt asks for page 2
                // again.
                mPageIndex-- //请求数据接口异常, 页数-1
                adapter.loadMoreComplete()
                adapter.loadMoreFail()
                showToast(getString(R.string.post_error))
            }

            override fun onComplete() {

            }

            override fun onNext(response: PostPaperRecordResponseBean) {
                if (response.Code == 0) {
                    adapter.loadMoreComplete()
                    //-- 当数据小于每页的最大数量认为已全部加载,  防止多次向后台申请
                    if (response.data.size < 10) {
                        adapter.loadMoreEnd()
                    }
                    adapter.addData(response.data)
                } else {
                    mPageIndex -- //请求数据接口异常, 页数-1
                    adapter.loadMoreComplete()
                    adapter.loadMoreFail()
                    showToast(response.Message)
                }

            }

        }, this, 0, mPageIndex))
    }

    private fun setListener() {
        // The position indexes listData directly, which matches the rows on screen because
        // listData is the list the adapter was built over.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->

            TestPaperInfoActivity.APIs.actionStart(activity!!, listData[position].paperID, listData[position].publishID)
        })

        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            Log.e("量表详情==》", listData[position].toString())
            //                当点击的是申请退款的时候
            if (R.id.tv_refund == view.id) {
                //                    当已经申请退款或正在审核中的时候,   什么也不做,  不能再点击,  直接返回~~~
                if (listData[position].state == "5") return@OnItemChildClickListener


                // Only records with a non-empty out_trade_no open the refund dialog; taps on other
                // records are ignored.
                if (listData[position].out_trade_no != null && listData[position].out_trade_no!!.isNotEmpty()) {
                    setWindowDark(0.6f)
                    showRefundDialog(position)
                }
            }
        })

        // Pull-to-refresh reloads without the loading view, so the current list stays visible
        // until the response arrives.
        refreshLayout.setOnRefreshListener { loadData(false) }

        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadMore() }, rv_test)

        emptyLayout.setOnRetryClickListener {
            loadData(true)
        }

    }

    /**
     * The dialog is built once and then reused. Its confirm callback reads the refundPos field
     * instead of capturing pos, so each later opening refunds the row that was tapped last.
     */
    private fun showRefundDialog(pos: Int) {
        refundPos = pos
        if (refundDialog == null) {

            val view = LayoutInflater.from(activity).inflate(R.layout.fragment_system_test, null)

            refundDialog = ListPop(activity, view)
            val list = ArrayList<ListPopBean>()
            // The first reason starts out selected, so confirming without changing anything still
            // yields a reason.
            list.add(ListPopBean("不想做了", true))
            list.add(ListPopBean("想退钱", false))
            list.add(ListPopBean("买错了", false))
            list.add(ListPopBean("其它原因", false))

            refundDialog!!.setOnClickAffirmListener(object : ListPop.OnClickAffirmListener {
                override fun onClickAffirm(selectedList: MutableList<ListPopBean>?) {
                    // Only the name of the first selected entry is sent as the refund reason.
                    postRefundOrder(refundPos, selectedList!![0].name)
                }
            })

            refundDialog!!.setTitle("退款原因")
            refundDialog!!.setNewData(list)
        }

        refundDialog!!.show()
    }

    /**
     * A loading dialog is shown until the request ends. On a zero Code the row gets state "5" and
     * is redrawn, so its button reads as under review and further taps return early in the
     * child-click listener. A non-zero Code only closes the loading dialog, without a message.
     */
    private fun postRefundOrder(pos: Int, reason: String) {

        showLoadingDialog()
        TestApiManager.builder().postRefundOrder(object : CommonDisposableObserver<BaseBean>() {
            override fun onNext(t: BaseBean) {

                dismissLoadingDialog()
                if (t.Code == 0) {

                    showToast("退款申请提交成功")

                    listData[pos].state = "5"

                    adapter.notifyItemChanged(pos)

                }
            }

            override fun onError(e: Throwable) {

                dismissLoadingDialog()
            }

        }, this, getRefundOrderRequestBean(pos, reason))


    }

    private fun getRefundOrderRequestBean(pos: Int, reason: String): PostRefundOrderRequestBean {
        val out_trade_no = listData[pos].out_trade_no
        // Falls back to "-1" when no UserID is stored.
        val userID = SharedPreferUtil.getSharedValue("UserID", "-1")
        val paperID = listData[pos].paperID
        val publishID = listData[pos].publishID
        return PostRefundOrderRequestBean(out_trade_no, reason, userID, paperID, publishID)
    }

    private fun setAdapter() {
        adapter = object : CommonAdapter<PostPaperListResponseBean.DataBean>(R.layout.item_test_list, listData) {
            override fun mConvert(holder: BaseViewHolder?, data: PostPaperListResponseBean.DataBean?, position: Int) {
                // The refund row is shown only when Version is "1", money is above zero and
                // payType is not "2". The button label depends on whether state is "5".
                holder!!.setText(R.id.tv_test_class_name, data!!.paperRecommend)
                        .setText(R.id.tv_test_paper_name, data.paperName)
                        .setText(R.id.tv_test_count, data.testCount)
                        .setGone(R.id.tv_exam_time, true)
                        .setText(R.id.tv_exam_time, "创建时间：" + data.createdDate)
                        .setText(R.id.tv_price, Utils.getPriceStr(data.money))
                        .setGone(R.id.ll_refund, SharedPreferUtil.getSharedValue("Version", "1") == "1" && data.money.toDouble() > 0 && data.payType != "2")
                        .setText(R.id.tv_refund, if ("5" == data.state) "退款审核中" else "申请退款")
                        .addOnClickListener(R.id.tv_refund)

                // When Version is not "1", every non-free price is drawn with a strike-through.
                if (SharedPreferUtil.getSharedValue("Version", "1") != "1" && Utils.getPriceStr(data.money) != "免费") {
                    val tvPrice = holder.getView<TextView>(R.id.tv_price)
                    tvPrice!!.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }


                GlideUtils.normal(activity!!, data.paperCoverURL, holder.getView<ImageView>(R.id.iv_photo))


            }

        }
        adapter.openLoadAnimation()
        rv_test!!.layoutManager = LinearLayoutManager(activity)
        rv_test!!.setHasFixedSize(true)
        rv_test!!.addItemDecoration(DividerItemDecoration(activity, 0))
        rv_test!!.itemAnimator = DefaultItemAnimator()
        rv_test!!.adapter = adapter


    }

    /**
     * Unregistering here matches the registration in afterCreate, so events stop arriving once the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //解除注册
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionEvent(event: ActionEvent) {
        // Type 10002 reloads page 0 silently, so the current list stays on screen while the
        // request runs.
        if (event.eventType == 10002) {
            loadData(false)
        }
    }

    companion object {

        /**
         * Returns a new instance with an empty arguments Bundle.
         */
        fun newInstance(): UnfinishedFragment {

            val args = Bundle()

            val fragment = UnfinishedFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
