/*
 * Shows the user's finished tests as a paged list with pull-to-refresh and load-more, and opens a
 * report or a record detail screen when a row is tapped. afterCreate builds the adapter over
 * listData, wires the listeners, then calls loadData, which fetches page 0 and replaces the list.
 * loadMore fetches the next page and appends it through the adapter, which holds the same list
 * instance. mPageIndex tracks the last page loaded, and isFirstLoad decides whether a failure
 * takes over the screen through emptyLayout or only shows a toast.
 */
package com.example.cx.psofficialvisitor.fragment.mine.mytest

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.WebActivity
import com.example.cx.psofficialvisitor.activity.WebEnum
import com.example.cx.psofficialvisitor.activity.WebIntentBean
import com.example.cx.psofficialvisitor.activity.my.test.RecordDetaildActivity
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperListResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperRecordResponseBean
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperReportInfoResponseBean
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseFragment
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.widget.EmptyLayout

import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_system_test.*

class FinishedTestFragment : BaseFragment() {

    // Created in setAdapter. setListener and both load paths use it, so setAdapter must run before
    // them.
    private lateinit var adapter: CommonAdapter<PostPaperListResponseBean.DataBean>

    // Index of the last page loaded. loadData resets it to 0, and loadMore moves it forward one
    // page at a time.
    private var mPageIndex = 0

    // Backing list shared with the adapter. Click handlers read rows from it by adapter position,
    // which works only while both refer to this instance.
    private var listData = ArrayList<PostPaperListResponseBean.DataBean>()

    // Stays true until a non-empty page 0 arrives. While it is true, network and request failures
    // replace the screen with emptyLayout's error views.
    private var isFirstLoad = true

