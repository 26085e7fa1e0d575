/*
 * Lists all videos by giving class "462" and its header resources to AllMaterialListActivity. A
 * row click copies that row, including its list position, into a VideoBean and opens
 * VideoPlayActivity. On a RESULT_OK result with request code 1, the favourite state is read back
 * from VideoPlayActivity.APIs.bean and written onto the row at that bean's stored position.
 */
package com.example.cx.psofficialvisitor.activity.self;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.self.PostAllMusicInfoResponse;
import com.example.cx.psofficialvisitor.bean.VideoBean;

/**
 * All videos (the self page's "more" of its video section); a row opens VideoPlayActivity and its
 * favourite state is synced back on return.
 */
public class AllVideoListActivity extends AllMaterialListActivity {

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, AllVideoListActivity.class));
    }

    @Override
    protected String classId() {
        return "462";
    }

    @Override
    protected int titleRes() {
        return R.string.xlsp;
    }

    @Override
    protected int photoRes() {
        return R.mipmap.icon_all_video;
    }

    @Override
    protected int contentRes() {
        return R.string.all_video_content;
    }

    @Override
    protected void onRowClick(int position) {
        PostAllMusicInfoResponse.DataBean item = listData.get(position);
        VideoBean videoBean = new VideoBean.Builder().materialID(item.getInfoID())
                .materialName(item.getInfoTitle())
                .materialPath(item.getInfoOrigin())
                .materialCoverURL(item.getInfoCover())
                .remark(item.getRemark())
                .favoriteStatus(item.getFavoriteStatus())
                .materialAllRights(item.getMaterialAllRights())
                .listPosition(position)
                .build();
        VideoPlayActivity.APIs.INSTANCE.actionStart(this, null, videoBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The saved index is used directly, so listData must still hold the same rows as when
            // the row was clicked.
            listData.get(VideoPlayActivity.APIs.bean.getListPosition()).setFavoriteStatus(VideoPlayActivity.APIs.bean.getFavoriteStatus());
        }
    }
}
