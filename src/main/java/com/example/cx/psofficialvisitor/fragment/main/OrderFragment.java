/*
 * Shows two child fragments, CounselorFragment and OrganizationFragment, as swipeable pages under
 * a tab strip. afterCreate builds the page adapter first and only then ties the TabLayout to the
 * ViewPager, because the tabs are created from the adapter's pages and can be titled only after
 * that. The views, the search-icon click that calls onViewClicked, and the two title strings
 * zixunshi and jigou are all set by OrderFragment_ViewBinding, so they must be in place before
 * afterCreate runs.
 */
package com.example.cx.psofficialvisitor.fragment.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.order.SearchCounselorActivity;
import com.example.cx.psofficialvisitor.adapter.MainPageAdapter;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.fragment.order.CounselorFragment;
import com.example.cx.psofficialvisitor.fragment.order.OrganizationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号界面(咨询)
 */
public class OrderFragment extends BaseFragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Stays null until the first setAdapter call; after that the same two child fragments are
     * reused.
     */
    private List<Fragment> fragments = null;

    String zixunshi;
    String jigou;

    public static OrderFragment newInstance() {
        Bundle args = new Bundle();
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setAdapter();
        initTablayout();
    }

    private void setAdapter() {
        // Builds the page list only once, so a repeat call wraps the existing fragments in a new
        // adapter instead of creating new child fragments.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(CounselorFragment.newInstance());
            fragments.add(OrganizationFragment.newInstance());
        }
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        viewPager.setAdapter(new MainPageAdapter(getChildFragmentManager(), fragments));
    }

    private void initTablayout() {
        tabLayout.setupWithViewPager(viewPager);
        // Titles follow the page order: tab 0 (CounselorFragment) gets zixunshi and tab 1
        // (OrganizationFragment) gets jigou.
        String[] titles = {zixunshi, jigou};
        for (int i = 0; i < fragments.size(); i++) {
            // Assumes setupWithViewPager produced one tab per fragment; titles has exactly two
            // entries to match the two pages.
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }

    public void onViewClicked() {
            SearchCounselorActivity.APIs.actionStart(getActivity());
    }
}
