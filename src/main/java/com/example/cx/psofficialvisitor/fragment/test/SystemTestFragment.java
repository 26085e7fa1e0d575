/*
 * Shows the list of published test papers as a sectioned RecyclerView, fetched through
 * TestApiManager and redrawn on each successful response. afterCreate registers with EventBus,
 * builds the adapter over listData, starts a load and then wires the click, pull-to-refresh and
 * retry listeners. Each successful response replaces listData with a flat run of header, paper
 * rows and footer for every published group, and the adapter renders that list. isFirstLoad is
 * shared by all loads and decides whether a failure takes over the screen through EmptyLayout or
 * only shows a toast. Certain EventBus action events reload the list, and onDestroy unregisters.
 */
package com.example.cx.psofficialvisitor.fragment.test;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity;
import com.example.cx.psofficialvisitor.adapter.SectionAdapter;
import com.example.cx.psofficialvisitor.api.bean.test.PostPublicPaperListResponseBean;
import com.example.cx.psofficialvisitor.api.manager.TestApiManager;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.bean.ActionEvent;
import com.example.cx.psofficialvisitor.core.DividerItemDecoration;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;

import butterknife.BindView;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemTestFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.emptyLayout)
    EmptyLayout emptyLayout;

    /**
     * Flat list the adapter reads directly; each successful load clears and refills it in place,
     * so the adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<PostPublicPaperListResponseBean.DataBean> listData;
    private SectionAdapter adapter;
    /**
     * Stays true until a load returns at least one entry; while it is true, network and request
     * failures show a full-screen error instead of leaving an old list visible.
     */
    private boolean isFirstLoad = true; //是否首次进入加载

    /**
     * Passes an empty argument Bundle; the fragment reads no arguments.
     */
    public static SystemTestFragment newInstance() {
        Bundle args = new Bundle();
        SystemTestFragment fragment = new SystemTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_test;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Registered before the first load so that events delivered to onActionEvent can trigger
        // reloads; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before loadData and setListener, since both use listData and adapter, which
        // setAdapter creates.
        setAdapter();
        loadData(true);
        setListener();
    }

    @Override
    public void onPause() {
        // Stops the pull-to-refresh spinner so it is not left spinning if a request is still
        // pending when the fragment is paused.
        refreshLayout.setRefreshing(false);
        super.onPause();
    }

    private void setListener() {
        // 数据项点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries flagged isHeader are not papers and ignore clicks; the position indexes
                // listData directly because the adapter was built on that same list.
                if (!listData.get(position).isHeader) {
                    // getIsCanTest is parsed with Integer.valueOf; a value of 1 opens the paper
                    // info screen with the paper and publish IDs, and any other number shows that
                    // the test is already completed.
                    if (Integer.valueOf(listData.get(position).t.getIsCanTest()) == 1) { //判断是否允许做题
                        TestPaperInfoActivity.APIs.actionStart(getActivity(), listData.get(position).t.getPaperID(), listData.get(position).getPublishID());
                    } else {
                        showToast("您已完成该测试");
                    }
                }
            }
        });
        // 刷新事件
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false so the current list stays visible under the spinner instead of
                // being replaced by the loading view.
                loadData(false);
            }
        });
        // 错误重试
        emptyLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    /**
     * isNeedLoading is true for the first load, for retry and for event reloads, and false for
     * pull-to-refresh.
     */
    private void loadData(boolean isNeedLoading) {
        if (!NetUtil.isNetworkConnected()) {
            refreshLayout.setRefreshing(false);
            // Offline on the first load shows the network error page; on later loads the current
            // list stays and only a toast appears.
            if (isFirstLoad) {
                emptyLayout.showNetError();
            }
            showToast(getString(R.string.network_error));
            return;
        }
        if (isNeedLoading) {
            emptyLayout.showLoading();
        }
        disposables.add(TestApiManager.builder().postPublicPaperList(new DisposableObserver<PostPublicPaperListResponseBean>() {
            @Override
            public void onNext(PostPublicPaperListResponseBean responseBean) {
                refreshLayout.setRefreshing(false);
                // Code 0 marks success; any other code shows the server's Message and, if the
                // loading view was showing, the error page.
                if (responseBean.Code == 0) {
                    if (listData != null) {
                        listData.clear();
                    }
                    // Each group becomes a header, then its papers, then a footer carrying the
                    // validity range as "start~end"; for example, groups with 3 and 1 papers give
                    // 5 + 3 = 8 entries.
                    for (PostPublicPaperListResponseBean.DataBean parentBean : responseBean.getData()) {
                        //增加标头
                        listData.add(new PostPublicPaperListResponseBean.DataBean(true, parentBean.getCreatedDate(), parentBean.getPublishID(),
                                parentBean.getPublishSubject(), parentBean.getValidStartDate(), parentBean.getValidEndDate()));
                        //增加内容
                        for (PostPublicPaperListResponseBean.DataBean.ListBean childBean : parentBean.getList()) {
                            listData.add(new PostPublicPaperListResponseBean.DataBean(parentBean.getPublishID(), parentBean.getPublishSubject(), childBean));
                        }
                        //增加末尾
                        listData.add(new PostPublicPaperListResponseBean.DataBean(true, true, parentBean.getValidStartDate() + "~" + parentBean.getValidEndDate()));
                    }
                    // An empty response shows the empty view and leaves isFirstLoad true, so the
                    // next failure still shows a full error page.
                    if (listData.size() == 0) {//没有数据
                        emptyLayout.showEmpty();
                    } else { //有数据
                        emptyLayout.showContent();
                        adapter.notifyDataSetChanged();
                        isFirstLoad = false;
                    }
                } else {
                    if (isNeedLoading) {
                        emptyLayout.showError();
                    }
                    showToast(responseBean.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // Once a non-empty load has succeeded, a failed reload keeps the list; if the
                // loading view had replaced it, showContent brings it back.
                if (isFirstLoad) {
                    emptyLayout.showError();
                } else if (isNeedLoading) {
                    emptyLayout.showContent();
                }
                showToast(getString(R.string.post_error));
            }

            @Override
            public void onComplete() {

            }
        }, this));
    }

    // EventBus回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent actionEvent) {
        // Only these three event types trigger a reload, and each reload shows the loading view.
        if (actionEvent.getEventType() == 10002
                || actionEvent.getEventType() == 10003
                || actionEvent.getEventType() == 10004) {
            loadData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates listData once; the adapter holds this instance, so later loads must change its
     * contents rather than assign a new list.
     */
    private void setAdapter() {
        listData = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SectionAdapter(getActivity(), R.layout.item_system_test_child, R.layout.item_system_test, listData);
        // requireNonNull makes a detached fragment fail here rather than passing null to the
        // decoration.
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), 0));
        recyclerView.setAdapter(adapter);
    }
}
