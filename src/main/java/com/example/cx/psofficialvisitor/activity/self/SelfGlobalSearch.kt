/*
 * A search screen that queries the self-service content API as the user types, lists the matching
 * articles, music and videos, and opens the matching reader or player on tap. Typing schedules a
 * delayed search task, and loadData fetches results into the shared listData. The adapter renders
 * that list, and the click handler and music helpers read it by position. mPaperIndex decides
 * whether a response is a first page, which replaces the list and drives emptyLayout, or a later
 * page, which appends rows and drives the load-more state. For music, the tapped track's index
 * among music rows and the music-only list are cached before the music screen starts.
 */
package com.example.cx.psofficialvisitor.activity.self

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.WebActivity
import com.example.cx.psofficialvisitor.activity.WebEnum
import com.example.cx.psofficialvisitor.activity.WebIntentBean
import com.example.cx.psofficialvisitor.api.bean.self.PostSelfGlobalSearchResponse
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager
import com.example.cx.psofficialvisitor.base.BaseActivity
import com.example.cx.psofficialvisitor.bean.VideoBean
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.music.activity.MusicActivity
import com.example.cx.psofficialvisitor.music.bean.MusicAcacheBean
import com.example.cx.psofficialvisitor.music.bean.MusicBean
import com.example.cx.psofficialvisitor.widget.EmptyLayout

import kotlinx.android.synthetic.main.activity_self_global_search.*

