/*
 * Opens HomeSelectorActivity through its actionStart and checks the six custom tab labels in
 * order. It then drags the ViewPager one page with hand-built touch events and confirms the
 * TabLayout follows. Finally it closes the screen with its back arrow.
 */
package com.example.cx.psofficialvisitor.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The search screen: six tabs over six pages, swiping turns the tab, its back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class HomeSelectorTest {

    @Test
    public void showsSixTabsASwipeTurnsTheTabAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeSelectorActivity.actionStart(host);
        ActivityController<HomeSelectorActivity> screen = Robolectric.buildActivity(HomeSelectorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible();
        HomeSelectorActivity sel = screen.get();
        // Drains work posted during setup so the tabs and pages are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = sel.findViewById(R.id.tab_layout);
        String[] titles = {"全部", "咨询师", "测试", "文章", "音乐", "视频"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            // Each tab has a custom view, so the label is read from its R.id.tab_text view and not
            // from the tab's own text.
            TextView tv = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            assertEquals(titles[i], tv.getText().toString());
        }
        assertEquals(0, tabs.getSelectedTabPosition());

        ViewPager pager = sel.findViewById(R.id.view_pager);
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        // The swipe coordinates are fractions of this width; with a width of zero every x would be
        // 0 and the pager could not move.
        assertTrue(w > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) { // right to left
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Seven events 20 ms apart: DOWN, five MOVEs, then UP. x falls from 0.9w by 0.12w per
            // step to 0.18w. For w = 1000 it passes 900, 780, 660, 540, 420, 300 and 180, a drag
            // to the left over 72% of the width that must settle on page 1.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, w * (0.9f - i * 0.12f), y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // Page and tab must agree, so the page change has to reach the TabLayout.
        assertEquals(1, tabs.getSelectedTabPosition());

        sel.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debounce re-enables clicks app-wide
        assertTrue(sel.isFinishing());
        screen.pause().stop().destroy(); // off BaseActivity's ActivityManager list for the tests after this one
    }
}
