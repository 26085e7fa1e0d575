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
import com.example.cx.psofficialvisitor.api.bean.self.PostAllMusicInfoResponse;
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

/**
 * All music (the self page's "more" of its music section), paged by 10 like AllBookListActivity;
 * a row hands the loaded rows to MusicActivity through the cache, as MusicListActivity does, and
 * the favourite states come back the same way.
 */
public class AllMusicListActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private CommonAdapter<PostAllMusicInfoResponse.DataBean> adapter;

    private int pageIndex = 0;

    private List<PostAllMusicInfoResponse.DataBean> listData;

    @Override
    public void setContentView(int layoutResID) {
        statusStyle();
        super.setContentView(layoutResID);
    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, AllMusicListActivity.class));
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        ((CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout)).setTitle(getString(R.string.xlyy));
        GlideUtils.INSTANCE.normal(this, R.mipmap.icon_all_music, (ImageView) findViewById(R.id.iv_photo));
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.all_music_content);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setAdapter();
        loadData();
    }

    private void setAdapter() {
        listData = new ArrayList<>();
        adapter = new CommonAdapter<PostAllMusicInfoResponse.DataBean>(R.layout.item_home_self, listData) {
            @Override
            protected void mConvert(BaseViewHolder holder, PostAllMusicInfoResponse.DataBean item, int position) {
                holder.setText(R.id.tv_item_title, item.getInfoTitle())
                        .setText(R.id.tvReadCount, item.getHitsCount())
                        .setText(R.id.tvSelfType, item.getItemName());
                GlideUtils.INSTANCE.normal(AllMusicListActivity.this, item.getInfoCover(), (ImageView) holder.getView(R.id.iv_item_photo));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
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
                aCache.put("music_target_position", String.valueOf(position), 2592000);
                aCache.put("music_list", new MusicAcacheBean(getCacheList()), 2592000);
                MusicActivity.actionStart(AllMusicListActivity.this, null);
            }
        });
    }

    private void loadData() {
        SelfApiManager.builder().postAllMusicInfo(String.valueOf(pageIndex), "463", new CommonDisposableObserver<PostAllMusicInfoResponse>() {
            @Override
            public void onNext(PostAllMusicInfoResponse value) {
                if (value.Code == 0) {
                    setData(value.getData());
                } else {
                    showToast(value.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (pageIndex > 0) {
                    --pageIndex;
                }
            }
        }, this);
    }

    private void setData(List<PostAllMusicInfoResponse.DataBean> list) {
        if (pageIndex == 0) {
            listData = list;
            adapter.setNewData(listData);
            if (list.size() < 10) {
                adapter.setEnableLoadMore(false);
            }
        } else {
            adapter.loadMoreComplete();
            if (list.size() < 10) {
                adapter.loadMoreEnd();
            }
            adapter.addData(list);
        }
    }

    private ArrayList<MusicBean> getCacheList() {
        ArrayList<MusicBean> list = new ArrayList<>();
        for (PostAllMusicInfoResponse.DataBean data : listData) {
            list.add(new MusicBean(data.getInfoID(), data.getInfoTitle(), data.getInfoCover(), data.getInfoOrigin(), data.getFavoriteStatus(), data.getRemark()));
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            for (MusicBean music : ((MusicAcacheBean) aCache.getAsObject("music_list")).getList()) {
                for (PostAllMusicInfoResponse.DataBean row : listData) {
                    if (row.getInfoID().equals(music.getId())) {
                        row.setFavoriteStatus(music.getFavoriteState());
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_self_list;
    }
}
