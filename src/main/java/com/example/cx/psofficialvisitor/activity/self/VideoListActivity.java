/*
 * Shows one item, passed in through the intent, as a collapsing header above a paged list of its
 * media entries loaded with SelfApiManager.postMusicInfoForBCDoctor. pageIndex starts at 0; each
 * load-more request raises it before loading and each failed later page lowers it again. Tapping a
 * row packs the entry into a VideoBean, including its list position, and opens VideoPlayActivity.
 * When that screen returns RESULT_OK, the favorite status in VideoPlayActivity.APIs.bean is copied
 * back to the matching row. The view fields and labels are assigned from outside, as
 * VideoListActivity_ViewBinding does, and must be set before afterCreate runs.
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
import com.example.cx.psofficialvisitor.bean.VideoBean;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity {
    RecyclerView recyclerView;
    TextView tvContent;
    ImageView ivPhoto;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private CommonAdapter<PostMusicInfoResponse.DataBean> adapter;
    private List<PostMusicInfoResponse.DataBean> listData;

    private PostItemInfoResponse.DataBean dataBean;
    /**
     * Zero-based page number sent to the server as text; it stays 0 if the first page fails.
     */
    private int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_self_list;
    }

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
        // statusStyle runs before the layout is set, so it applies before any content view exists.
        statusStyle();
        super.setContentView(layoutResID);
    }

    private void handleIntent() {
        // If the "data" extra is absent, dataBean stays null and initView throws a
        // NullPointerException.
        dataBean = (PostItemInfoResponse.DataBean) getIntent().getSerializableExtra("data");
    }

    private void initView() {
        collapsingToolbarLayout.setTitle(dataBean.getItemName());
        tvContent.setText(dataBean.getItemRemark());
        GlideUtils.INSTANCE.normal(this, dataBean.getItemPicture(), ivPhoto);
    }

    /**
     * Row type labels read from string resources by the binding class; mConvert chooses between
     * them.
     */
    String yinpin, shipin;

    private void setAdapter() {
        listData = new ArrayList<>();
        adapter = new CommonAdapter<PostMusicInfoResponse.DataBean>(R.layout.item_home_self, listData) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostMusicInfoResponse.DataBean item, int position) {
                helper.setText(R.id.tv_item_title, item.getInfoTitle())
                        .setText(R.id.tvReadCount, item.getHitsCount());
                // An info type of "02" gets the yinpin label, and every other type, including an
                // empty one, gets shipin.
                if (item.getInfoType().equals("02")) {
                    helper.setText(R.id.tvSelfType, yinpin);
                } else {
                    helper.setText(R.id.tvSelfType, shipin);
                }
                ImageView imageView = helper.getView(R.id.iv_item_photo);
                GlideUtils.INSTANCE.normal(VideoListActivity.this, item.getInfoCover(), imageView);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so loadData asks for the next page; the
                // failure paths undo this.
                pageIndex++;
                loadData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes listData, which after the first page is the same list object
                // that was passed to setNewData.
                PostMusicInfoResponse.DataBean dataBean = listData.get(position);
                // listPosition travels with the bean so onActivityResult can find the row to
                // update.
                VideoBean videoBean = new VideoBean.Builder().materialID(dataBean.getInfoID())
                        .materialName(dataBean.getInfoTitle())
                        .materialPath(dataBean.getInfoOrigin())
                        .materialCoverURL(dataBean.getInfoCover())
                        .remark(dataBean.getRemark())
                        .favoriteStatus(dataBean.getFavoriteStatus())
                        .materialAllRights(dataBean.getMaterialAllRights())
                        .listPosition(position)
                        .build();

                VideoPlayActivity.APIs.INSTANCE.actionStart(VideoListActivity.this, null, videoBean);
            }
        });
    }

    private void loadData() {
        SelfApiManager.builder().postMusicInfoForBCDoctor(String.valueOf(pageIndex), dataBean.getItemID(), new CommonDisposableObserver<PostMusicInfoResponse>() {
            @Override
            public void onNext(PostMusicInfoResponse response) {
                // Only Code 0 is a success; any other code shows the server message and, for a later
                // page, fails it as onError does.
                if (response.Code == 0) {
                    setDate(response.getData());
                } else {
                    showToast(response.Message);
                    if (pageIndex > 0) {
                        pageIndex--;
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only later pages are rolled back and marked failed; a failed first page leaves
                // the list empty at page 0.
                if (pageIndex > 0) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
            }
        }, this);
    }

    /**
     * Ten rows is treated as a full page. For example, if page 0 returns 7 rows, they replace the
     * data and load-more is switched off. If page 2 returns 4 rows, the loading state is finished,
     * the end is marked and the rows are appended. A later page with exactly 10 rows keeps
     * load-more on.
     */
    private void setDate(List<PostMusicInfoResponse.DataBean> dataBeen) {
        if (pageIndex == 0) {
            listData = dataBeen;
            adapter.setNewData(dataBeen);
            if (dataBeen.size() < 10) {
                adapter.setEnableLoadMore(false);
            }
        } else {
            adapter.loadMoreComplete();
            if (dataBeen.size() < 10) {
                adapter.loadMoreEnd();
            }
            adapter.addData(dataBeen);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted, and the row is picked by the list position stored in the
        // shared static bean.
        if (resultCode == Activity.RESULT_OK) {
            listData.get(VideoPlayActivity.APIs.bean.getListPosition()).setFavoriteStatus(VideoPlayActivity.APIs.bean.getFavoriteStatus());
        }
    }

    /**
     * Bound to the back icon by the binding class; closing the activity is all it does.
     */
    public void onViewClicked() {
        finish();
    }


    /**
     * Puts the item under the "data" key that handleIntent reads back as a Serializable.
     */
    public static void actionStart(Context context, PostItemInfoResponse.DataBean dataBeen) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("data", dataBeen);
        context.startActivity(intent);
    }
}
