/*
 * Lists the user's saved videos through BaseCollectionFragment and plays one when it is tapped.
 * getItemData keeps the loaded rows in mBeanList. onItemClick turns the tapped row into a
 * VideoBean, including its list position, and starts VideoPlayActivity. onActivityResult then
 * reads that activity's static bean and copies its favorite status back into the matching row.
 */
package com.example.cx.psofficialvisitor.fragment.mine.mycollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.self.VideoPlayActivity;
import com.example.cx.psofficialvisitor.api.bean.my.PostMyFavoriteForSelfResponse;
import com.example.cx.psofficialvisitor.bean.VideoBean;

import java.util.List;

/**
 * 我的视频收藏
 */

public class VideoCollectionFragment extends BaseCollectionFragment
        implements BaseCollectionFragment.OnItemClickListener {

    public static VideoCollectionFragment newInstance() {
        Bundle args = new Bundle();
        VideoCollectionFragment fragment = new VideoCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rows from the last getItemData call. This must be set before any tap or activity result
     * arrives, since both index into it.
     */
    private List<PostMyFavoriteForSelfResponse.DataBean> mBeanList;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setOnItemClickListener(this);
    }

    @Override
    void getItemData(List<PostMyFavoriteForSelfResponse.DataBean> data) {
        mBeanList = data;
    }

    @Override
    public void onItemClick(List<PostMyFavoriteForSelfResponse.DataBean> data, int position) {
        // The row is taken from mBeanList, not from the data argument.
        PostMyFavoriteForSelfResponse.DataBean mBean = mBeanList.get(position);

        // listPosition records which row was opened so onActivityResult can find it again; for
        // example, tapping row 2 later yields a bean whose getListPosition() is 2.
        VideoBean bean = new VideoBean.Builder()
                .materialID(mBean.getInfoID())
                .materialName(mBean.getInfoTitle())
                .materialPath(mBean.getInfoOrigin())
                .materialCoverURL(mBean.getInfoCover())
                .remark(mBean.getRemark())
                .favoriteStatus(mBean.getFavoriteStatus())
                .materialAllRights(mBean.getMaterialAllRights())
                .listPosition(position)
                .build();
        VideoPlayActivity.APIs.INSTANCE.actionStart(getActivity(),this,bean);
    }

    @Override
    protected String getType() {
        return "03";
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_home_self;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only on RESULT_OK, the favorite status left on the played video's bean is written
            // into the row at its recorded position, so the list shows a change made during
            // playback.
            mBeanList.get(VideoPlayActivity.APIs.bean.getListPosition())
                    .setFavoriteStatus(VideoPlayActivity.APIs.bean.getFavoriteStatus());
        }
    }
}
