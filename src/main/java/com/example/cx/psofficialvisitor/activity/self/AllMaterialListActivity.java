/*
 * Shows every row of one material class, fetched 10 at a time through
 * SelfApiManager.postAllMusicInfo, in a list under a collapsing header whose title, picture and
 * text come from the subclass. afterCreate fills the header, then calls setAdapter before
 * loadData, because the request callbacks use adapter. pageIndex is the page being asked for: the
 * load-more listener raises it, a failed load-more lowers it again, and setData uses it to choose
 * between replacing the rows (page 0) and appending them. A tapped row is passed to onRowClick by
 * its adapter position.
 */
package com.example.cx.psofficialvisitor.activity.self;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.self.PostAllMusicInfoResponse;
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All rows of one material class of the self page ("more" of its music or video section), paged
 * by 10 like AllBookListActivity; the subclass says which class and what a tapped row opens.
 */
public abstract class AllMaterialListActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private CommonAdapter<PostAllMusicInfoResponse.DataBean> adapter;

    /**
     * Zero-based page number sent to the server. It is raised before each load-more request and
     * lowered when that request fails, so a retry asks for the same page.
     */
    private int pageIndex = 0;

    /**
     * Rows of the first page and the list handed to the adapter; protected so a subclass can look
     * up the tapped row. Page 0 replaces it with the list the server returned.
     */
    protected List<PostAllMusicInfoResponse.DataBean> listData;

    /** The material class sent to CMS/PostAllMusicInfoForBCDoctor. */
    protected abstract String classId();

    /**
     * String resource for the collapsing toolbar title.
     */
    protected abstract int titleRes();

    /**
     * Drawable resource loaded into the header picture through GlideUtils.
     */
    protected abstract int photoRes();

    /**
     * String resource for the header text under the picture.
     */
    protected abstract int contentRes();

    /**
     * Receives the adapter position of the tapped row.
     */
    protected abstract void onRowClick(int position);

    @Override
    public void setContentView(int layoutResID) {
        // statusStyle is called before the layout is inflated, so whatever it sets is in place
        // before any view exists.
        statusStyle();
        super.setContentView(layoutResID);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The list must be found before setAdapter, which attaches the adapter and the load-more
        // listener to it.
        recyclerView = findViewById(R.id.recyclerView);
        ((CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout)).setTitle(getString(titleRes()));
        GlideUtils.INSTANCE.normal(this, photoRes(), (ImageView) findViewById(R.id.iv_photo));
        ((TextView) findViewById(R.id.tv_content)).setText(contentRes());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setAdapter must run first: loadData's callbacks call setNewData, addData and
        // loadMoreFail on the adapter.
        setAdapter();
        loadData();
    }

    private void setAdapter() {
        listData = new ArrayList<>();
        // Each row binds title, hit count, item name and cover image into item_home_self.
        adapter = new CommonAdapter<PostAllMusicInfoResponse.DataBean>(R.layout.item_home_self, listData) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostAllMusicInfoResponse.DataBean item, int position) {
                holder.setText(R.id.tv_item_title, item.getInfoTitle())
                        .setText(R.id.tvReadCount, item.getHitsCount())
                        .setText(R.id.tvSelfType, item.getItemName());
                GlideUtils.INSTANCE.normal(AllMaterialListActivity.this, item.getInfoCover(), (ImageView) holder.getView(R.id.iv_item_photo));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Passing recyclerView lets the adapter fire this when the list reaches its load-more
        // footer. The increment comes before the request, so loadData sends the next page number.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageIndex++;
                loadData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                onRowClick(position);
            }
        });
    }

    private void loadData() {
        // The page number is sent as a string together with the subclass's classId.
        SelfApiManager.builder().postAllMusicInfo(String.valueOf(pageIndex), classId(), new CommonDisposableObserver<PostAllMusicInfoResponse>() {
            @Override
            public void onNext(PostAllMusicInfoResponse value) {
                // Code 0 is success; any other code shows the server's Message as a toast.
                if (value.Code == 0) {
                    setData(value.getData());
                } else {
                    showToast(value.Message);
                    // Only a load-more request is rolled back; on page 0 there is no footer to
                    // mark failed and pageIndex stays 0. Example: page 2 fails, pageIndex goes
                    // back to 1, and the footer's retry asks for page 2 again.
                    if (pageIndex > 0) {
                        --pageIndex;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network or parse error takes the same rollback, without a toast.
                if (pageIndex > 0) {
                    --pageIndex;
                    adapter.loadMoreFail();
                }
            }
        }, this);
    }

    private void setData(List<PostAllMusicInfoResponse.DataBean> list) {
        // Page 0 replaces the rows. A first page shorter than 10 (say 7 rows) means nothing
        // follows, so load-more is switched off.
        if (pageIndex == 0) {
            listData = list;
            adapter.setNewData(listData);
            if (list.size() < 10) {
                adapter.setEnableLoadMore(false);
            }
        } else {
            // Later pages first clear the loading state. A short page (fewer than 10, an empty one
            // included) then shows the end footer before its rows are appended.
            adapter.loadMoreComplete();
            if (list.size() < 10) {
                adapter.loadMoreEnd();
            }
            adapter.addData(list);
        }
    }

    @Override
    protected int getLayoutId() {
        // afterCreate looks up recyclerView, collapsingToolbarLayout, iv_photo, tv_content and
        // iv_back in this layout.
        return R.layout.recyclerview_self_list;
    }
}
