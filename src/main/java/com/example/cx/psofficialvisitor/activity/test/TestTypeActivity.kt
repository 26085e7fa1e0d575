/*
 * Shows a paged list of test papers for one type, which arrives in the launching Intent, with
 * pull-to-refresh, load-more and empty, error and loading states. APIs.actionStart stores the type
 * in the Intent; afterCreate reads it back, sets the title, builds the adapter, wires the
 * listeners and starts the first load. loadData fetches page 0 and replaces listData, while
 * loadMore fetches the next page and appends to it. Both share pageIndex: loadData resets it, and
 * loadMore advances it and rolls it back on failure. Tapping a row opens TestPaperInfoActivity for
 * that row's paper.
 */
package com.example.cx.psofficialvisitor.activity.test

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.api.bean.test.PostPaperListResponseBean
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.core.Utils
import kotlinx.android.synthetic.main.activity_test_type.*

class TestTypeActivity : BaseActivity() {
    // Index of the last page loaded; a refresh resets it to 0 and each successful load-more leaves
    // it one higher.
    private var pageIndex = 0
    private val mPaperId = "0"
    // Built in setAdapter over listData, so the adapter and the click handler see the same rows.
    private var adapter: CommonAdapter<PostPaperListResponseBean.DataBean>? = null
    private var listData = ArrayList<PostPaperListResponseBean.DataBean>()
    // Stays true until the first non-empty successful load, so later network errors only show a
    // toast instead of replacing visible rows with an error screen.
    private var isFirstLoad = true
    private var type = ""

    // Order matters: initView needs type, and setListener and both load callbacks dereference
    // adapter with !!, so setAdapter must run before them.
    override fun afterCreate(savedInstanceState: Bundle?) {
        type = TestTypeActivity.APIs.getType(intent)
        initView()
        setAdapter()
        setListener()
        loadData(true)
    }

