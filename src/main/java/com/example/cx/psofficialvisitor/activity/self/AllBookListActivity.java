/*
 * Shows a paged, scrollable list of articles under a collapsing toolbar and opens the chosen one
 * in WebActivity. afterCreate sets up the header, the adapter and the listeners, then requests
 * page 0. Each load-more request raises pageIndex and calls loadData. A success passes the rows to
 * setDate, which replaces the list on page 0 and appends on later pages. A failure lowers
 * pageIndex again. Item clicks read listData by position, and a returning result with request code
 * 3 writes the favorite state back into that same row.
 */
package com.example.cx.psofficialvisitor.activity.self;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.activity.WebIntentBean;
import com.example.cx.psofficialvisitor.api.bean.self.PostAllBookInfoResponse;
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AllBookListActivity extends BaseActivity {
    ImageView ivPhoto;
    CollapsingToolbarLayout collapsingToolbarLayout;
    RecyclerView recyclerView;
    TextView tvContent;

    private CommonAdapter<PostAllBookInfoResponse.DataBean> adapter;

    /**
     * Zero-based page number sent to the server. It is raised before each load-more request and
     * lowered when that request fails, so a retry asks for the same page again.
     */
    private int pageIndex = 0;

    /**
     * Adapter rows. On page 0 this is replaced by the response list itself, and it is passed to
     * setNewData, so clicks and onActivityResult index the adapter's own data.
     */
    private List<PostAllBookInfoResponse.DataBean> listData;

    String wenzhang;

    @Override
    public void setContentView(int layoutResID) {
        // Applies the status-bar style before the layout is inflated.
        statusStyle();
        super.setContentView(layoutResID);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AllBookListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        setAdapter();
        setListener();

        loadData();
    }

    private void initView() {
        collapsingToolbarLayout.setTitle(getString(R.string.xlwz));
        GlideUtils.INSTANCE.normal(this, R.mipmap.icon_all_article, ivPhoto);
        tvContent.setText("从当下获得力量，增强内心定力。");
    }

    private void setAdapter() {
        listData = new ArrayList<>();
        adapter = new CommonAdapter<PostAllBookInfoResponse.DataBean>(R.layout.item_home_self, listData) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostAllBookInfoResponse.DataBean user, int position) {
                holder.setText(R.id.tv_item_title, user.getInfoTitle())
                        .setText(R.id.tvReadCount, user.getHitsCount())
                        .setText(R.id.tvSelfType, user.getItemName());
                ImageView photo = holder.getView(R.id.iv_item_photo);
                // 图片地址前要加上返回的http
                GlideUtils.INSTANCE.normal(AllBookListActivity.this, user.getHttp() + user.getInfoFilePath(), photo);
            }
        };
        // Stops load-more from firing when the first rows do not fill the RecyclerView.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    private void setListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, after pages 0 and 1 have loaded, scrolling to the end sets
                // pageIndex to 2 and then requests it.
                pageIndex++;
                loadData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Sends the clicked position along with the row's title, origin, id, favorite
                // status and cover. onActivityResult later reads a position back through
                // getListposition.
                WebActivity.APIs.INSTANCE.actionStart(AllBookListActivity.this, null, WebEnum.ARTICLE, position, new WebIntentBean(listData.get(position).getInfoTitle(), listData.get(position).getInfoOrigin(), listData.get(position).getInfoID(), "", listData.get(position).getFavoriteStatus(), listData.get(position).getInfoCover()));
            }
        });
    }

    private void loadData() {
        SelfApiManager.builder().postAllBookInfo(String.valueOf(pageIndex), "464", new CommonDisposableObserver<PostAllBookInfoResponse>() {

            @Override
            public void onNext(PostAllBookInfoResponse value) {
                // A Code of 0 is the only case that updates the list. Any other code shows the
                // server Message.
                if (value.Code == 0) {
                    setDate(value.getData());
                } else {
                    showToast(value.Message);
                    // Only load-more pages roll back. A failed first load keeps pageIndex at 0 and
                    // makes no loadMoreFail call.
                    if (pageIndex > 0) {
                        --pageIndex;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network or parse error uses the same rollback without a toast.
                if (pageIndex > 0) {
                    --pageIndex;
                    adapter.loadMoreFail();
                }
            }
        }, this);
    }

    private void setDate(List<PostAllBookInfoResponse.DataBean> list) {
        // Fewer than 10 rows marks the last page. For example, if page 0 returns 7 rows, load-more
        // is switched off completely.
        if (pageIndex == 0) {
            listData = list;
            adapter.setNewData(listData);
            if (list.size() < 10) {
                adapter.setEnableLoadMore(false);
            }
        } else {
            // The loading footer is cleared before the rows are appended. For example, if page 2
            // returns 4 rows, loadMoreEnd shows the end state and the 4 rows are still added.
            adapter.loadMoreComplete();
            if (list.size() < 10) {
                adapter.loadMoreEnd();
            }
            adapter.addData(list);
        }
    }


    public void onViewClicked() {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Copies WebActivity's current favorite state into the row at the stored list
            // position, so the next click on that row passes the updated status.
            if (requestCode == 3) {
                listData.get(WebActivity.APIs.INSTANCE.getListposition()).setFavoriteStatus(WebActivity.APIs.INSTANCE.getDataBean().getFavoriteState());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated through BaseActivity, which holds the collapsing toolbar, header image,
        // text and RecyclerView.
        return R.layout.recyclerview_self_list;
    }
}
