/*
 * Shows a home list of test papers as a paged RecyclerView under a header that holds an
 * auto-playing banner and four category entries. afterCreate builds the adapter and header, wires
 * the listeners, then calls loadData, which fetches page 0 through TestApiManager and replaces
 * both the list and the banner. loadMore fetches later pages by advancing mPageIndex and appends
 * them. EmptyLayout and the SwipeRefreshLayout report the loading, empty, error and offline
 * states, and full-screen errors appear only while isFirstLoad is still true. onStart and onStop
 * reach the banner through header, which setAdapter inflates.
 */
package com.example.cx.psofficialvisitor.fragment.test

import android.graphics.Paint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.activity.test.TestClassActivity
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity
import com.example.cx.psofficialvisitor.activity.test.TestTypeActivity
import com.example.cx.psofficialvisitor.api.bean.test.PostHomePaperListResponseBean
import com.example.cx.psofficialvisitor.api.manager.TestApiManager
import com.example.cx.psofficialvisitor.base.BaseFragment
import com.example.cx.psofficialvisitor.core.CommonAdapter
import com.example.cx.psofficialvisitor.core.DividerItemDecoration
import com.example.cx.psofficialvisitor.core.GlideUtils
import com.example.cx.psofficialvisitor.core.NetUtil
import com.example.cx.psofficialvisitor.core.SharedPreferUtil
import com.example.cx.psofficialvisitor.core.Utils
import com.example.cx.psofficialvisitor.utils.GlideImageLoader
import com.example.cx.psofficialvisitor.widget.EmptyLayout
import com.youth.banner.Banner
import com.youth.banner.Transformer
import io.reactivex.observers.DisposableObserver

class PerTestFragment : BaseFragment() {
    private lateinit var adapter: CommonAdapter<PostHomePaperListResponseBean.DataBean.PaperBean>
    // current page index
    private var mPageIndex = 0
    // paper list data
    private var listData = ArrayList<PostHomePaperListResponseBean.DataBean.PaperBean>()
    // banner
    private var bannerList = ArrayList<PostHomePaperListResponseBean.DataBean.BannerBean>()
    // list header view
    private lateinit var header: View
    // whether the data is being loaded for the first time
    private var isFirstLoad = true

    /**
     * Parallel lists rebuilt from bannerList by setBannerData, so index i of images and index i of
     * titles describe the same banner entry.
     */
    private var images = ArrayList<String>()
    private var titles = ArrayList<String>()

