/*
 * Shows the user's finished test papers in a paged list with pull-to-refresh and load-more, and
 * opens a shareable report page when a row is tapped. afterCreate builds the adapter, then wires
 * listeners that use it, then fetches page 0. loadData replaces the rows and resets the page
 * counter. loadMore advances mPageIndex before each request and rolls it back on failure. listData
 * is shared by the adapter, the refresh path and the click handler, which reads rows by position.
 * A tap fetches the report for that row's paperResultID and passes its URL, with the row's name,
 * cover and date, to WebActivity.
 */
package com.example.cx.psofficialvisitor.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.WebActivity
import com.example.cx.psofficialvisitor.activity.WebEnum
import com.example.cx.psofficialvisitor.activity.WebIntentBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperListResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperRecordResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperReportInfoResponseBean
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil

import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_msg_test_report.*

class MsgTestReportActivity : BaseActivity() {
    // Assigned in setAdapter; setListener and both load methods use it, so setAdapter must run
    // before them.
    private lateinit var adapter: CommonAdapter<PostPaperListResponseBean.DataBean>
    // Zero-based page last asked for by loadMore; loadData always asks for page 0 and resets this
    // to 0 on success.
    private var mPageIndex = 0
    // Rows shown in the list; the click handler indexes it by adapter position, so it has to stay
    // in step with the adapter's rows.
    private var listData = ArrayList<PostPaperListResponseBean.DataBean>()
    // Stays true until a load returns at least one row; while true, network and request failures
    // replace the screen with an error view.
    private var isFirstLoad = true

    object APIs {

        /**
         * Only the context is needed; no extras are put on the intent.
         */
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, MsgTestReportActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_msg_test_report

    // Order matters: setListener attaches listeners to the adapter that setAdapter creates.
    override fun afterCreate(savedInstanceState: Bundle?) {
        setAdapter()
        setListener()
        loadData(true)
    }

    private fun loadData(showLoading: Boolean) {
        // Without a connection no request is made; the refresh spinner stops, and the net-error
        // view appears only if nothing has loaded yet.
        if (!NetUtil.isNetworkConnected()) {
            refreshLayout.isRefreshing = false
            if (isFirstLoad) emptyLayout.showNetError()
            showToast(getString(R.string.network_error))
            return
        }

        // Pull-to-refresh passes false because the swipe spinner already shows progress.
        if (showLoading) emptyLayout.showLoading()
        TestApiManager.builder().postPaperRecord(object : CommonDisposableObserver<PostPaperRecordResponseBean>() {
            override fun onNext(response: PostPaperRecordResponseBean) {
                refreshLayout.isRefreshing = false
                // Code 0 marks success; any other code shows the server's Message.
                if (response.Code == 0) {
                    mPageIndex = 0
                    // An empty first page shows the empty view and leaves the old rows and
                    // isFirstLoad as they were.
                    if (response.data.isEmpty()) {
                        emptyLayout.showEmpty()
                    } else {
                        emptyLayout.showContent()
                        listData.clear()
                        listData.addAll(response.data)
                        adapter.setNewData(listData)

                        //不足一页时关闭加载更多
                        if (listData.size < 10) {
                            // Page size is taken as 10: for example, 7 rows mean there is no
                            // second page, so load-more is switched off.
                            adapter.setEnableLoadMore(false)
                        }
                        isFirstLoad = false
                    }
                } else {
                    // On a refresh (showLoading false) the current rows stay visible and only the
                    // toast appears.
                    if (showLoading) emptyLayout.showError()
                    showToast(response.Message)
                }
            }

            // Unlike the bad-Code branch, this picks the error view by isFirstLoad rather than by
            // showLoading.
            override fun onError(e: Throwable) {
                refreshLayout.isRefreshing = false
                if (isFirstLoad) emptyLayout.showError()

                showToast(getString(R.string.post_error))
            }

        }, this, 1, 0)
    }

