package com.example.cx.psofficialvisitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.cx.psofficialvisitor.activity.order.CounselorDetailsActivity;
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.fragment.main.HomeFragment;
import com.example.cx.psofficialvisitor.fragment.main.SelfFragment;
import com.example.cx.psofficialvisitor.fragment.main.TestFragment;
import com.example.cx.psofficialvisitor.core.MessageEventBus;
import com.example.cx.psofficialvisitor.deeplink.DeepLinkArticleActivity;
import com.example.cx.psofficialvisitor.deeplink.DeepLinkBean;
import com.example.cx.psofficialvisitor.fragment.main.OrderFragment;
import com.example.cx.psofficialvisitor.fragment.mine.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's home: a bottom tab bar over the tab fragments. One instance is reused (singleTask in
 * the manifest); each tab's fragment is made on its first selection and then only hidden and
 * shown, so its view and state stay alive. It also opens the deep link that
 * DeepLinkBaseActivity left as a sticky event (code 48) while this screen was not running.
 */
public class MainActivity extends BaseActivity {
    private static final String TAB_HOME = "home";
    private static final String TAB_CONSULT = "consult";
    private static final String TAB_TEST = "test";
    private static final String TAB_SELF = "self";
    private static final String TAB_MINE = "mine";
    private static final String STATE_TAB = "tab";
    /** MessageEventBus code of a deep link waiting for this screen (DeepLinkBean). */
    private static final int CODE_DEEP_LINK = 48;

    /**
     * The bottom tabs in bar order. A fragment joins the bar with one line, e.g.
     * {@code new Tab(TAB_HOME, R.string.tab_home, HomeFragment::newInstance),}
     */
    private static final Tab[] TABS = {
            new Tab(TAB_HOME, R.string.tab_home, HomeFragment::newInstance),
            new Tab(TAB_CONSULT, R.string.tab_consult, OrderFragment::newInstance),
            new Tab(TAB_TEST, R.string.tab_test, TestFragment::newInstance),
            new Tab(TAB_SELF, R.string.tab_self, SelfFragment::newInstance),
            new Tab(TAB_MINE, R.string.tab_mine, MineFragment::newInstance),
    };

    private TabLayout tabLayout;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.tab_main);
        for (Tab tab : TABS) {
            // Added unselected: addTab would otherwise select the first tab at once, before the
            // listener exists, and the later select() of tab 0 would count as a reselect, so no
            // fragment would be shown.
            tabLayout.addTab(tabLayout.newTab().setText(tab.title).setTag(tab), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show((Tab) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After recreation the tab fragments come back under their keys, so restoring the index
        // makes show() reveal the old fragment instead of adding a second one.
        int selected = savedInstanceState == null ? 0 : savedInstanceState.getInt(STATE_TAB);
        if (selected < tabLayout.getTabCount()) {
            tabLayout.getTabAt(selected).select();
        }
        // Registered after the first tab is shown: a pending sticky deep link is delivered during
        // register and starts its screen over the home tab.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, tabLayout.getSelectedTabPosition());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Switches to the test tab (HomeFragment's test shortcut, TestFragment's event 10001). */
    public void toTest() {
        select(TAB_TEST);
    }

    /** Switches to the consult tab (HomeFragment's consult shortcut). */
    public void toConsult() {
        select(TAB_CONSULT);
    }

    /**
     * An unknown key leaves the selection as it is.
     */
    private void select(String key) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (key.equals(((Tab) tab.getTag()).key)) {
                tab.select();
                return;
            }
        }
    }

    /** Hides the other tab fragments and shows this one, adding it the first time. */
    private void show(Tab tab) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments not yet created have no tag match and are skipped; all others are hidden so
        // only one tab is visible.
        for (Tab other : TABS) {
            Fragment fragment = manager.findFragmentByTag(other.key);
            if (other != tab && fragment != null) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag(tab.key);
        if (fragment == null) {
            // The tab key doubles as the fragment tag, which is how later selections and a
            // recreated activity find it.
            transaction.add(R.id.fl_main, tab.factory.create(), tab.key);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    /** A deep link opened before this screen ran: open its target now, once. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {
        if (event.getCode() != CODE_DEEP_LINK) {
            return;
        }
        // Removed before opening the target, so a later register, such as after recreation, does
        // not open it again.
        EventBus.getDefault().removeStickyEvent(event);
        DeepLinkBean link = (DeepLinkBean) event.getData();
        switch (link.getType()) {
            case "06": // 咨询师
                CounselorDetailsActivity.actionStart(this, link.getId());
                break;
            case "04": // 测评
                TestPaperInfoActivity.APIs.actionStart(this, link.getId(), "0");
                break;
            case "07": // 文章: the id is already the article's full URL
                DeepLinkArticleActivity.APIs.INSTANCE.actionStart(this, link.getId());
                break;
            // Other link types are dropped, and the event is still consumed.
            default:
                break;
        }
    }

    /**
     * Called only when a tab is first shown, so unvisited tabs never build their fragment.
     */
    private interface FragmentFactory {
        Fragment create();
    }

    private static final class Tab {
        final String key;
        final int title;
        final FragmentFactory factory;

        Tab(String key, int title, FragmentFactory factory) {
            this.key = key;
            this.title = title;
            this.factory = factory;
        }
    }
}