    companion object {
        fun newInstance() : PerTestFragment {
            val args = Bundle()
            val fragment = PerTestFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_per_test

    override fun afterCreate(savedInstanceState: Bundle?) {
        // setAdapter must run first because it assigns the lateinit adapter and header, which
        // setListener and initHeaderView dereference; any other order would throw on an
        // uninitialized property.
        setAdapter()
        setListener()
        loadData(true)
    }

    /**
     * Clears the pull-to-refresh spinner on pause so it is not left spinning when the fragment
     * comes back.
     */
    override fun onPause() {
        (view.findViewById<View>(R.id.refreshLayout) as SwipeRefreshLayout).isRefreshing = false
        super.onPause()
    }

    /**
     * Always requests page 0 and replaces the list rather than appending. isShowDialog is true on
     * first load and retry, which shows the full-screen loading view, and false on
     * pull-to-refresh, where the spinner already shows progress.
     */
    private fun loadData(isShowDialog : Boolean) {
        if (!NetUtil.isNetworkConnected()) {
            (view.findViewById<View>(R.id.refreshLayout) as SwipeRefreshLayout).isRefreshing = false
            // After content has loaded once, isFirstLoad is false, so an offline refresh only
            // shows a toast and keeps the existing list visible.
            if(isFirstLoad) {
                (view.findViewById<View>(R.id.emptyLayout) as EmptyLayout).showNetError()
            }
            showToast(getString(R.string.network_error))
            return
        }

        if (isShowDialog)
            (view.findViewById<View>(R.id.emptyLayout) as EmptyLayout).showLoading()
        // The observer is kept in disposables, and 0 is the page index passed with it, the same
        // slot loadMore fills with mPageIndex.
        disposables.add(TestApiManager.builder().postHomePaperList(object : DisposableObserver<PostHomePaperListResponseBean>() {
            override fun onError(e: Throwable) {
                (view.findViewById<View>(R.id.refreshLayout) as SwipeRefreshLayout).isRefreshing = false
                if(isFirstLoad) {
                    (view.findViewById<View>(R.id.emptyLayout) as EmptyLayout).showError()
                }
                showToast(getString(R.string.post_error))
            }

            override fun onComplete() {}

            override fun onNext(response: PostHomePaperListResponseBean) {
                (view.findViewById<View>(R.id.refreshLayout) as SwipeRefreshLayout).isRefreshing = false
                // Code 0 is success; any other code shows response.Message as a toast and switches
                // to the error view only when isShowDialog is true.
                if (response.Code == 0) {
                    // start counting again from the first page
                    mPageIndex = 0
                    // data[0] is always present, but it may contain no papers
                    if ((response.data)[0].paper.size == 0) {
                        (view.findViewById<View>(R.id.emptyLayout) as EmptyLayout).showEmpty()
                    } else {
                        (view.findViewById<View>(R.id.emptyLayout) as EmptyLayout).showContent()
                        // banner
                        bannerList.clear()
                        // The banner list is replaced wholesale, but when the new list is empty
                        // setBannerData is skipped, so the Banner keeps showing its previous
                        // images.
                        bannerList.addAll((response.data)[0].banner)
                        if (!bannerList.isEmpty()) {
                            setBannerData()
                        }
                        // list
                        listData.clear()
                        listData.addAll((response.data)[0].paper)
                        adapter.setNewData(listData)
                        // A first page with fewer than 10 papers is treated as the last one; for
                        // example, 7 papers turns load-more off entirely.
                        if (listData.size < 10) {
                            adapter.setEnableLoadMore(false)
                        }
                        // isFirstLoad only flips after a non-empty successful load, so if the
                        // first page came back empty, later offline or error results still take
                        // over the screen.
                        isFirstLoad = false
                    }
                } else {
                    if (isShowDialog)
                        (view.findViewById<View>(R.id.emptyLayout) as EmptyLayout).showError()
                    showToast(response.Message)
                }
            }

        },0, this))
    }

    /**
     * Advances mPageIndex before the request and rolls it back on onError or a nonzero Code, so a
     * retry asks for the same page again. For example, after the first page the index is 0 and the
     * request goes out for 1; if it fails, the index returns to 0 and the next attempt requests 1
     * again.
     */
    private fun loadMore() {
        if (!NetUtil.isNetworkConnected()) {
            adapter.loadMoreComplete()
            // The offline path needs no rollback because the increment only happens after this
            // check.
            adapter.loadMoreFail()
            showToast(getString(R.string.network_error))
            return
        }
        mPageIndex++

        disposables.add(TestApiManager.builder().postHomePaperList(object : DisposableObserver<PostHomePaperListResponseBean>() {
            override fun onError(e: Throwable) {
                mPageIndex--
                adapter.loadMoreComplete()
                adapter.loadMoreFail()
                showToast(getString(R.string.post_error))
            }

            override fun onComplete() {}

            override fun onNext(response: PostHomePaperListResponseBean) {
                if (response.Code == 0) {
                    adapter.loadMoreComplete()
                    // A page with fewer than 10 papers ends paging; for example, a page of 4
                    // papers shows the end marker and load-more stops firing.
                    if ((response.data)[0].paper.size < 10) {
                        adapter.loadMoreEnd()
                    }

                    adapter.addData((response.data)[0].paper)
                } else {
                    mPageIndex--
                    adapter.loadMoreComplete()
                    adapter.loadMoreFail()
                    showToast(response.Message)
                }
            }

        },mPageIndex, this))
    }

    /**
     * Clears images and titles first so repeated refreshes don't accumulate duplicates, then
     * refills them in bannerList order and pushes both lists to the Banner in one update call.
     */
    private fun setBannerData() {
        if (!images.isEmpty()) {
            images.clear()
        }
        if (!titles.isEmpty()) {
            titles.clear()
        }
        for (bean : PostHomePaperListResponseBean.DataBean.BannerBean in bannerList) {
            images.add(bean.bannerImgURL)
            titles.add(bean.bannerTitle)
        }
        (header.findViewById<View>(R.id.test_banner) as Banner).update(images, titles)
    }

    private fun setAdapter() {
        // banner
        header = layoutInflater.inflate(R.layout.header_test_fragment, null)
        // The header is inflated with a null parent and is attached to the list only through
        // adapter.setHeaderView.
        adapter = object : CommonAdapter<PostHomePaperListResponseBean.DataBean.PaperBean>(
                R.layout.item_test_list, listData) {
            override fun mConvert(helper: BaseViewHolder?, item: PostHomePaperListResponseBean.DataBean.PaperBean, position: Int) {
                helper!!.setText(R.id.tv_test_class_name, item.paperRecommend)
                        .setText(R.id.tv_test_paper_name, item.paperName)
                        .setText(R.id.tv_test_count, item.testCount)
                        .setText(R.id.tv_price, Utils.getPriceStr(item.money))

                // Prices are struck through only when the stored "Version" value is not "1"
                // (missing values default to "1") and the formatted price differs from the escaped
                // literal.
                if (SharedPreferUtil.getSharedValue("Version", "1") != "1" && Utils.getPriceStr(item.money) != "\u514d\u8d39") {
                    val textView = helper.getView<TextView>(R.id.tv_price)
                    textView.paint.setAntiAlias(true)
                    // Assigning flags replaces the whole set, so the anti-alias flag is included
                    // explicitly alongside strike-through.
                    textView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                } else {
                    val textView = helper.getView<TextView>(R.id.tv_price)
                    // View holders are recycled, so the flags must be reset here; otherwise a row
                    // reused from a struck-through price would keep the line.
                    textView.paint.flags = 0
                }

                // Loads the cover image into a view whose id comes from com.luck.picture.lib's R
                // class, not this app's R.
                GlideUtils.normal(activity!!, item.paperCoverURL,
                        helper.getView<ImageView>(com.luck.picture.lib.R.id.iv_photo))
            }
        }

        adapter.disableLoadMoreIfNotFullPage(view.findViewById<View>(R.id.rv_test_home) as RecyclerView)
        // As an adapter header, the banner and category entries scroll together with the paper
        // rows.
        adapter.setHeaderView(header)
        (view.findViewById<View>(R.id.rv_test_home) as RecyclerView).addItemDecoration(DividerItemDecoration(activity, 0))
        (view.findViewById<View>(R.id.rv_test_home) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        (view.findViewById<View>(R.id.rv_test_home) as RecyclerView).adapter = adapter

        // set banner
        (header.findViewById<View>(R.id.test_banner) as Banner)
                // custom image loader
                .setImageLoader(GlideImageLoader())
                .setBannerStyle(5)
                .setBannerAnimation(Transformer.Stack)
                .setDelayTime(3000)
    }

    /**
     * Wires four triggers: refresh calls loadData(false), scrolling to the end calls loadMore,
     * retry calls loadData(true), and an item click opens TestPaperInfoActivity with that row's
     * paperID and publishID from listData.
     */
    private fun setListener() {
        (view.findViewById<View>(R.id.refreshLayout) as SwipeRefreshLayout).setOnRefreshListener {
            // refreshing does not show the loading view
            loadData(false)
        }
        // pull up to load more
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadMore() }, view.findViewById<View>(R.id.rv_test_home) as RecyclerView)
        // retry
        (view.findViewById<View>(R.id.emptyLayout) as EmptyLayout).setOnRetryClickListener {
            // Retry is triggered from the full-screen error view, so it shows the full-screen
            // loading view again.
            loadData(true)
        }
        // adapter item click
        adapter.setOnItemClickListener { _, _, i ->
            TestPaperInfoActivity.APIs.actionStart(activity, listData[i].paperID, listData[i].publishID)
        }

        // header
        initHeaderView()
    }

    /**
     * Banner taps index bannerList by position, which lines up with the images order built in
     * setBannerData, and pass "0" as the second argument instead of a publish id.
     */
    private fun initHeaderView() {
        (header.findViewById<View>(R.id.test_banner) as Banner).setOnBannerListener { position ->
            TestPaperInfoActivity.APIs.actionStart(activity, bannerList[position].paperID, "0")
        }

        // header category entries
        header.findViewById<RelativeLayout>(R.id.rl_remen).setOnClickListener {
            // The first three entries open TestTypeActivity with a different constant each; the
            // fourth opens TestClassActivity.
            TestTypeActivity.APIs.actionStart(activity!!, TestTypeActivity.APIs.REMEN) }
        header.findViewById<RelativeLayout>(R.id.rl_jingxuan).setOnClickListener {
            TestTypeActivity.APIs.actionStart(activity!!, TestTypeActivity.APIs.JINGXUAN) }
        header.findViewById<RelativeLayout>(R.id.rl_mianfei).setOnClickListener {
            TestTypeActivity.APIs.actionStart(activity!!, TestTypeActivity.APIs.MIANFEI) }
        header.findViewById<RelativeLayout>(R.id.rl_fenlei).setOnClickListener {
            TestClassActivity.APIs.actionStart(activity!!) }
    }

    override fun onStart() {
        // Autoplay is tied to onStart and onStop so the banner only rotates while the fragment is
        // visible.
        super.onStart()
        // start banner autoplay
        (header.findViewById<View>(R.id.test_banner) as Banner).startAutoPlay()
    }

    override fun onStop() {
        // Pairs with onStart so the autoplay started there is stopped before the fragment leaves
        // the screen.
        super.onStop()
        // stop banner autoplay
        (header.findViewById<View>(R.id.test_banner) as Banner).stopAutoPlay()
    }
}
