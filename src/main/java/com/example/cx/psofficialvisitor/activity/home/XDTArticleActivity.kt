/*
 * Shows a paged list of articles under a collapsing toolbar with a header image. afterCreate runs
 * its steps in order: style the status bar, clear the toolbar title, build the adapter over
 * listData, attach listeners (which need the adapter), then request the first page. loadData uses
 * mPageIndex both as the page number sent to HomeApiManager and as a switch: 0 means a first load
 * with a loading dialog and header image, any other value means load-more. The index advances only
 * on a response with Code 0, and for page 0 only if data is non-empty, so a failed request is
 * retried for the same page next time.
 */
package com.example.cx.psofficialvisitor.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.WebActivity
import com.example.cx.psofficialvisitor.activity.WebEnum
import com.example.cx.psofficialvisitor.activity.WebIntentBean
import com.example.cx.psofficialvisitor.api.bean.home.PostXDTArticleResponse
import com.example.cx.psofficialvisitor.api.manager.HomeApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil

class XDTArticleActivity : BaseActivity() {

    /**
     * lateinit, assigned in setAdapter; setListener reads it and must run after.
     */
    private lateinit var adapter: CommonAdapter<PostXDTArticleResponse.Info>
    /**
     * Next page to request; 0 also means the first page has not been accepted yet.
     */
    private var mPageIndex = 0
    /**
     * Passed to the adapter and read by position in the item click handler.
     */
    private var listData: MutableList<PostXDTArticleResponse.Info> =  ArrayList()


    override fun afterCreate(savedInstanceState: Bundle?) {
        statusStyle()
        initView()
        setAdapter()
        setListener()
        loadData()
    }


    private fun initView() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).setTitle("")
    }

    private fun setAdapter() {

        adapter = object : CommonAdapter<PostXDTArticleResponse.Info>(R.layout.item_xdt_article, listData) {
            override fun mConvert(holder: BaseViewHolder, data: PostXDTArticleResponse.Info, position: Int) {
                GlideUtils.normalWH(mContext,data.infoCover,holder.getView(R.id.coverView) as ImageView)

                holder.setText(R.id.titleView, data.infoTitle)
                        .setText(R.id.timeText, data.createdDate.split(" ")[0])

                // split always returns at least one element: "" gives [""], so the single-item
                // case also checks for an empty string. "a,b" shows two tags, "a" shows one, and
                // "" or "a,b,c" hides both.
                val keyWords = data.infokeyWord.split(",")
                when {
                    keyWords.size == 2 -> {
                        holder.setText(R.id.type1_text, keyWords[0]).setVisible(R.id.type1_text, true)
                        holder.setText(R.id.type2_text, keyWords[1]).setVisible(R.id.type2_text, true)
                    }
                    keyWords.size == 1 && keyWords.first()!="" -> {
                        holder.setText(R.id.type1_text, keyWords[0]).setVisible(R.id.type1_text, true)
                        holder.setVisible(R.id.type2_text, false)
                    }
                    else -> {
                        holder.setVisible(R.id.type1_text, false)
                        holder.setVisible(R.id.type2_text, false)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // Items are assumed not to change the RecyclerView's own size.
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(this, 0))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun setListener() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // i is the adapter position and indexes listData directly.
        adapter.setOnItemClickListener { _, _, i ->
            WebActivity.APIs.actionStart(this@XDTArticleActivity, WebEnum.XDT,
                    WebIntentBean(listData[i].infoTitle, listData[i].infoOrigin, listData[i].infoCover, listData[i].infoCover))
        }
        // Load-more calls loadData again; a non-zero mPageIndex sends it down the load-more path.
        adapter.setOnLoadMoreListener({ loadData() }, findViewById(R.id.recyclerView))
    }


    private fun loadData() {
        // When offline, page 0 only shows a toast, while a later page also marks load-more failed.
        // mPageIndex stays the same either way.
        if (!NetUtil.isNetworkConnected()) {
            if (mPageIndex == 0) {
                showToast(getString(R.string.network_error))
            } else {
                adapter.loadMoreFail()
                showToast(getString(R.string.network_error))
            }

            return
        }

        if (mPageIndex == 0) {
            // The dialog is shown only for the first page.
            showLoadingDialog()
        }

        HomeApiManager.builder()
                .postXDTArticleList(mPageIndex, object : CommonDisposableObserver<PostXDTArticleResponse>() {
                    override fun onNext(t: PostXDTArticleResponse) {
                        // Called for every response, including load-more responses where no dialog
                        // was shown.
                        dismissLoadingDialog()
                        if (mPageIndex == 0) {
                            if (t.Code == 0) {
                                if (t.data.isNotEmpty()){
                                    // The header image comes from the first item of the first data
                                    // entry.
                                    GlideUtils.normalWH(this@XDTArticleActivity, t.data[0].item[0].morningPicture,
                                        findViewById<ImageView>(R.id.iv_photo))
                                    listData.addAll(t.data[0].info)
                                    adapter.setNewData(listData)
                                    // Turns load-more off when the first page does not fill the
                                    // list.
                                    adapter.disableLoadMoreIfNotFullPage(findViewById(R.id.recyclerView))
                                    // Moves to page 1, so the next call takes the load-more path.
                                    ++mPageIndex
                                }

                            } else {
                                showToast(t.Message)
                            }
                        } else {
                            if (t.Code == 0) {
                                // The current load-more attempt is completed before checking
                                // whether this was the last page.
                                adapter.loadMoreComplete()
                                // A page with no data counts as an empty info list.
                                val info = t.data.firstOrNull()?.info.orEmpty()
                                // Fewer than 10 entries are taken as the last page and end
                                // load-more.
                                if (info.size < 10) {
                                    adapter.loadMoreEnd()
                                }
                                adapter.addData(info)
                                // Advances even when info is empty; by then loadMoreEnd has
                                // already stopped further requests.
                                ++mPageIndex
                            } else {
                                adapter.loadMoreFail()
                                showToast(t.Message)
                            }
                        }
                    }

                    // Errors close the dialog and, for a later page, mark load-more failed; the page
                    // index is unchanged.
                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                        if (mPageIndex != 0) {
                            adapter.loadMoreFail()
                        }
                    }
                }, this@XDTArticleActivity)
    }


    /**
     * Entry point for callers; it needs only a Context and passes no extras.
     */
    object APIs {
        fun actionStart(context: Context){
            val intent = Intent(context, XDTArticleActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xdt_article
    }
}
