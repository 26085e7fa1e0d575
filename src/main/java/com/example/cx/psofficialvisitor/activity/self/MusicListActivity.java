/*
 * Shows one category item's header above a paged list of its music entries, fetched page by page
 * with its item ID. It follows the same paging flow as the article list: pageIndex is advanced by
 * load-more, rolled back on a failed later page and checked by setDate to replace or append. A tap
 * writes the whole loaded list and the tapped position into aCache, then opens MusicActivity. A
 * RESULT_OK for request code 2 reads the cached list back and copies each entry's favourite state
 * onto the row with the same info ID.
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
import com.example.cx.psofficialvisitor.api.bean.self.PostItemInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostMusicInfoResponse;
import com.example.cx.psofficialvisitor.api.manager.SelfApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.music.activity.MusicActivity;
import com.example.cx.psofficialvisitor.music.bean.MusicAcacheBean;
import com.example.cx.psofficialvisitor.music.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends BaseActivity {
    RecyclerView recyclerView;
    TextView tvContent;
    ImageView ivPhoto;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Its order must match the cached playlist, since the tapped position is stored as an index
     * into that playlist.
     */
    private List<PostMusicInfoResponse.DataBean> listData;
    private CommonAdapter<PostMusicInfoResponse.DataBean> adapter;
    private int pageIndex=0;
    private PostItemInfoResponse.DataBean dataBean;
    /**
     * This string is used as the type label on every row.
     */
    String yinyue;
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
        statusStyle();
        super.setContentView(layoutResID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_self_list;
    }

    private void handleIntent(){
        // This reads the "data" extra that actionStart writes; a missing extra leaves dataBean
        // null and initView throws.
        dataBean= (PostItemInfoResponse.DataBean) getIntent().getSerializableExtra("data");
    }

    private void initView(){
        collapsingToolbarLayout.setTitle(dataBean.getItemName());
        tvContent.setText(dataBean.getItemRemark());
        GlideUtils.INSTANCE.normal(this,dataBean.getItemPicture(),ivPhoto);
    }
    private void setAdapter(){
        listData=new ArrayList<>();
        adapter=new CommonAdapter<PostMusicInfoResponse.DataBean>(R.layout.item_home_self,listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostMusicInfoResponse.DataBean item, int position) {
                helper.setText(R.id.tv_item_title,item.getInfoTitle())
                        .setText(R.id.tvReadCount,item.getHitsCount())
                        .setText(R.id.tvSelfType,yinyue);
                ImageView image= (ImageView) helper.getView(R.id.iv_item_photo);
                GlideUtils.INSTANCE.normal(MusicListActivity.this,item.getInfoCover(),image);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
    private void setListener(){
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
                // Hand the selected position and the playlist to the player via the cache (30 days)
                aCache.put("music_target_position",String.valueOf(position), 2592000);
                // All loaded rows are cached, not just the tapped one, under the same key that
                // onActivityResult reads back.
                aCache.put("music_list",new MusicAcacheBean(getAchacheList()),2592000);
                listData.get(position).getRemark();
                MusicActivity.actionStart(MusicListActivity.this, null);
            }
        });
    }
    /**
     * Each row is mapped in order to a MusicBean with its ID, title, cover, origin, favourite
     * status and remark, so list indices match adapter positions.
     */
    private ArrayList<MusicBean> getAchacheList(){
        ArrayList<MusicBean> list=new ArrayList<>();
        for (PostMusicInfoResponse.DataBean data:listData){
            list.add(new MusicBean(data.getInfoID(),data.getInfoTitle(), data.getInfoCover(),data.getInfoOrigin(),data.getFavoriteStatus(),data.getRemark()));
        }
        return list;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Sync favourite states changed in the player back into the list
        if (resultCode==Activity.RESULT_OK&&requestCode==2){
            // Each cached bean is matched to a row by info ID, and the inner loop stops at the
            // first match. Beans with no matching row are skipped.
            List<MusicBean> list=((MusicAcacheBean)aCache.getAsObject("music_list")).getList();
            for (MusicBean bean:list){
                for (int i=0;i<listData.size();i++)
                    if (listData.get(i).getInfoID().equals(bean.getId())){
                        listData.get(i).setFavoriteStatus(bean.getFavoriteState());
                        break;
                    }
            }
        }
    }
    private void loadData() {
        // Unlike the article list, this request sends only the page and the item ID, with no
        // query.
        SelfApiManager.builder().postMusicInfoForBCDoctor(String.valueOf(pageIndex),dataBean.getItemID(),new CommonDisposableObserver<PostMusicInfoResponse>(){
            @Override
            public void onNext(PostMusicInfoResponse response) {
                // A non-zero code shows the server message and, for a later page, rolls back the
                // page and marks load-more failed, as onError does.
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
                // A failed later page decrements pageIndex so the next load-more retries the same
                // page. A failed first page changes nothing.
                if (pageIndex>0) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
            }
        },this);
    }
    /**
     * Page 0 replaces the list and disables load-more when fewer than 10 items arrive. For
     * example, a later page of 3 marks loading complete, signals the end and appends the 3 rows.
     */
    private void setDate(List<PostMusicInfoResponse.DataBean> date){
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
    public void onViewClicked() {
        finish();
    }

    /**
     * The item is stored under "data", the key that handleIntent reads, and it must be
     * Serializable for that cast to succeed.
     */
    public static void actionStart(Context context,PostItemInfoResponse.DataBean data){
        Intent intent=new Intent(context,MusicListActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }
}
