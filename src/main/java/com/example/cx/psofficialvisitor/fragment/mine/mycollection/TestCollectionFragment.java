/*
 * Shows the user's saved tests as one kind of favorites list on top of BaseCollectionFragment, and
 * opens the test paper's detail screen when a row is tapped.
 */
package com.example.cx.psofficialvisitor.fragment.mine.mycollection;

import android.os.Bundle;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity;
import com.example.cx.psofficialvisitor.api.bean.my.PostMyFavoriteForSelfResponse;

import java.util.List;

/**
 * 我的测试收藏
 */

public class TestCollectionFragment extends BaseCollectionFragment implements BaseCollectionFragment.OnItemClickListener {

    public static TestCollectionFragment newInstance() {
        Bundle args = new Bundle();
        TestCollectionFragment fragment = new TestCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Registers this fragment so row taps reach onItemClick below.
        setOnItemClickListener(this);
    }

    @Override
    protected String getType() {
        return "11";
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_test_list;
    }

    @Override
    void getItemData(List<PostMyFavoriteForSelfResponse.DataBean> data) {

    }

    @Override
    public void onItemClick(List<PostMyFavoriteForSelfResponse.DataBean> data, int position) {
        // Reads the paper ID and publish ID from the tapped row of the list passed in, and opens
        // the detail screen with both.
        TestPaperInfoActivity.APIs.actionStart(getActivity(),data.get(position).getPaperID(),data.get(position).getPublishID());
    }

}
