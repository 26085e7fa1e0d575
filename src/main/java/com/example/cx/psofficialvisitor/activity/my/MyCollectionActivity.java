/*
 * Shows the user's collections as five swipeable pages, one per collection kind, under a tab strip
 * labelled from tabs. afterCreate runs setup in a fixed order: the title, then the pager adapter,
 * then the tabs built from that adapter, then the back-navigation listener. initView reads
 * tvToolTitle and wdsc, so both must be set before afterCreate runs.
 */
package com.example.cx.psofficialvisitor.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.adapter.MainPageAdapter;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.fragment.mine.mycollection.ArticleCollectionFragment;
import com.example.cx.psofficialvisitor.fragment.mine.mycollection.CounselorCollectionFragment;
import com.example.cx.psofficialvisitor.fragment.mine.mycollection.MusicCollectionFragment;
import com.example.cx.psofficialvisitor.fragment.mine.mycollection.TestCollectionFragment;
import com.example.cx.psofficialvisitor.fragment.mine.mycollection.VideoCollectionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：我的收藏
 */
public class MyCollectionActivity extends BaseActivity{

  Toolbar toolbar;
  TextView tvToolTitle;
  TabLayout tabLayout;
  ViewPager viewPager;

  /*
   * 收藏页五个标签标题
   */
  private int[] tabs = {R.string.wenzhang, R.string.yinyue, R.string.shipin, R.string.ceshi,
      R.string.zixunshi};
  private List<Fragment> fragments = new ArrayList<>();

  String wdsc;

  @Override
  protected int getLayoutId(){
    return R.layout.activity_mycollection;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState){
    initView();
    setAdapter();
    initTabLayout();
    setListener();
  }

  private void initView(){
    tvToolTitle.setText(wdsc);
  }

  private void setAdapter(){
    // The list is filled only while empty, so a repeated call reuses the same five fragments
    // instead of appending duplicates.
    if (fragments.isEmpty()) {
      fragments.add(ArticleCollectionFragment.newInstance());
      fragments.add(MusicCollectionFragment.newInstance());
      fragments.add(VideoCollectionFragment.newInstance());
      fragments.add(TestCollectionFragment.newInstance());
      fragments.add(CounselorCollectionFragment.Companion.newInstance());
    }

    viewPager.setAdapter(new MainPageAdapter(getSupportFragmentManager(), fragments));
    // With five fragments the limit is 4, so every page stays alive while any one is shown and
    // swiping never recreates a page.
    viewPager.setOffscreenPageLimit(fragments.size() - 1);
  }

  private void initTabLayout(){
    // setupWithViewPager rebuilds the tabs from the adapter, so the texts are set after it.
    // getTabAt returns null for an index past the tab count, so the adapter must yield at least
    // tabs.length pages.
    tabLayout.setupWithViewPager(viewPager);
    for (int i = 0; i < tabs.length; i++) {
      tabLayout.getTabAt(i).setText(tabs[i]);
    }
  }

  private void setListener(){
    toolbar.setNavigationOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v){
        finish();
      }
    });
  }

  /**
   * Starts the screen with no extras.
   */
  public static void actionStart(Context context) {
    Intent intent = new Intent(context, MyCollectionActivity.class);
    context.startActivity(intent);
  }
}