    private fun loadMore() {
        if (!NetUtil.isNetworkConnected()) {
            adapter.loadMoreComplete()
            // Ends the adapter's loading state and marks this load-more attempt as failed.
            adapter.loadMoreFail()
            showToast(getString(R.string.network_error))
            return
        }

        // Incremented before the request so it names the page being fetched, for example 0 → 1 for
        // the second page; each failure path subtracts 1 again, so a retry asks for the same page.
        mPageIndex++
        disposables.add(TestApiManager.builder()
                .postPaperRecord(object : DisposableObserver<PostPaperRecordResponseBean>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        mPageIndex -= 1

                        adapter.loadMoreComplete()
                        adapter.loadMoreFail()
                        showToast(getString(R.string.post_error))
                    }

                    override fun onNext(response: PostPaperRecordResponseBean) {
                        if (response.Code == 0) {
                            adapter.loadMoreComplete()
                            // Fewer than 10 rows means this was the last page: 4 rows end paging,
                            // while 10 keep load-more on.
                            if (response.data.size < 10) adapter.loadMoreEnd()

                            adapter.addData(response.data)
                        } else {
                            mPageIndex -= 1

                            adapter.loadMoreComplete()
                            adapter.loadMoreFail()
                            showToast(response.Message)
                        }
                    }

                }, this, 1, mPageIndex))
    }


    private fun setListener() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Sharing is decided per row: one specific paper ID is checked against isReport, and all
        // other papers against isShowReport.
        adapter.setOnItemClickListener { adapter, view, position ->
            //该试卷需要单独判断能不能分享
            if ("65f8549d-0d5d-43a4-8aac-5fbe56f2edd2" == listData[position].paperID) {
                //禁止分享
                if ("0" == listData[position].isReport) {
                    // For that paper, isReport "0" blocks sharing without sending any request.
                    showToast("不能分享该报告")
                } else { //可以分享
                    // Only this paper's request carries isReport, through the three-argument
                    // overload.
                    getPaperReport(listData[position].paperResultID, position, listData[position].isReport)
                }
            } else {
                //判断是否有报告，有就获取报告去分享
                if ("1" == listData[position].isShowReport) {
                    // Other papers can be shared only when isShowReport is exactly "1"; any other
                    // value, null included, shows a toast.
                    getPaperReport(listData[position].paperResultID, position)
                } else {
                    showToast("暂不能分享该报告")
                }
            }
        }

        // Refresh reloads page 0 without the full-screen loading view.
        refreshLayout.setOnRefreshListener { loadData(false) }
        // Bound to rv_test so the adapter calls loadMore as the list is scrolled toward its end.
        adapter.setOnLoadMoreListener({ loadMore() }, rv_test)
        // Retry from the error or empty view shows the full loading view again.
        emptyLayout.setOnRetryClickListener { loadData(true) }
    }

    // Fetches report info for one result and, on success, opens WebActivity in REPORT_SEND mode;
    // only response.data[0] is read, so a successful response must hold at least one entry.
    private fun getPaperReport(paperResultID: String, position: Int) {
        showLoadingDialog()
        TestApiManager.builder().postPaperReportInfo(object : CommonDisposableObserver<PostPaperReportInfoResponseBean>() {
            override fun onNext(response: PostPaperReportInfoResponseBean) {
                dismissLoadingDialog()
                if (response.Code == 0) {
                    // A fresh DataBean carries only what the share page needs: date, name and
                    // cover from the tapped row, plus the report URL from the response.
                    val sendDataBean = PostPaperListResponseBean.DataBean()
                    sendDataBean.createdDate = listData[position].createdDate
                    sendDataBean.paperName = listData[position].paperName
                    sendDataBean.paperCoverURL = listData[position].paperCoverURL
                    sendDataBean.paperReportURL = response.data[0].paperReportURL
                    WebActivity.APIs.actionStart(this@MsgTestReportActivity, WebEnum.REPORT_SEND, WebIntentBean("测试报告", response.data[0].paperReportURL, "", listData[position].paperName), sendDataBean)
                } else {
                    showToast(response.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("网络错误，加载失败")
            }
        }, this, paperResultID)
    }

    // Same as the two-argument version, except that isReport is sent with the request; the
    // response is handled the same way.
    private fun getPaperReport(paperResultID: String, position: Int, isReport: String) {
        showLoadingDialog()
        TestApiManager.builder().postPaperReportInfo(object : CommonDisposableObserver<PostPaperReportInfoResponseBean>() {
            override fun onNext(response: PostPaperReportInfoResponseBean) {
                dismissLoadingDialog()
                if (response.Code == 0) {
                    val sendDataBean = PostPaperListResponseBean.DataBean()
                    sendDataBean.createdDate = listData[position].createdDate
                    sendDataBean.paperName = listData[position].paperName
                    sendDataBean.paperCoverURL = listData[position].paperCoverURL
                    sendDataBean.paperReportURL = response.data[0].paperReportURL
                    WebActivity.APIs.actionStart(this@MsgTestReportActivity, WebEnum.REPORT_SEND, WebIntentBean("测试报告", response.data[0].paperReportURL, "", listData[position].paperName), sendDataBean)
                } else {
                    showToast(response.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                showToast("网络错误，加载失败")
            }
        }, this, paperResultID, isReport)
    }

    private fun setAdapter() {
        // The adapter is given listData as its starting rows.
        adapter = object : CommonAdapter<PostPaperListResponseBean.DataBean>(R.layout.item_test_list, listData) {
            override fun mConvert(helper: BaseViewHolder?, item: PostPaperListResponseBean.DataBean?, position: Int) {
                // Both helper and item are forced non-null; setGone(..., true) keeps the
                // finish-time view visible before its text is set.
                helper!!.setText(R.id.tv_test_class_name, item!!.paperRecommend)
                        .setText(R.id.tv_test_paper_name, item.paperName)
                        .setText(R.id.tv_test_count, item.testCount)
                        .setGone(R.id.tv_test_finish_time, true)
                        .setText(R.id.tv_test_finish_time, "完成时间：" + item.createdDate)

                GlideUtils.normal(this@MsgTestReportActivity, item.paperCoverURL, helper.getView(R.id.iv_photo))
            }
        }
        adapter.openLoadAnimation()

        with(rv_test) {
            layoutManager = LinearLayoutManager(this@MsgTestReportActivity)
            // Fixed size tells the RecyclerView that item changes do not change its own size,
            // which saves layout passes.
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(this@MsgTestReportActivity, 0))
            itemAnimator = DefaultItemAnimator()
            // Qualified with the activity because, inside with(rv_test), a bare adapter would mean
            // the RecyclerView's own property.
            adapter = this@MsgTestReportActivity.adapter
        }
    }
}
