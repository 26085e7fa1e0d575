/*
 * Shows the current user's complaints as a paged list: pages come from
 * HomeApiManager.postComplaintList and are drawn through a CommonAdapter into complaint_list.
 * afterCreate reads the user ID, builds the adapter, attaches listeners, then fetches the first
 * page. That order matters because setListener and getData use the lateinit adapter and userID.
 * pageindex is the state shared between calls: at 0 a fetch is the first load, with a loading
 * dialog, and later values append pages through the adapter's load-more callbacks.
 */
package com.example.cx.psofficialvisitor.activity.my.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.my.PostComplaintListResponseBean
import com.example.cx.psofficialvisitor.api.manager.HomeApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import kotlinx.android.synthetic.main.activity_complaint_list.*

class ComplaintListActivity : BaseActivity() {

    // Assigned in setAdapter; setListener and getData must run after it, or reading this lateinit
    // property throws.
    lateinit var adapter: CommonAdapter<PostComplaintListResponseBean.DataBean>
    // Backing list handed to the adapter; the first page is added here and then passed to
    // setNewData.
    var listdata = mutableListOf<PostComplaintListResponseBean.DataBean>()
    // Number of the next page to request; 0 means nothing has loaded yet. It advances only after a
    // successful response, so a failed request retries the same page.
    var pageindex = 0
    lateinit var userID: String

    object APIs {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, ComplaintListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_complaint_list

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setAdapter()
        setListener()
        getData()
    }

    fun initView() {
        userID = SharedPreferUtil.getSharedValue("UserID", "")
    }

    fun setAdapter() {
        adapter = object : CommonAdapter<PostComplaintListResponseBean.DataBean>(R.layout.item_complaint_list, listdata) {
            override fun mConvert(helper: BaseViewHolder?, item: PostComplaintListResponseBean.DataBean?, position: Int) {
                helper?.setText(R.id.complaint_receiver, "投诉对象：" + item?.ReceiverName)
                helper?.setText(R.id.complaint_remark, item?.Remark)
                helper?.setText(R.id.complaint_time, item?.CreatedDate)
            }
        }
        complaint_list.layoutManager = LinearLayoutManager(this)
        complaint_list.adapter = adapter
    }

    fun setListener() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Each load-more trigger fetches the page at the current pageindex, so a second page uses
        // pageindex 1.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getData()
        }, complaint_list)
    }

    fun getData() {
        // Offline on the first page only toasts. On later pages loadMoreFail also puts the
        // adapter's footer into its failed state.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error))
            if (pageindex != 0)
                adapter.loadMoreFail()
            return
        }
        if (pageindex == 0)
            showLoadingDialog()
        // The page number is sent as a string, for example "2" when pageindex is 2.
        HomeApiManager.builder().postComplaintList("$pageindex".trim(), userID, object : CommonDisposableObserver<PostComplaintListResponseBean>() {
            override fun onNext(t: PostComplaintListResponseBean) {
                dismissLoadingDialog()
                if (pageindex == 0) {
                    if (t.Code == 0) {
                        // An empty first page only toasts, and pageindex stays at 0.
                        if (t.Data.isEmpty())
                            showToast("暂无数据")
                        else {
                            listdata.addAll(t.Data)
                            adapter.setNewData(listdata)
                            // If the first page does not fill the list, load-more is switched off
                            // so the listener does not fire at once.
                            adapter.disableLoadMoreIfNotFullPage(complaint_list)
                            pageindex++
                        }
                    } else
                        showToast(t.Message)
                } else {
                    // Load-more response: complete the spinner, mark the end on a short page,
                    // append the items and advance the page.
                    if (t.Code == 0) {
                        adapter.loadMoreComplete()
                        // fewer than 10 items means the last page was reached
                        if (t.Data.size < 10)
                            // Called before addData, so a short page of 7 items still gets
                            // appended and pageindex still advances.
                            adapter.loadMoreEnd()
                        adapter.addData(t.Data)
                        pageindex++
                    } else {
                        adapter.loadMoreFail()
                        showToast(t.Message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                // Dismissed even for load-more errors, where no dialog was shown.
                dismissLoadingDialog()
                if (pageindex != 0)
                    adapter.loadMoreFail()
                showToast("获取数据失败")
            }
        }, this)
    }
}
