/*
 * Lists the user's favorited music through the shared collection screen. A tap caches the whole
 * list and the tapped position in aCache and then opens MusicActivity. On return it copies
 * favorite states back from the cached list by matching IDs. The type code "02" and the item
 * layout are given to the base class.
 */
package com.example.cx.psofficialvisitor.fragment.mine.mycollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.my.PostMyFavoriteForSelfResponse;
import com.example.cx.psofficialvisitor.music.activity.MusicActivity;
import com.example.cx.psofficialvisitor.music.bean.MusicAcacheBean;
import com.example.cx.psofficialvisitor.music.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

public class MusicCollectionFragment extends BaseCollectionFragment implements BaseCollectionFragment.OnItemClickListener {

    /**
     * The list last delivered by getItemData, which is the same instance the adapter displays.
     */
    private List<PostMyFavoriteForSelfResponse.DataBean> mBeanList;
    public MusicCollectionFragment() {
    }

    public static MusicCollectionFragment newInstance(){
        Bundle args = new Bundle();
        MusicCollectionFragment fragment = new MusicCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setOnItemClickListener(this);
    }

    @Override
    protected String getType() {
        return "02";
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_home_self;
    }

    @Override
    void getItemData(List<PostMyFavoriteForSelfResponse.DataBean> listData) {
        this.mBeanList = listData;
    }

    @Override
    public void onItemClick(List<PostMyFavoriteForSelfResponse.DataBean> listData, int position) {
        //将音乐数据转换成本地数据集缓存30天
        aCache.put("music_target_position",String.valueOf(position),2592000);
        // The whole list is cached under its own key, not just the tapped item, and both keys are
        // written before MusicActivity starts.
        aCache.put("music_list",new MusicAcacheBean(getAchacheList(listData)),2592000);
        MusicActivity.actionStart(getActivity(),this);
    }

    /**
     * Copies each favorite into a MusicBean in the same order, so the cached position indexes the
     * same entry.
     */
    private ArrayList<MusicBean> getAchacheList(List<PostMyFavoriteForSelfResponse.DataBean> listData){
        ArrayList<MusicBean> musicList = new ArrayList<>();
        for (PostMyFavoriteForSelfResponse.DataBean dataBean : listData) {
            musicList.add(new MusicBean(dataBean.getInfoID(),dataBean.getInfoTitle(),dataBean.getInfoCover(),dataBean.getInfoOrigin(),dataBean.getFavoriteStatus(),dataBean.getRemark()));
        }
        return musicList;
    }

    /**
     * 从音乐页返回后按缓存同步收藏状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 2 triggers the sync.
        if (resultCode == Activity.RESULT_OK && requestCode == 2){
            MusicAcacheBean musicAcacheBean = (MusicAcacheBean) aCache.getAsObject("music_list");
            // For each cached track, the first list entry with the same InfoID takes its favorite
            // state, and tracks with no match are skipped; for example, 20 cached tracks against
            // 20 entries means at most 400 comparisons.
            for (MusicBean music : musicAcacheBean.getList()) {
                for (int i = 0;i < mBeanList.size();i++){
                    if (mBeanList.get(i).getInfoID().equals(music.getId())){
                        mBeanList.get(i).setFavoriteStatus(music.getFavoriteState());
                        break;
                    }
                }
            }
        }
    }
}
