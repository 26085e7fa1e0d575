/*
 * Lists all music items by giving class "463" and its header resources to AllMaterialListActivity,
 * and exchanges playback data through aCache. A row click stores its position and the whole list,
 * converted to MusicBean, under two cache keys, then opens MusicActivity. When a RESULT_OK result
 * with request code 2 comes back, the cached list is read again and each track's favourite state
 * is copied onto the row with the same InfoID.
 */
package com.example.cx.psofficialvisitor.activity.self;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.self.PostAllMusicInfoResponse;
import com.example.cx.psofficialvisitor.music.activity.MusicActivity;
import com.example.cx.psofficialvisitor.music.bean.MusicAcacheBean;
import com.example.cx.psofficialvisitor.music.bean.MusicBean;

import java.util.ArrayList;

/**
 * All music (the self page's "more" of its music section); a row hands the loaded rows to
 * MusicActivity through the cache, as MusicListActivity does, and the favourite states come back
 * the same way.
 */
public class AllMusicListActivity extends AllMaterialListActivity {

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, AllMusicListActivity.class));
    }

    @Override
    protected String classId() {
        return "463";
    }

    @Override
    protected int titleRes() {
        return R.string.xlyy;
    }

    @Override
    protected int photoRes() {
        return R.mipmap.icon_all_music;
    }

    @Override
    protected int contentRes() {
        return R.string.all_music_content;
    }

    @Override
    protected void onRowClick(int position) {
        // Both keys are written before MusicActivity starts. The position is stored as text and
        // indexes the list cached on the next line.
        aCache.put("music_target_position", String.valueOf(position), 2592000);
        aCache.put("music_list", new MusicAcacheBean(getCacheList()), 2592000);
        MusicActivity.actionStart(this, null);
    }

    private ArrayList<MusicBean> getCacheList() {
        ArrayList<MusicBean> list = new ArrayList<>();
        // Built in listData order, so the stored position points at the clicked row in this list
        // as well.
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
                    // Rows are matched by InfoID and the search stops at the first equal row;
                    // cached tracks with no matching row are skipped.
                    if (row.getInfoID().equals(music.getId())) {
                        row.setFavoriteStatus(music.getFavoriteState());
                        break;
                    }
                }
            }
        }
    }
}