    companion object {

        fun newInstance(): FinishedTestFragment {
            // The arguments bundle is empty, so the fragment reads no inputs from it.
            val args = Bundle()
            val fragment = FinishedTestFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_system_test

    // Order matters: the listeners attach to the adapter and loadData fills it, so setAdapter has
    // to come first.
    override fun afterCreate(savedInstanceState: Bundle?) {
        setAdapter()
        setListener()
        loadData(true)
    }

    // Fetches page 0 and replaces the list. Callers pass true for the first load and for retry,
    // and false for pull-to-refresh, where the refresh spinner already shows progress.
    private fun loadData(showLoading: Boolean) {
        if (!NetUtil.isNetworkConnected()) {
            // The spinner is stopped on every exit path so a refresh never stays stuck.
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
        TestApiManager.builder().postPaperRecord(object : CommonDisposableObserver<PostPaperRecordResponseBean>() {
            override fun onError(throwable: Throwable) {
                refreshLayout.isRefreshing = false
                if (isFirstLoad) {
                    emptyLayout.showError()
                }
                showToast(getString(R.string.post_error))

            }

            override fun onNext(response: PostPaperRecordResponseBean) {
                refreshLayout.isRefreshing = false
                // A Code of 0 means success. Any other Code shows the server's Message.
                if (response.Code == 0) {
                    mPageIndex = 0
                    // An empty page 0 shows the empty state and leaves isFirstLoad true, so later
                    // failures still show full-screen views.
                    if (response.data.size == 0) {
                        emptyLayout.showEmpty()
                    } else {
                        emptyLayout.showContent()


                        listData.clear()
                        listData.addAll(response.data)
                        adapter.setNewData(listData)

                        // A first page with fewer than 10 rows counts as the only page. For
                        // example, 7 rows turns off load-more entirely.
                        if (listData.size < 10) {
                            adapter.setEnableLoadMore(false)
                        }

                        isFirstLoad = false
                    }

                } else {
                    // Shows a full-screen error only when this call showed the loading view. A
                    // failed refresh keeps the rows already on screen.
                    if (showLoading) {
                        emptyLayout.showError()
                    }
                    showToast(response.Message)
                }

            }

        }, this, 1, 0)
    }

    // Requests page mPageIndex + 1. The index is raised before the call and lowered on any
    // failure, so if page 1 fails, the next attempt asks for page 1 again.
    private fun loadMore() {
        if (!NetUtil.isNetworkConnected()) {
            adapter.loadMoreComplete()
            // Ends the pending load and marks the footer as failed.
            adapter.loadMoreFail()
            showToast(getString(R.string.network_error))
            return
        }
        mPageIndex++
        disposables.add(TestApiManager.builder().postPaperRecord(object : DisposableObserver<PostPaperRecordResponseBean>() {
            override fun onComplete() {
            }

            override fun onError(throwable: Throwable) {
                mPageIndex--
                adapter.loadMoreComplete()
                adapter.loadMoreFail()
                showToast(getString(R.string.post_error))
            }

            override fun onNext(response: PostPaperRecordResponseBean) {
                if (response.Code == 0) {
                    adapter.loadMoreComplete()
                    // A short page ends paging. For example, 4 rows calls loadMoreEnd, so no
                    // further pages are requested.
                    if (response.data.size < 10) {
                        adapter.loadMoreEnd()
                    }
                    // Adding through the adapter extends listData too, because setAdapter and
                    // loadData hand this same list instance to the adapter.
                    adapter.addData(response.data)
                } else {
                    mPageIndex--
                    adapter.loadMoreComplete()
                    adapter.loadMoreFail()
                    showToast(response.Message)
                }
            }

        }, this, 1, mPageIndex))
    }

    private fun setListener() {
        // The tapped row is read from listData by position.
        adapter.setOnItemClickListener { _, _, position ->

            if ("65f8549d-0d5d-43a4-8aac-5fbe56f2edd2" == listData[position].paperID) {
                // For this one paper, isReport "0" opens the record detail screen instead of a
                // report. Any other value requests the report with isReport passed along.
                if ("0" == listData[position].isReport) {
                    RecordDetaildActivity.actionStart(activity, listData[position].paperResultID)
                    return@setOnItemClickListener
                } else {
                    getPaperReport(listData[position].paperResultID, position, listData[position].isReport)
                    return@setOnItemClickListener
                }
            }
            // For every other paper, a report opens only when isShowReport is "1". Otherwise a
            // toast tells the user they have no permission to view the report.
            if ("1" == listData[position].isShowReport) {
                getPaperReport(listData[position].paperResultID, position)
            } else {
                showToast("您暂无权限查看报告")
            }

        }

        // A refresh reloads page 0 without the full-screen loading view.
        refreshLayout.setOnRefreshListener {
            loadData(false)
        }

        adapter.setOnLoadMoreListener({ loadMore() }, rv_test)

        emptyLayout.setOnRetryClickListener { loadData(true) }

    }

    // Fetches report info for one result and opens its URL in WebActivity. The page title comes
    // from the paper name of the row at position.
    private fun getPaperReport(paperResultId: String, position: Int) {
        showLoadingDialog()
        TestApiManager.builder().postPaperReportInfo(object : CommonDisposableObserver<PostPaperReportInfoResponseBean>() {
            override fun onNext(response: PostPaperReportInfoResponseBean) {
                dismissLoadingDialog()
                if (response.Code == 0) {
                    // Only the first entry of data is used. listData[position] is read when the
                    // response arrives, not when the row was tapped.
                    WebActivity.APIs.actionStart(activity!!, WebEnum.TEST_REPORT, WebIntentBean("测试报告", response.data[0].paperReportURL, paperName = listData[position].paperName))
                } else {
                    showToast(response.Message)
                }

            }

            override fun onError(throwable: Throwable) {
                dismissLoadingDialog()
                showToast("网络错误，加载失败")
            }

        }, this, paperResultId)


    }
    // Works like the two-argument version but also sends isReport with the request. Success and
    // error handling are identical.
    private fun getPaperReport(paperResultId: String, position: Int, isReport: String) {
        showLoadingDialog()
        TestApiManager.builder().postPaperReportInfo(object : CommonDisposableObserver<PostPaperReportInfoResponseBean>() {
            override fun onNext(response: PostPaperReportInfoResponseBean) {
                dismissLoadingDialog()
                if (response.Code == 0) {
                    WebActivity.APIs.actionStart(activity!!, WebEnum.TEST_REPORT, WebIntentBean("测试报告", response.data[0].paperReportURL, paperName = listData[position].paperName))
                } else {
                    showToast(response.Message)
                }

            }

            override fun onError(throwable: Throwable) {
                dismissLoadingDialog()
                showToast("网络错误，加载失败")
            }

        }, this, paperResultId,isReport)


    }

    private fun setAdapter() {
        // Passing listData here is what makes addData in loadMore extend this same list.
        adapter = object : CommonAdapter<PostPaperListResponseBean.DataBean>(R.layout.item_test_list, listData) {

            override fun mConvert(holder: BaseViewHolder?, data: PostPaperListResponseBean.DataBean?, position: Int) {
                holder!!.setText(R.id.tv_test_class_name, data!!.paperRecommend)
                        .setText(R.id.tv_test_paper_name, data.paperName)
                        .setText(R.id.tv_test_count, data.testCount)
                        .setGone(R.id.btn_test, true)
                        .setText(R.id.btn_test, "完成时间：${data.createdDate}")
                // Loads the cover image into iv_photo for each bound row. activity!! requires the
                // fragment to still be attached.
                GlideUtils.normal(activity!!, data.paperCoverURL, holder.getView<ImageView>(R.id.iv_photo))
            }
        }
        adapter.openLoadAnimation()

        rv_test.layoutManager = LinearLayoutManager(activity)
        // Tells RecyclerView that changes to the adapter's content do not change the view's own
        // size.
        rv_test.setHasFixedSize(true)
        rv_test.addItemDecoration(DividerItemDecoration(activity, 0))
        rv_test.itemAnimator = DefaultItemAnimator()
        rv_test.adapter = adapter
    }
}
