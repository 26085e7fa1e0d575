/*
 * Shows a counselor's comments as a paged list with pull-to-refresh and load-more on scroll.
 * afterCreate reads the counselor ID from the launching Intent, builds the adapter, wires the
 * listeners, then calls loadData, which fetches page 0 and replaces the list. loadMore fetches
 * each following page and appends it. mPageIndex is shared by both paths, and isFirstLoad decides
 * whether a failure takes over the screen through EmptyLayout or only shows a toast.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.order.PostMoreCommentResponse;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class CounselorMoreCommentActivity extends BaseActivity {

    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    private CommonAdapter<PostMoreCommentResponse.DataBean> adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<PostMoreCommentResponse.DataBean> listData;
    /**
     * Zero-based index of the last page loaded. loadData resets it to 0; loadMore raises it before
     * each request and lowers it back when that request fails.
     */
    private int mPageIndex = 0;
    private String counselorID;
    /**
     * Stays true until a successful load returns at least one comment. While it is true, network
     * and request failures switch EmptyLayout to its error views as well as showing a toast.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_counselor_more_comment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // Order matters: counselorID must be read before loadData uses it, and the adapter must
        // exist before setListener attaches the load-more listener to it.
        handleIntent();
        setAdapter();
        setListener();
        loadData(true);

    }

    private void handleIntent() {
        counselorID = APIs.getCounselorID(getIntent());
    }

    private void setAdapter() {
        listData = new ArrayList<>();

        adapter = new CommonAdapter<PostMoreCommentResponse.DataBean>(R.layout.item_counselor_details_appraise, listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostMoreCommentResponse.DataBean item, int position) {
                helper.setText(R.id.tv_name, item.getVirtualName())
                        .setText(R.id.tv_consultingType, item.getConsultingType())//--咨询类型--面谈
                        .setText(R.id.tv_comment, item.getCommentContent())
                        .setText(R.id.tv_date, item.getCreatedDate());
                SimpleRatingBar simpleRatingBar = helper.getView(R.id.simpleRatingBar);
                //0-10分，5星制
                //评价分数--
                try {
                    // The score arrives as a string on a 0–10 scale and is halved for five stars,
                    // so "7" becomes 3.5 stars.
                    simpleRatingBar.setRating(Float.valueOf(item.getCommentScore()) / 2);
                } catch (Exception e) {
                    // A null or non-numeric score makes the parse throw, and the bar falls back to
                    // three stars instead of crashing the row.
                    simpleRatingBar.setRating(3f);
                }
            }
        };

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false so the full-screen loading view is not shown on top
                // of the refresh spinner.
                loadData(false);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        emptyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true);
            }
        });
    }

    /**
     * showProgress is true for the first load and for retry; it decides whether the loading view
     * is shown and whether a non-zero response Code switches to the error view.
     */
    private void loadData(boolean showProgress) {
        //判断有无网络
        if (!NetUtil.isNetworkConnected()) {
            // The spinner must be stopped here because the early return skips the callbacks that
            // would otherwise stop it.
            refreshLayout.setRefreshing(false);
            if (isFirstLoad) {
                emptyLayout.showNetError();
            }
            showToast(getString(R.string.network_error));
            return;
        }
        if (showProgress) {
            emptyLayout.showLoading();
        }

        // Always requests page 0, so both refresh and retry restart paging from the beginning.
        OrderApiManager.builder().postMoreComment(counselorID, 0, new CommonDisposableObserver<PostMoreCommentResponse>() {
            @Override
            public void onNext(PostMoreCommentResponse response) {

                refreshLayout.setRefreshing(false);
                if (response.Code == 0) {
                    mPageIndex = 0;

                    if (response.getData().size() == 0) {
                        emptyLayout.showEmpty();
                    } else {
                        emptyLayout.showContent();

                        listData.clear();
                        listData.addAll(response.getData());
                        adapter.setNewData(listData);
                        // Pages appear to hold 10 items, so a first page with fewer, for example
                        // 6, means there is nothing more to load and load-more is switched off.
                        if (listData.size() < 10) {
                            adapter.setEnableLoadMore(false);
                        }
                        isFirstLoad = false;

                    }
                } else {
                    // On a pull-to-refresh the list already on screen is kept and only the server
                    // message is shown.
                    if (showProgress) {
                        emptyLayout.showError();
                    }
                    showToast(response.Message);
                }
            }

            @Override
            public void onError(Throwable value) {
                refreshLayout.setRefreshing(false);
                if (isFirstLoad) {
                    emptyLayout.showError();
                }
                showToast(getString(R.string.post_error));
            }
        }, this);
    }

    /**
     * Appends the next page when the adapter reports the user has scrolled to the end. On any
     * failure the adapter is put in its failed state, which lets the user try the same page again.
     */
    private void loadMore() {
        //判断有无网络
        if (!NetUtil.isNetworkConnected()) {
            // Completing before failing ends the running load-more state so the footer can show
            // the failure.
            adapter.loadMoreComplete();
            adapter.loadMoreFail();
            showToast(getString(R.string.network_error));
            return;
        }
        // Raised before the request, so the call asks for page mPageIndex; after a refresh that is
        // page 1.
        mPageIndex++;

        OrderApiManager.builder().postMoreComment(counselorID, mPageIndex, new CommonDisposableObserver<PostMoreCommentResponse>() {
            @Override
            public void onNext(PostMoreCommentResponse response) {

                if (response.Code == 0) {
                    adapter.loadMoreComplete();//设置完成结束
                    // A page shorter than 10, for example 4 items, is taken as the last one, and
                    // the footer switches to its end state.
                    if (response.getData().size() < 10) {
                        //最后一页时
                        adapter.loadMoreEnd();//设置数据加载结束
                    }
                    adapter.addData(response.getData());
                } else {
                    // Rolls the index back so the next load-more asks for the same page again
                    // instead of skipping it.
                    mPageIndex--;
                    adapter.loadMoreComplete();
                    adapter.loadMoreFail();
                    showToast(response.Message);
                }
            }

            @Override
            public void onError(Throwable value) {
                mPageIndex--;
                adapter.loadMoreComplete();
                adapter.loadMoreFail();
                showToast(getString(R.string.post_error));
            }
        }, this);
    }

    public static class APIs {

        public static void actionStart(Context context, String counselorID) {
            Intent intent = new Intent(context, CounselorMoreCommentActivity.class);
            // The key "data" must match the one read in getCounselorID.
            intent.putExtra("data", counselorID);
            context.startActivity(intent);
        }

        public static String getCounselorID(Intent intent) {
            return intent.getStringExtra("data");
        }
    }

}
