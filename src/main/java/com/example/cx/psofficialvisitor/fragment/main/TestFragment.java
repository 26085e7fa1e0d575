/*
 * Shows a two-tab pager of test pages with a search button, and switches to the second tab in two
 * cases: a stored flag at setup, or a sticky event of type 10001. afterCreate loads the tab
 * titles, builds the pager, labels the tabs and wires the search icon, in that order, because
 * initTablayout needs both mTitles and the fragment list. Events are received only between onStart
 * and onStop, where the fragment registers with and unregisters from the default EventBus.
 */
package com.example.cx.psofficialvisitor.fragment.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.test.TestSearchActivity;
import com.example.cx.psofficialvisitor.adapter.MainPageAdapter;
import com.example.cx.psofficialvisitor.base.BaseFragment;
import com.example.cx.psofficialvisitor.bean.ActionEvent;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.fragment.test.PerTestFragment;
import com.example.cx.psofficialvisitor.fragment.test.SystemTestFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestFragment extends BaseFragment {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_search)
    ImageView ivSearch;


    /**
     * Tab titles come from a string array resource, which must hold at least as many entries as
     * there are fragments or initTablayout runs past its end.
     */
    private String[] mTitles;
    /**
     * Created once and then reused, so rebuilding the view keeps the same two child fragment
     * instances.
     */
    private List<Fragment> fragments = null;

    public TestFragment() {
    }

    public static TestFragment newInstance() {
        Bundle args = new Bundle();
        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mTitles = getActivity().getResources().getStringArray(R.array.test_fragment_tab);
        setAdapter();
        initTablayout();
        setListener();
    }

    private void setAdapter() {
        if (fragments == null){
            fragments = new ArrayList<>();
            fragments.add(PerTestFragment.Companion.newInstance());
            fragments.add(SystemTestFragment.newInstance());
        }
        // The child fragment manager scopes the pages to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new MainPageAdapter(getChildFragmentManager(),fragments));
        //has_publish不为"0"时切换到第二个标签页
        if (!SharedPreferUtil.getSharedValue("has_publish","0").equals("0")){
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the subscriber is sticky, registering here delivers the last posted ActionEvent
        // even if it was posted while this fragment was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initTablayout(){
        // setupWithViewPager creates one tab per adapter page, so labels are set only after it;
        // getTabAt(i) refers to a created tab for each i below the fragment count.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < fragments.size(); i++) {
            tabLayout.getTabAt(i).setText(mTitles[i]);
        }
    }

    private void setListener(){
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestSearchActivity.APIs.INSTANCE.actionStart(Objects.requireNonNull(getActivity()));
            }
        });
    }

    //收到事件10001时切换到测试页的第二个标签页
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent event) {
        // Events of any other type are ignored and stay sticky.
        if (event.getEventType() == 10001) {
            // The host must be a MainActivity; getActivity returns null once the fragment is
            // detached, hence the check.
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.toTest();
            }
            viewPager.setCurrentItem(1);
            //移除粘性事件
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
