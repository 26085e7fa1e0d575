/*
 * Drives MainActivity against the BackendServer stub, which is started before and stopped after
 * the test. The test selects the self tab and waits until its article, music and video lists each
 * hold four rows. It then taps the banners, a music row, a video row, the article header, the
 * video "more" link and the search icon. After each tap it reads the next started activity from
 * the shadow. The lists fill asynchronously, so waitFor alternates short sleeps with draining the
 * main looper until the adapters are filled.
 */
package com.example.cx.psofficialvisitor.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.self.AllVideoListActivity;
import com.example.cx.psofficialvisitor.activity.self.BaseSelfClassActivity;
import com.example.cx.psofficialvisitor.activity.self.SelfGlobalSearch;
import com.example.cx.psofficialvisitor.activity.self.VideoPlayActivity;
import com.example.cx.psofficialvisitor.activity.test.TestPaperInfoActivity;
import com.example.cx.psofficialvisitor.core.ACache;
import com.example.cx.psofficialvisitor.music.activity.MusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/** Main → the self tab: its page loads, and its rows, headers, "more" links and search open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SelfTabTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of 20 ms, about five seconds in all, each running the work posted to
        // the main looper so that loaded data can reach the adapters. The final assert fails the
        // test if the condition still does not hold.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** The self tab's own view (the other tabs' hidden views hold ids of the same names). */
    private static void tap(MainActivity main, int id) {
        main.getSupportFragmentManager().findFragmentByTag("self").getView().findViewById(id).performClick();
        // Draining the looper runs anything the click posted, so the resulting start is recorded
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(RecyclerView list, int position) {
        // A RecyclerView binds no rows until it is measured and laid out. Laying it out at 1080 ×
        // 1920 binds the leading rows, so the asked-for position has a view holder instead of
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(MainActivity main) {
        // getNextStartedActivity takes the intent off the shadow's queue, so successive calls give
        // the starts in order. A tap that started nothing makes this line throw.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSelfTabLoadsItsPageAndOpensWhatIsTapped() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the tab layout
        // and fragments exist before any lookup.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is found by its label rather than its position, so reordering the tabs does
            // not break the test.
            if ("自在".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentByTag("self").getView();
        RecyclerView articles = page.findViewById(R.id.recyclerView_article);
        RecyclerView music = page.findViewById(R.id.recyclerView_music);
        RecyclerView videos = page.findViewById(R.id.recyclerView_video);
        // Each of the three lists must reach four rows before any row is tapped.
        waitFor(() -> articles.getAdapter().getItemCount() == 4 && music.getAdapter().getItemCount() == 4
                && videos.getAdapter().getItemCount() == 4);

        // banners: "01" 正念冥想入门 → the article page, "04" 焦虑自评 → the paper's page
        ViewPager pages = (ViewPager) ((ViewGroup) page.findViewById(R.id.header_banner)).getChildAt(0);
        // A set ignores the order of the pager's child pages and any repeated target. The check is
        // only that the banners lead to exactly these two screens.
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            opened.add(next(main));
        }
        assertEquals(new HashSet<>(Arrays.asList(WebActivity.class.getName(), TestPaperInfoActivity.class.getName())), opened);

        tapRow(music, 2);
        assertEquals(MusicActivity.class.getName(), next(main));
        // Tapping the third music row, index 2, also stores that index as the string "2" in ACache
        // under music_target_position.
        assertEquals("2", ACache.get(main).getAsString("music_target_position"));
        tapRow(videos, 0);
        assertEquals(VideoPlayActivity.class.getName(), next(main));
        tap(main, R.id.ll_article);
        Intent classes = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseSelfClassActivity.class.getName(), classes.getComponent().getClassName());
        // The header passes its id as a String extra named data, so an int extra would fail this
        // check.
        assertEquals("464", classes.getStringExtra("data"));
        tap(main, R.id.tv_video_more);
        assertEquals(AllVideoListActivity.class.getName(), next(main));
        tap(main, R.id.iv_search);
        assertEquals(SelfGlobalSearch.class.getName(), next(main));
        controller.pause().stop().destroy(); // Main stays registered with EventBus until destroyed
    }
}