    // isShowLoading is true for the first load and retries and false for pull-to-refresh, whose
    // own spinner already shows progress.
    private fun loadData(isShowLoading: Boolean) {
        if (!NetUtil.isNetworkConnected()) {
            refreshLayout.isRefreshing = false
            if (isFirstLoad)
                emptyLayout.showNetError()
            showToast(getString(R.string.network_error))
            return
        }

        if (isShowLoading)
            emptyLayout.showLoading()

        // Always requests page "0" with 10 per page, so a refresh discards earlier pages.
        TestApiManager
                .builder()
                .postPaperList(object : CommonDisposableObserver<PostPaperListResponseBean>() {
                    override fun onNext(t: PostPaperListResponseBean) {
                        refreshLayout.isRefreshing = false
                        if (t.Code == 0) {
                            // Resets paging so the next loadMore asks for page 1.
                            pageIndex = 0
                            if (t.data.size == 0) {
                                emptyLayout.showEmpty()
                            } else {
                                emptyLayout.showContent()
                                if (listData.isNotEmpty())
                                    listData.clear()
                                listData.addAll(t.data)
                                adapter!!.setNewData(listData)
                                isFirstLoad = false
                            }
                        } else {
                            // A failed pull-to-refresh keeps the current rows and only shows a
                            // toast.
                            if (isShowLoading)
                                emptyLayout.showError()
                            showToast(t.Message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        refreshLayout.isRefreshing = false
                        if (isFirstLoad)
                            emptyLayout.showError()
                        showToast(getString(R.string.post_error))
                    }
                }, mPaperId, 10.toString(), "0", "", null, this, type)
    }

    // Fetches page pageIndex + 1 and appends it. For example, after a refresh, the first call
    // sends "1" and the next sends "2".
    private fun loadMore() {
        if (!NetUtil.isNetworkConnected()) {
            adapter!!.loadMoreComplete()
            // loadMoreComplete clears the in-progress footer and loadMoreFail then shows the retry
            // state.
            adapter!!.loadMoreFail()
            showToast(getString(R.string.network_error))
            return
        }

        // Incremented before the request so the request sends the new page number.
        pageIndex++
        TestApiManager
                .builder()
                .postPaperList(object : CommonDisposableObserver<PostPaperListResponseBean>() {
                    override fun onNext(t: PostPaperListResponseBean) {
                        if (t.Code == 0) {
                            adapter!!.loadMoreComplete()
                            // A page shorter than the requested 10 is treated as the last. For
                            // example, 7 rows ends paging, while exactly 10 allows another
                            // request.
                            if (t.data.size < 10) {
                                adapter!!.loadMoreEnd()
                            }
                            // Adding through the adapter extends listData too, the list it was
                            // given, so no other setNewData call is needed.
                            adapter!!.addData(t.data)
                        } else {
                            // Undoes the increment so a retry asks for the same page again.
                            --pageIndex
                            adapter!!.loadMoreComplete()
                            adapter!!.loadMoreFail()
                            showToast(t.Message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        --pageIndex
                        adapter!!.loadMoreComplete()
                        adapter!!.loadMoreFail()
                        showToast(getString(R.string.post_error))
                    }
                }, mPaperId, 10.toString(), pageIndex.toString(), "", null, this, type)
    }

    private fun setListener() {
        // position indexes listData directly because it is the list the adapter displays.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            TestPaperInfoActivity.APIs.actionStart(this, listData[position].paperID, listData[position].publishID)
        }

        refreshLayout.setOnRefreshListener { loadData(false) }

        adapter!!.setOnLoadMoreListener({ loadMore() }, rv_test_class)

        emptyLayout.setOnRetryClickListener { loadData(true) }

        toolBar.setNavigationOnClickListener { finish() }
    }

    // Any type other than REMEN or JINGXUAN, including MIANFEI, gets the mianfeiceshi title.
    private fun initView() {
        tv_tool_title.setText(if (type == TestTypeActivity.APIs.REMEN) R.string.remenceshi
        else if (type == TestTypeActivity.APIs.JINGXUAN) R.string.jingxuanceshi
        else R.string.mianfeiceshi)
    }

    private fun setAdapter() {
        // mConvert binds one row: the text fields, the formatted price and the cover image.
        adapter = object : CommonAdapter<PostPaperListResponseBean.DataBean>(R.layout.item_test_list, listData) {
            override fun mConvert(helper: BaseViewHolder?, item: PostPaperListResponseBean.DataBean?, position: Int) {
                val price = helper!!.setText(R.id.tv_test_class_name, item!!.paperRecommend)
                        .setText(R.id.tv_test_paper_name, item.paperName)
                        .setText(R.id.tv_test_count, item.testCount)
                        .getView<TextView>(R.id.tv_price)
                val priceStr = Utils.getPriceStr(item.money)
                price.text = priceStr
                // Paid prices are shown struck through unless Version is "1"
                if (SharedPreferUtil.getSharedValue("Version", "1") != "1"
                        && priceStr != "免费") {
                    price.paint.isAntiAlias = true
                    price.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    // Flags are cleared explicitly because RecyclerView reuses row views, and a
                    // reused row would otherwise keep the strike-through from an earlier item.
                    price.paint.flags = 0
                }
                val paperCoverURL = item.paperCoverURL
                val ivItem = helper.getView<ImageView>(R.id.iv_photo)
                GlideUtils.normal(mContext, paperCoverURL, ivItem)
            }
        }

        // Keeps load-more from firing when the first page does not fill the screen.
        adapter!!.disableLoadMoreIfNotFullPage(rv_test_class)

        rv_test_class.addItemDecoration(DividerItemDecoration(this, 0))

        rv_test_class.layoutManager = LinearLayoutManager(this)

        rv_test_class.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_type
    }

    // Launch helpers; the constants are the type values this screen understands.
    object APIs {
        /**
         * Intent extra key shared by actionStart and getType, so both must use it.
         */
        private val mType = "Type"
        val REMEN = "0"
        val JINGXUAN = "1"
        val MIANFEI = "2"


        fun actionStart(context: Context, type: String) {
            val intent = Intent(context, TestTypeActivity::class.java)
            intent.putExtra(mType, type)
            context.startActivity(intent)
        }

        fun getType(intent: Intent): String = intent.getStringExtra(mType)
    }
}