class SelfGlobalSearch : BaseActivity() {
    // Zero means the next response is handled as a fresh search. It is incremented after each
    // successful page, so later responses take the append path. Retry and each new search reset it
    // to 0.
    private var mPaperIndex = 0  //当前请求的页数
    // Shared by rendering, item clicks and the music helpers. loadData replaces this reference on
    // a first page and passes the new list to the adapter through setNewData.
    private var listData  = mutableListOf<PostSelfGlobalSearchResponse.DataBean.ziZhuBean>()
    // Assigned in setAdapter, which afterCreate runs before setListener touches it.
    private lateinit var adapter : CommonAdapter<PostSelfGlobalSearchResponse.DataBean.ziZhuBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_self_global_search
    }

    // Order matters: setListener registers the item click listener on adapter, so setAdapter must
    // run first.
    override fun afterCreate(savedInstanceState: Bundle?) {
        setAdapter()
        setListener()
    }

    private fun setAdapter() {  //item.item_home_self
        adapter = object : CommonAdapter<PostSelfGlobalSearchResponse.DataBean.ziZhuBean>(
                R.layout.item_home_self,
                listData) {
            override fun mConvert(holder: BaseViewHolder?, item: PostSelfGlobalSearchResponse.DataBean.ziZhuBean?, position: Int) {
                // Maps infoType codes to a label prefix. For example, infoType "02" with itemName
                // "X" gives "音乐-X". Unknown codes show itemName alone, and a null item gives the
                // text "null".
                val typeString = when (item?.infoType) {
                    "0001" -> "文章-" + item.itemName
                    "02" -> "音乐-" + item.itemName
                    "03" -> "视频-" + item.itemName
                    else -> item?.itemName.toString()
                }
                // holder and item are asserted non-null, so a null from the adapter throws here or
                // at the Glide call.
                holder!!.setText(R.id.tv_item_title, item?.infoTitle)
                        .setText(R.id.tvReadCount, item?.hitsCount)
                        .setText(R.id.tvSelfType, typeString)
                GlideUtils.normal(this@SelfGlobalSearch, item!!.infoCover, holder.getView(R.id.iv_item_photo) as ImageView)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    private fun setListener() {
        toolbar.setNavigationOnClickListener { finish() }
        // Clears the list in place and hands it back to the adapter. Setting empty text fires
        // onTextChanged, which cancels any pending search and schedules none.
        iv_delete.setOnClickListener {
            listData.clear()
            et_search.setText("")
            adapter.setNewData(listData)
        }
        // Dispatches on the same infoType codes used in mConvert. Any other code does nothing on
        // tap.
        adapter.setOnItemClickListener { _, _, position ->
            when (listData[position].infoType) {
                "0001" ->{
                    // 文章详情
                    WebActivity.APIs.actionStart(this, null, WebEnum.ARTICLE, position,
                            WebIntentBean(listData[position].infoTitle ,
                                    listData[position].infoOrigin,
                                    listData[position].infoID,
                                    "",
                                    listData[position].favoriteStatus,
                                    listData[position].infoCover))
                }
                "03" ->{
                    val bean = listData[position]
                    // Copies the tapped search row into a VideoBean, keeping its list position for
                    // the player.
                    val videoBean = VideoBean.Builder().materialID(bean.infoID)
                            .materialName(bean.infoTitle)
                            .materialPath(bean.infoOrigin)
                            .materialCoverURL(bean.infoCover)
                            .remark(bean.remark)
                            .favoriteStatus(bean.favoriteStatus)
                            .materialAllRights(bean.materialAllRights)
                            .listPosition(position)
                            .build()
                    VideoPlayActivity.APIs.actionStart(this, null, videoBean)
                }
                "02" ->{
                    // The cached position is the track's index among music rows only, not its row
                    // in listData. Both entries use 30*24*60*60 = 2592000 as their lifetime.
                    aCache.put("music_target_position",getMusicIndex(listData[position].infoID), 30*24*60*60)//缓存30天
                    aCache.put("music_list",MusicAcacheBean(getAchacheList()), 30*24*60*60)//缓存30天
                    MusicActivity.actionStart(this@SelfGlobalSearch, null)
                }

            }
        }
        // Retry restarts from the first page with the current trimmed text.
        emptyLayout.setOnRetryClickListener {
            mPaperIndex = 0
            loadData(et_search.text.toString().trim())
        }
        // A single Runnable instance lets removeCallbacks cancel an earlier pending search.
        val searchTask = Runnable {
            mPaperIndex = 0
            loadData(et_search.text.toString().trim())
        }
        et_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every text change cancels the pending search, and non-empty text reschedules it. A
            // request therefore fires only after a 500 ms pause, while empty text just cancels and
            // leaves the current list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                et_search.removeCallbacks(searchTask)
                if (s!!.isNotEmpty()){
                    // 输入停顿 500ms 后再搜索
                    et_search.postDelayed(searchTask, 500)
                }
            }
        })
    }

    private fun loadData(title: String) {
        // Offline, a first-page request shows the network error in emptyLayout and a later page
        // marks load-more failed. Both cases toast and return without sending a request.
        if (!NetUtil.isNetworkConnected()) {
            if (mPaperIndex == 0){
                emptyLayout.showNetError()
                showToast(getString(R.string.network_error))
            }else{
                adapter.loadMoreFail()
                showToast(getString(R.string.network_error))
            }
            return
        }
        if (mPaperIndex == 0){
            emptyLayout.showLoading()
        }
        SelfApiManager
                .builder()
                .postQueryAll(title ,"0","0",
                        object : CommonDisposableObserver<PostSelfGlobalSearchResponse>(){
                            override fun onNext(t: PostSelfGlobalSearchResponse) {
                                // On a first page with Code 0, a null or empty zizhu in data's
                                // first element shows the empty state. Otherwise the list is
                                // replaced and the page counter advances. Any other Code shows the
                                // server message.
                                if (mPaperIndex == 0){
                                    when (t.Code){
                                        0 ->
                                            if (t.data.toMutableList()[0].zizhu.isNullOrEmpty()){
                                                emptyLayout.showEmpty("搜索的结果为空")
                                            }else{
                                                emptyLayout.showContent()
                                                listData = t.data.toMutableList()[0].zizhu
                                                adapter.setNewData(listData)
                                                adapter.disableLoadMoreIfNotFullPage(recyclerView)
                                                mPaperIndex ++
                                            }
                                        else -> emptyLayout.showError(t.Message)
                                    }
                                } else {
                                    when (t.Code){
                                        0 ->{
                                            adapter.loadMoreComplete()
                                            // For a later page, loadMoreEnd is called when data
                                            // holds fewer than 10 elements. Rows are appended from
                                            // data[0].zizhu, and the counter advances.
                                            if (t.data.size < 10){
                                                adapter.loadMoreEnd()
                                            }
                                            adapter.addData(t.data[0].zizhu)
                                            mPaperIndex ++
                                        }
                                        else ->{
                                            adapter.loadMoreFail()
                                            showToast(t.Message)
                                        }
                                    }
                                }
                            }

                            // A request failure mirrors the offline branches but toasts
                            // post_error.
                            override fun onError(e: Throwable) {
                                if (mPaperIndex == 0){
                                    emptyLayout.showError()
                                    showToast(getString(R.string.post_error))
                                }else{
                                    adapter.loadMoreFail()
                                    showToast(getString(R.string.post_error))
                                }

                            }

                        },this)

    }

    // Builds the music-only playlist in listData order. For example, rows typed 0001, 02, 03, 02
    // yield two MusicBeans.
    private fun getAchacheList() : ArrayList<MusicBean>{
        val temp = ArrayList<MusicBean>()
        for (bean in listData){
            if (bean.infoType == "02"){
                temp.add(MusicBean(bean.infoID,bean.infoTitle,bean.infoCover,bean.infoOrigin,bean.favoriteStatus,bean.remark))
            }
        }
        return temp
    }

    // Counts music rows before the first row whose infoID matches. For example, rows 0001, 02(A),
    // 03, 02(B) searched for B give "1". With no match, it returns the total count of music rows.
    private fun getMusicIndex(infoID : String): String {
        var index = 0
        listData.indices.filter { listData[it].infoType == "02" }.forEach {
            if (listData[it].infoID == infoID){
                return index.toString()
            }
            index++
        }
        return index.toString()
    }

    // Entry point that other screens use to open this search.
    object APIs {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, SelfGlobalSearch::class.java))
        }
    }
}
