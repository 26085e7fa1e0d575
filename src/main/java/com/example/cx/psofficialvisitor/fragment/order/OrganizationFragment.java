/*
 * Shows a paged, pull-to-refresh list of organizations and opens a detail screen for a tapped row.
 * afterCreate builds the adapter, wires the listeners and starts the first load. loadData always
 * fetches page 0 and replaces the list, while loadMore fetches the next page and appends it. Both
 * check the network first and report results through EmptyLayout, the refresh spinner and the
 * adapter's load-more footer. mPageIndex, isFirstLoad and listData are shared by the two paths,
 * and each request is added to disposables.
 */
package com.example.cx.psofficialvisitor.fragment.order;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.order.OrganizationDetailsActivity;
import com.example.cx.psofficialvisitor.api.bean.order.PostOrganizationResponse;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFragment extends BaseFragment {


    /**
     * Index of the last page loaded; loadData resets it to 0 and loadMore advances it before each
     * request.
     */
    private int mPageIndex = 0;

    private List<PostOrganizationResponse.DataBean> listData;
    private CommonAdapter<PostOrganizationResponse.DataBean> adapter;

    EmptyLayout emptyLayout;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * Stays true until a load returns a non-empty list; while true, a failed or offline load
     * replaces the screen with an error view instead of keeping old rows.
     */
    private boolean isFirstLoad = true;

    public OrganizationFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_organization;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The adapter must exist before setListener attaches its click and load-more listeners,
        // and before loadData fills listData.
        setAdapter();
        setListener();
        loadData(false);
    }

    @Override
    public void onStop() {
        // Clears a spinner left running by a request that has not answered when the fragment
        // stops.
        refreshLayout.setRefreshing(false);
        super.onStop();
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        listData = new ArrayList<>();
        adapter = new CommonAdapter<PostOrganizationResponse.DataBean>(R.layout.item_order_organization, listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostOrganizationResponse.DataBean item, int position) {
                // Count and score are joined to fixed text; for example, a consult count of 12
                // shows as "12人咨询过".
                helper.setText(R.id.tv_name, item.getDeptName())
                        .setText(R.id.tv_slogan, item.getDeptRecommand())
                        .setText(R.id.tv_introduction, item.getRemark())
                        .setText(R.id.tv_num, item.getConsultNum() + "人咨询过")
                        .setText(R.id.tv_grade, "评分" + item.getCommentScore());
                ImageView img = helper.getView(R.id.img);
                GlideUtils.INSTANCE.normal(getActivity(),item.getOrgLogo(),img);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes listData, the list the adapter was created with and refilled
                // from.
                OrganizationDetailsActivity.APIs.actionStart(getActivity(),listData.get(position));
            }
        });
        refreshLayout.setOnRefreshListener(() -> loadData(false));
        // Load-more requests come from the adapter as recyclerView scrolls to the end of the list.
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        emptyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty layout passes true so the loading view shows while the
                // request runs.
                loadData(true);
            }
        });
    }

    /**
     * 重新加载
     *
     * @param showLoading true--请求时显示加载动画，false--不显示加载动画
     */
    private void loadData(boolean showLoading) {
        // Offline, the request is skipped; only a first load swaps in the network-error view, so a
        // later failed refresh keeps the rows already shown.
        if (!NetUtil.isNetworkConnected()) {
            //断网加载时，设置显示状态
            refreshLayout.setRefreshing(false);
            if (isFirstLoad) {
                emptyLayout.showNetError();
            }
            showToast(getString(R.string.network_error));
            return;
        }
        if (showLoading) {
            emptyLayout.showLoading();
        }

        // Refresh always asks for page 0, so a pull-to-refresh restarts paging from the top.
        disposables.add(OrderApiManager.builder().postOrganization(0, new CommonDisposableObserver<PostOrganizationResponse>() {
            @Override
            public void onNext(PostOrganizationResponse response) {
                //主动调用setRefreshing(false)。调用此函数，取消SwipeRefreshLayout的刷新状态
                refreshLayout.setRefreshing(false);
                if (response.Code == 0) {
                    // Paging restarts here, so the next loadMore asks for page 1.
                    mPageIndex = 0;
                    if (response.getData().size() == 0) {
                        emptyLayout.showEmpty();
                    } else {
                        emptyLayout.showContent();
                        //更新list数据
                        listData.clear();
                        listData.addAll(response.getData());
                        adapter.setNewData(listData);
                        //如果数量小于pageSize，需要关闭加载更多功能
                        if (listData.size() < 10) {
                            adapter.setEnableLoadMore(false);
                        }
                        isFirstLoad = false;
                    }
                } else {
                    // A server error only replaces the screen when the loading view was showing;
                    // otherwise the current rows stay and a toast gives the message.
                    if (showLoading) {
                        emptyLayout.showError();
                    }
                    showToast(response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // A failed refresh keeps the list already shown; a first load or one that showed the
                // loading view switches to the error view.
                if (isFirstLoad || showLoading) {
                    emptyLayout.showError();
                }
                showToast(getString(R.string.post_error));
            }
        }, this));

    }


    /**
     * 加载更多数据
     */
    private void loadMore() {
        //获得下一页的load数据，可选择在此处填充
        if (!NetUtil.isNetworkConnected()) {
            //断网加载时，设置显示状态
            adapter.loadMoreComplete();
            // Marking the footer failed lets the user tap it to retry, and because mPageIndex has
            // not yet been advanced the same page is asked for.
            adapter.loadMoreFail();
            showToast(getString(R.string.network_error));
            return;
        }
        // Advanced before the request so the page asked for is one past the last loaded; for
        // example, after page 0 this asks for page 1.
        mPageIndex++;
        disposables.add(OrderApiManager.builder().postOrganization(mPageIndex, new CommonDisposableObserver<PostOrganizationResponse>() {
            @Override
            public void onNext(PostOrganizationResponse response) {
                if (response.Code == 0) {
                    adapter.loadMoreComplete();
                    //size不为10，没有更多数据了，显示到底了。这里是一页请求10条数据
                    if (response.getData().size() < 10) {
                        // Fewer than 10 rows marks the last page, so the footer shows the end and
                        // no further load-more fires; the rows are still appended below.
                        adapter.loadMoreEnd();
                    }
                    adapter.addData(response.getData());
                } else {
                    // Undoing the increment makes the next retry ask for the same page again
                    // rather than skipping it.
                    mPageIndex--;
                    adapter.loadMoreComplete();
                    //设置FOOT_VIEW 状态为FAIL 此时可以点击重新加载
                    adapter.loadMoreFail();
                    showToast(response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same rollback as a server error, so tapping the failed footer repeats this page.
                mPageIndex--;
                adapter.loadMoreComplete();
                //设置FOOT_VIEW 状态为FAIL 此时可以点击重新加载
                adapter.loadMoreFail();
                showToast(getString(R.string.post_error));
            }
        }, this));
    }


    /**
     * 返回Fragment的实例
     */
    public static OrganizationFragment newInstance() {
        // Arguments are an empty Bundle; nothing is read from them in this class.
        Bundle args = new Bundle();
        OrganizationFragment fragment = new OrganizationFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
