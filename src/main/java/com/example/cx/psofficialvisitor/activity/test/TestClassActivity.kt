/*
 * Shows a two-column grid of papers fetched through TestApiManager, with pull-to-refresh and a
 * retry action. afterCreate builds the adapter over listData, then wires the listeners, then
 * starts the first load. loadData checks the network and then posts the request. onNext refills
 * listData in place and notifies the adapter, because the adapter reads that same list.
 * isFirstLoad decides whether a failure replaces the screen with an error layout or only shows a
 * toast. Tapping an item opens TestListActivity for that item.
 */
package com.example.cx.psofficialvisitor.activity.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperListResponseBean
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil

import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_test_class.*

class TestClassActivity : BaseActivity() {

    // Sent as the first argument of every postPaperList request, and never changed.
    private val mPaperId: String = 0.toString()
    private var listData = ArrayList<PostPaperListResponseBean.DataBean>()
    private var adapter: CommonAdapter<PostPaperListResponseBean.DataBean>? = null
    // Stays true until the first non-empty successful response, so an empty response leaves it
    // true.
    private var isFirstLoad = true

    override fun getLayoutId(): Int {
        return R.layout.activity_test_class
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        tv_tool_title.setText(R.string.ceshifenlei)
        // setAdapter must run before setListener, because setListener dereferences adapter with !!
        // and would throw if it were still null.
        setAdapter()
        setListener()
        loadData(true)
    }

    //加载数据
    private fun loadData(showLoading: Boolean) {
        // Without a network connection no request is sent. The refresh spinner is stopped, the
        // network error page appears only before the first successful load, and the toast is
        // always shown.
        if (!NetUtil.isNetworkConnected()) {       //无网络
            refreshLayout.isRefreshing = false
            if (isFirstLoad) {
                emptyLayout.showNetError()
            }
            showToast(getString(R.string.network_error))
            return
        }
        // Only the initial load and retry pass true. Pull-to-refresh passes false because its
        // spinner already shows progress.
        if (showLoading) {
            emptyLayout.showLoading()
        }
        TestApiManager.builder()
                .postPaperList(object : DisposableObserver<PostPaperListResponseBean>(){
                    override fun onComplete() {

                    }

                    override fun onNext(postPaperListResponseBean: PostPaperListResponseBean) {
                        refreshLayout.isRefreshing = false
                        // Code 0 is the success path. Any other code shows the server's Message
                        // instead.
                        if (postPaperListResponseBean.Code == 0) {
                            if (postPaperListResponseBean.data.size == 0) {
                                emptyLayout.showEmpty()
                            } else {
                                emptyLayout.showContent()
                                // The same list instance is cleared and refilled rather than
                                // replaced, since the adapter holds it. For example, 3 old items
                                // plus a 5-item response gives 5 rows after the notify.
                                if (!listData.isEmpty()) {
                                    listData.clear()
                                }
                                listData.addAll(postPaperListResponseBean.data)
                                adapter!!.notifyDataSetChanged()
                                isFirstLoad = false
                            }
                        } else {
                            // A failed pull-to-refresh keeps the current grid and only shows the
                            // toast.
                            if (showLoading) emptyLayout.showError()
                            showToast(postPaperListResponseBean.Message)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        refreshLayout.isRefreshing = false
                        //第一次加载失败，显示加载失败的界面，下拉刷新加载失败，显示toast提示
                        if (isFirstLoad) {
                            emptyLayout.showError()
                        }
                        showToast(getString(R.string.post_error))

                    }
                },mPaperId, 50.toString(),  0.toString(), "", null, this,"3")
    }

    //设置监听器
    private fun setListener() {

        // position indexes listData directly, which stays valid because the adapter displays that
        // same list.
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            TestListActivity.APIs.actionStart(this, listData[position])
        }

        refreshLayout.setOnRefreshListener {
            loadData(false)
        }

        emptyLayout.setOnRetryClickListener {
            loadData(true)
        }
        toolBar.setNavigationOnClickListener{
            finish()
        }
    }




    //设置adapter
    private fun setAdapter() {
        adapter = object : CommonAdapter<PostPaperListResponseBean.DataBean>(R.layout.item_test_class, listData) {
            // Binds each cell's paper name and cover image.
            override fun mConvert(holder: BaseViewHolder?, data: PostPaperListResponseBean.DataBean?, position: Int) {
                //设置通用信息
                holder!!.setText(R.id.tv_paper_name, data!!.paperName)
                GlideUtils.normal(mContext,data.paperCoverURL,holder.getView(R.id.iv_photo))
            }
        }

        rv_test_class.addItemDecoration(DividerItemDecoration(this, 2, 6, -1))
        rv_test_class.layoutManager = GridLayoutManager(this, 2)
        rv_test_class.adapter = adapter

    }



    // Starts the screen with no extras, so the request always uses the fixed mPaperId.
    object APIs {
        fun actionStart(context: Context) {
            val intent = Intent(context, TestClassActivity::class.java)
            context.startActivity(intent)
        }
    }

}
