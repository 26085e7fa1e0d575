/*
 * Shows one category item as a collapsing header (name, remark, picture) above a paged list of its
 * articles, which are fetched from the server by the item's ID and query. afterCreate reads the
 * item from the intent, fills the header, builds the adapter, attaches listeners and requests page
 * 0. The field pageIndex is shared by the whole paging path: load-more increments it before a
 * request, a failed later page rolls it back, and setDate branches on it to replace or append
 * rows. Tapping a row opens WebActivity, and a RESULT_OK for request code 3 copies the article's
 * favourite state back into the list.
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
import com.example.cx.psofficialvisitor.api.bean.self.PostBookInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostItemInfoResponse;
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity {
    /**
     * These view fields are package-private so that ArticleListActivity_ViewBinding can assign
     * them, and initView dereferences them, so they must be bound before afterCreate runs.
     */
    RecyclerView recyclerView;
    TextView tvContent;
    ImageView ivPhoto;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * The click handler and onActivityResult index this list with adapter positions, so it must
     * hold the same rows in the same order as the adapter.
     */
    private List<PostBookInfoResponse.DataBean> listData;
    private CommonAdapter<PostBookInfoResponse.DataBean> adapter;
    /**
     * Zero-based page number, sent as a string; 0 means the first page and selects the replace
     * branch in setDate.
     */
    private int pageIndex=0;
    /**
     * Label put on every row's type field; ArticleListActivity_ViewBinding loads it from a string
     * resource.
     */
    String wenzhang;
    /**
     * Item passed in by APIs.actionStart; its ID and query drive every request. If the extra is
     * absent, getSerializableExtra returns null and initView throws.
     */
    private PostItemInfoResponse.DataBean dataBean;
    /**
     * Keeps the extra key in one place so that the writer and the reader of the intent use the
     * same key.
     */
    public static class APIs {
        private static String INTENT_DATA="data";
        public static void actionStart(Context context, PostItemInfoResponse.DataBean data){
            Intent intent=new Intent(context, ArticleListActivity.class);
            intent.putExtra(INTENT_DATA,data);
            context.startActivity(intent);
        }
        /**
         * The cast means the extra must have been stored as a Serializable, which is how
         * actionStart stores it.
         */
        public static PostItemInfoResponse.DataBean getData(Intent intent){
            return (PostItemInfoResponse.DataBean) intent.getSerializableExtra(INTENT_DATA);
        }
    }
    /**
     * handleIntent must run first because initView and loadData read dataBean, and setAdapter must
     * run before setListener because the listeners attach to the adapter.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        handleIntent();
        initView();
        setAdapter();
        setListener();
        loadData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The status bar style is applied before each layout is inflated.
        statusStyle();
        super.setContentView(layoutResID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_self_list;
    }
    private void handleIntent(){
        dataBean=APIs.getData(getIntent());
    }

    private void initView(){
        collapsingToolbarLayout.setTitle(dataBean.getItemName());
        tvContent.setText(dataBean.getItemRemark());
        GlideUtils.INSTANCE.normal(this,dataBean.getItemPicture(),ivPhoto);
    }
    private void setAdapter(){
        listData=new ArrayList<>();
        // The adapter starts on an empty list, and setDate later supplies the server rows.
        adapter=new CommonAdapter<PostBookInfoResponse.DataBean>(R.layout.item_home_self,listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostBookInfoResponse.DataBean item, int position) {
                helper.setText(R.id.tv_item_title,item.getInfoTitle())
                        .setText(R.id.tvReadCount,item.getHitsCount())
                        .setText(R.id.tvSelfType,wenzhang);
                ImageView image= (ImageView) helper.getView(R.id.iv_item_photo);
                // The cover is loaded asynchronously into each recycled row image.
                GlideUtils.INSTANCE.normal(ArticleListActivity.this,item.getInfoCover(),image);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
    private void setListener(){
        // The listener is tied to recyclerView, so scrolling to the end advances to the next page
        // and reloads; loadData's failure paths undo this increment.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageIndex++;
                loadData();
            }
        },recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position is passed along so onActivityResult can find this row
                // again, and the row's title, origin, ID, favourite status and cover are packed
                // into WebIntentBean with an empty fourth field.
                WebActivity.APIs.INSTANCE.actionStart(ArticleListActivity.this, null, WebEnum.ARTICLE, position, new WebIntentBean(listData.get(position).getInfoTitle(),listData.get(position).getInfoOrigin(),listData.get(position).getInfoID(),"",listData.get(position).getFavoriteStatus(),listData.get(position).getInfoCover()));
            }
        });
    }
    private void loadData() {
        // Each call requests page pageIndex for the item's ID, passing this activity and the
        // item's query to SelfApiManager.
        SelfApiManager.builder().postInfo(String.valueOf(pageIndex),dataBean.getItemID(),new CommonDisposableObserver<PostBookInfoResponse>(){
            @Override
            public void onNext(PostBookInfoResponse response) {
                // A non-zero code shows the server message and, for a later page, fails it as
                // onError does.
                if (response.Code==0)
                    setDate(response.getData());
                else {
                    showToast(response.Message);
                    if (pageIndex>0) {
                        pageIndex--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // Any other failure of a later page takes the same rollback, so the next load-more
                // retries the same page. A failed first page changes nothing here and shows no
                // toast.
                if (pageIndex>0) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
            }
        },this,dataBean.getQuery());
    }
    /**
     * Page 0 replaces the whole list, and a page with fewer than 10 items is treated as the last
     * one. For example, a first page of 7 items disables load-more. A later page of 4 items marks
     * loading complete, then signals the end, then appends the 4 rows.
     */
    private void setDate(List<PostBookInfoResponse.DataBean> date){
        if (pageIndex==0){
            listData=date;
            adapter.setNewData(listData);
            if (listData.size()<10){
                adapter.setEnableLoadMore(false);
            }
        }else {
            adapter.loadMoreComplete();
            if (date.size()<10)
                adapter.loadMoreEnd();
            adapter.addData(date);
        }
    }
    /**
     * ArticleListActivity_ViewBinding wires this to the back image through a debouncing listener,
     * and it simply closes the screen.
     */
    public void onClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Sync the favourite state changed on the opened article
        if (resultCode==Activity.RESULT_OK&&requestCode==3){
            // This relies on WebActivity.APIs still holding the position stored when the row was
            // tapped and the bean carrying the new favourite state.
            listData.get(WebActivity.APIs.INSTANCE.getListposition()).setFavoriteStatus(WebActivity.APIs.INSTANCE.getDataBean().getFavoriteState());
        }
    }
}
