/*
 * Checks the home tab of MainActivity against the stub backend: the home list loads, its header
 * shows the headline and papers, and each header control opens the expected screen, dialog or tab.
 * Tests build MainActivity through a controller and destroy it in finally so it leaves the
 * EventBus before the next test. The second test adds morning tips to the stub's data and posts a
 * sticky EventBus event to make the home page reload. waitFor runs the main looper until
 * asynchronous replies have been applied, and laidOut lays the list out tall enough that all its
 * rows bind.
 */
package com.example.cx.psofficialvisitor.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.activity.home.MorningListActivity;
import com.example.cx.psofficialvisitor.activity.home.XDTArticleActivity;
import com.example.cx.psofficialvisitor.activity.self.BaseSelfClassActivity;
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity;
import com.example.cx.psofficialvisitor.api.bean.home.PostMainResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/** The home tab: the home page from CMS/PostMainForBCDoctor and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Polls up to 250 times, 20 ms apart, idling the main looper each round; the final assert
     * fails the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static RecyclerView laidOut(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.fl_main).findViewById(R.id.recyclerView);
        // Exact specs of 1080×8000 make the list tall enough that the header and all six article
        // rows are bound at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * Takes the next Intent started from the main activity and returns its target class name.
     */
    private static String started(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void theHomePageLoadsAndOpensItsScreens() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            theHomePageLoadsAndOpensItsScreens(controller.get());
        } finally {
            controller.pause().stop().destroy(); // off the EventBus for the tests after this one
        }
    }

    private void theHomePageLoadsAndOpensItsScreens(MainActivity main) throws Exception {
        waitFor(() -> laidOut(main).getAdapter().getItemCount() == 1 + 6); // header + newest material
        RecyclerView list = laidOut(main);
        TextView topLine = list.findViewById(R.id.tv_topline);
        assertEquals("每日心语第12期：照顾好自己的情绪，是给生活最好的礼物。", topLine.getText().toString());
        RecyclerView papers = list.findViewById(R.id.recyclerView_test);
        assertEquals(2, papers.getAdapter().getItemCount()); // two of the recommended papers at a time

        topLine.performClick(); // a text headline (type "1") opens in the 心理头条 dialog
        // The dialog's reminder text carries the headline.
        TextView headline = ShadowDialog.getLatestDialog().findViewById(R.id.tv_reminder);
        assertTrue(headline.getText().toString().contains("每日心语第12期"));

        papers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(TestPaperInfoActivity.class.getName(), started(main));
        list.findViewById(R.id.ll_music).performClick();
        Intent music = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseSelfClassActivity.class.getName(), music.getComponent().getClassName());
        // The music shortcut opens BaseSelfClassActivity with type "463" in the "data" extra.
        assertEquals("463", music.getStringExtra("data"));
        list.findViewById(R.id.tv_morning_tip).performClick();
        assertEquals(MorningListActivity.class.getName(), started(main));
        list.findViewById(R.id.advLayout).performClick();
        assertEquals(XDTArticleActivity.class.getName(), started(main));
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the newest article
        Intent article = shadowOf(main).getNextStartedActivity();
        // WebActivity's shared APIs holds both the page type and the bean of the tapped article.
        assertEquals(WebEnum.ARTICLE, WebActivity.APIs.INSTANCE.getType(article));
        assertEquals("建立安全感的小习惯", WebActivity.APIs.INSTANCE.getDataBean().getTitle());

        list.findViewById(R.id.ll_test).performClick(); // the test shortcut switches tabs
        TabLayout tabs = main.findViewById(R.id.tab_main);
        // After the tap, the selected tab's text must be the test tab's string.
        assertEquals(main.getString(R.string.tab_test), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    /**
     * Builds one picture tip (type "2") for the morning table; content, analysis and creation day
     * all carry n, so a larger n is the newer tip.
     */
    private static String tip(int n) {
        return "{\"DailyTipID\":\"tip" + n + "\",\"DailyContent\":\"每日心语第" + n + "期\",\"DailyContentType\":\"2\","
                + "\"MorningAnalysis\":\"第" + n + "期解读\",\"MorningPicture\":\"\",\"CreatedDate\":\"2099-01-" + n + " 07:00:00\"}";
    }

    @Test
    public void theDailyPictureShowsTheTipOfTheHeadline() throws Exception {
        BackendServer.addRow("morning", tip(13)); // a picture tip (type "2") is the newest
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = controller.get();
            // The header row is bound only once the page has loaded, so its presence is awaited
            // before the TextView is taken.
            waitFor(() -> laidOut(main).findViewById(R.id.tv_topline) != null); // the header is in once the page has loaded
            TextView topLine = laidOut(main).findViewById(R.id.tv_topline);
            waitFor(() -> "每日心语第13期".contentEquals(topLine.getText()));
            topLine.performClick();
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_daily_tip)).getText().toString().endsWith("第13期解读"));

            BackendServer.addRow("morning", tip(14));
            // The posted bean is empty; only the event's arrival triggers the reload.
            EventBus.getDefault().postSticky(new PostMainResponse.DataBean.DailyTipBean()); // a pushed tip reloads the home page
            // Waiting on the TextView taken earlier expects the reload to update that same header
            // view.
            waitFor(() -> "每日心语第14期".contentEquals(topLine.getText()));
            topLine.performClick();
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_daily_tip)).getText().toString().endsWith("第14期解读"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
