/*
 * Shows a search screen whose tabs each host a page fragment. afterCreate plays a slide-in
 * transition, fills the pager with six fragments, and then attaches the tab bar and gives each tab
 * a custom text view. The pager must be set up first because the tab bar builds its tabs from the
 * pager's adapter. Tapping the back icon calls finish, which adds the matching slide-out
 * transition.
 */
package com.example.cx.psofficialvisitor.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.adapter.MainPageAdapter;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.fragment.home.AllSelFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeSelectorActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_selector)
    EditText etSelector;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Pages in tab order. Its size also bounds the tab loop, so the titles array needs at least as
     * many entries as this list.
     */
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homeselector;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.home_selector_right_in, 0);
        initViewpager();
        initTabLayout();
    }

    private void initViewpager() {
        fragments = new ArrayList<>();
        fragments.add(AllSelFragment.newInstance());
        fragments.add(AllSelFragment.newInstance());
        fragments.add(AllSelFragment.newInstance());
        fragments.add(AllSelFragment.newInstance());
        fragments.add(AllSelFragment.newInstance());
        fragments.add(AllSelFragment.newInstance());

        viewPager.setAdapter(new MainPageAdapter(getSupportFragmentManager(), fragments));
        // With six pages the limit is 5, so every page stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

    }

    private void initTabLayout() {
        // Creates one tab per adapter page. The getTabAt calls below rely on these tabs already
        // existing.
        tabLayout.setupWithViewPager(viewPager);
        String[] titlesArray = {"全部", "咨询师", "测试", "文章", "音乐", "视频"};
        for (int i = 0; i < fragments.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.tab_text, null);
            TextView tv = v.findViewById(R.id.tab_text);
            tv.setText(titlesArray[i]);
            tabLayout.getTabAt(i).setCustomView(v);
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the exit animation replaces the default one for this
        // close.
        overridePendingTransition(0, R.anim.home_selector_right_out);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HomeSelectorActivity.class) ;
        context.startActivity(intent);
    }
}
