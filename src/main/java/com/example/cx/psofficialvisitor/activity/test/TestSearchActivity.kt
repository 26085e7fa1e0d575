/*
 * Implements a test-paper search screen: typing in the search field schedules a delayed request,
 * and the returned papers fill a list whose rows open the paper's detail screen. mPaperIndex is
 * shared by the listeners and loadData; at 0 a response replaces the list and drives the
 * full-screen emptyLayout states, above 0 it appends through the adapter's load-more footer.
 * listData is the list handed to the adapter and read by the item click, so it must stay in step
 * with what the adapter shows. setAdapter has to run before setListener, because the listeners use
 * the lateinit adapter.
 */
package com.example.cx.psofficialvisitor.activity.test

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperListResponseBean
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.core.Utils
import kotlinx.android.synthetic.main.activity_test_search.*

class TestSearchActivity : BaseActivity() {

    // Item clicks index into this list by position. A first-page result replaces it with a new
    // list, which is then handed to the adapter again.
    private var listData: MutableList<PostPaperListResponseBean.DataBean> = mutableListOf()

    // Starts at 0 and goes up only after a page arrives with Code 0 and usable data; search and
    // retry reset it to 0.
    private var mPaperIndex = 0   //试卷列表当前页码（最小为0）
    private lateinit var adapter: CommonAdapter<PostPaperListResponseBean.DataBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_test_search
    }

    object APIs {
        fun actionStart(context: Context) {
            val intent = Intent(context, TestSearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Order matters: setListener reads adapter, which setAdapter initializes.
    override fun afterCreate(savedInstanceState: Bundle?) {
        setAdapter()
        setListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setAdapter() {
        adapter = object : CommonAdapter<PostPaperListResponseBean.DataBean>(R.layout.item_test_list, listData) {
            @SuppressLint("SetTextI18n")
            override fun mConvert(holder: BaseViewHolder?, bean: PostPaperListResponseBean.DataBean?, position: Int) {
                holder!!.setText(R.id.tv_test_class_name, bean!!.paperRecommend)
                        .setText(R.id.tv_test_paper_name, bean.paperName)
                        .setText(R.id.tv_test_count, bean.testCount)
                        .setText(R.id.tv_price, Utils.getPriceStr(bean.money))

                val mTvPrice = holder.getView<TextView>(R.id.tv_price)
                // Strikes through the price when the stored "Version" value is not "1" and the
                // price text is not the free label.
                if (SharedPreferUtil.getSharedValue("Version", "1") != "1" && Utils.getPriceStr(bean.money) != "免费") {
                    mTvPrice.paint.isAntiAlias = true
                    mTvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                } else {
                    // Rows are recycled, so the flags must be cleared here; otherwise a free row
                    // could keep a strike-through left over from an earlier paper.
                    mTvPrice.paint.flags = 0
                }

                GlideUtils.normal(this@TestSearchActivity, bean.paperCoverURL, holder.getView(R.id.iv_photo))
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    /**
     * 设置监听
     */
    private fun setListener() {
        toolbar.setNavigationOnClickListener {
            finish()
        }

        iv_delete.setOnClickListener {
            listData.clear()
            et_search.setText("")
            adapter.setNewData(listData)
        }

        adapter.setOnItemClickListener { _, _, position ->
            TestPaperInfoActivity.APIs.actionStart(this@TestSearchActivity, listData[position].paperID, listData[position].publishID)
        }

        // Retrying restarts at the first page with the current trimmed text.
        emptyLayout.setOnRetryClickListener {
            mPaperIndex = 0
            loadData(et_search.text.toString().trim())
        }

        // One shared Runnable lets removeCallbacks cancel the previous pending search before the
        // next one is posted.
        val searchTask = Runnable {
            mPaperIndex = 0
            loadData(et_search.text.toString().trim())
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNotEmpty()) {
                    // Runs 500 ms after the latest change, dropping any earlier pending run, and
                    // reads the field at that moment, so the query is the text shown when it
                    // fires, not s. Empty text schedules nothing.
                    et_search.removeCallbacks(searchTask)
                    et_search.postDelayed(searchTask, 500)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // A view keeps only one click listener, so this replaces the earlier one: a tap just
        // empties the field, and since empty text schedules no search, the rows already shown
        // stay.
        iv_delete.setOnClickListener {
            et_search.setText("")
        }
    }

    // mPaperIndex picks where results and failures appear: at 0 through emptyLayout, otherwise
    // through the adapter's load-more footer. Without a network connection the method returns
    // before any request is made.
    fun loadData(mKeyi : String) {

        if (!NetUtil.isNetworkConnected()) {
            if (mPaperIndex == 0) {
                emptyLayout.showNetError()
                showToast(getString(R.string.network_error))
            } else {
                adapter.loadMoreFail()
                showToast(getString(R.string.network_error))
            }
            return
        }

        // The full-screen loading view is shown only for the first page.
        if (mPaperIndex == 0) emptyLayout.showLoading()

        TestApiManager
                .builder()
                .postPaperList(object : CommonDisposableObserver<PostPaperListResponseBean>() {
                    override fun onNext(t: PostPaperListResponseBean) {
                        if (mPaperIndex == 0) {
                            if (t.Code == 0) {
                                // An empty first page leaves mPaperIndex at 0, so the next search
                                // or retry again requests the first page.
                                if (t.data.isEmpty()) {
                                    emptyLayout.showEmpty("搜索的结果为空")
                                } else {
                                    emptyLayout.showContent()
                                    listData = t.data.toMutableList()
                                    adapter.setNewData(listData)
                                    // Turns off load-more when the first page does not fill the
                                    // screen.
                                    adapter.disableLoadMoreIfNotFullPage(recyclerView)
                                    mPaperIndex++
                                }
                            } else {
                                emptyLayout.showError(t.Message)
                            }
                        } else {
                            if (t.Code == 0) {
                                adapter.loadMoreComplete()
                                // The request asks for 20 items, but only a page of under 10 ends
                                // paging. For example, 7 items are appended and the footer ends;
                                // 15 are appended and load-more stays on.
                                if (t.data.size < 10) {
                                    adapter.loadMoreEnd()
                                }
                                adapter.addData(t.data)
                                mPaperIndex++
                            } else {
                                adapter.loadMoreFail()
                                showToast(t.Message)
                            }
                        }
                    }

                    // Transport failures are split the same way as other results: a full error
                    // screen on the first page, a failed footer on later pages.
                    override fun onError(e: Throwable) {
                        if (mPaperIndex == 0) {
                            emptyLayout.showError()
                            showToast(getString(R.string.post_error))
                        } else {
                            adapter.loadMoreFail()
                            showToast(getString(R.string.post_error))
                        }
                    }
                }, "", 20.toString(), mPaperIndex.toString(), mKeyi, null, this, "0")
    }
}
