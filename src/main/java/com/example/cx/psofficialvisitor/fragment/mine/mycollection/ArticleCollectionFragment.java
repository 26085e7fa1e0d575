/*
 * Lists the user's favorited articles through the shared collection screen, opens a tapped article
 * in WebActivity, and copies its favorite state back on return. It gives the base class the type
 * code "0001" and the item layout, and registers itself as the item click listener. It keeps the
 * latest loaded list so onActivityResult can update the tapped entry.
 */
package com.example.cx.psofficialvisitor.fragment.mine.mycollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.activity.WebIntentBean;
import com.example.cx.psofficialvisitor.api.bean.my.PostMyFavoriteForSelfResponse;

import java.util.List;

public class ArticleCollectionFragment extends BaseCollectionFragment implements BaseCollectionFragment.OnItemClickListener {

    /**
     * The same list instance the adapter shows, so writing a favorite status here changes the
     * adapter's data.
     */
    private List<PostMyFavoriteForSelfResponse.DataBean> mBeanList;
    public ArticleCollectionFragment() {
    }

    public static ArticleCollectionFragment newInstance(){
        Bundle args = new Bundle();
        ArticleCollectionFragment fragment = new ArticleCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Registered after super.afterCreate, which has already started the first load; taps can
        // only arrive once rows exist.
        setOnItemClickListener(this);
    }

    @Override
    protected String getType() {
        return "0001";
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
        // The position is passed along and later read back through
        // WebActivity.APIs.getListposition in onActivityResult to find the entry to update.
        WebActivity.APIs.INSTANCE.actionStart(getActivity(),this, WebEnum.ARTICLE, position,new WebIntentBean(listData.get(position).getInfoTitle(), listData.get(position).getInfoOrigin(), listData.get(position).getInfoID(), "", listData.get(position).getFavoriteStatus(), listData.get(position).getPaperCoverURL()));
    }

    /**
     * 从文章页返回后同步收藏状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs a successful result, request code 3, and a loaded list; any other result leaves
        // the data untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 3 && mBeanList != null){
            mBeanList.get(WebActivity.APIs.INSTANCE.getListposition()).setFavoriteStatus(WebActivity.APIs.INSTANCE.getDataBean().getFavoriteState());
        }
    }
}
