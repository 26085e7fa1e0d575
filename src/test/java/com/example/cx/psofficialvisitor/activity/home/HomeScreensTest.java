/*
 * Robolectric tests of three home screens, run against BackendServer, which setUp starts and
 * tearDown stops around each test. The list tests lay a RecyclerView out by hand at 1080 by 1920,
 * so view holders exist. They then poll with waitFor until the server's rows are bound. The XDT
 * tests page from 10 rows to the end twice: once on the normal backend, and once on a
 * MockWebServer whose second page is empty. The music test seeds the cache with a track list and
 * binds a MusicService before MusicActivity starts.
 */
package com.example.cx.psofficialvisitor.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.ApiOverHttpTest;
import com.example.cx.psofficialvisitor.activity.WebActivity;
import com.example.cx.psofficialvisitor.activity.WebEnum;
import com.example.cx.psofficialvisitor.api.bean.home.PostXDTArticleResponse;
import com.example.cx.psofficialvisitor.core.ACache;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.music.activity.MusicActivity;
import com.example.cx.psofficialvisitor.music.bean.MusicAcacheBean;
import com.example.cx.psofficialvisitor.music.bean.MusicBean;
import com.example.cx.psofficialvisitor.music.manager.MusicManager;
import com.example.cx.psofficialvisitor.music.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import stubs.server.BackendServer;

/** The home area's own screens: 大咖课堂 (XDT), the morning pictures, the music player. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Checks the condition up to 250 times, with a 20 ms sleep and a main-looper drain after each
     * miss, about 5 seconds in all. It then asserts the condition once more, so a timeout fails
     * the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Measuring and laying out by hand gives findViewHolderForAdapterPosition laid-out holders to
     * return.
     */
    private static RecyclerView laidOut(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** XDTArticleActivity with its first page of 10 shown and scrolled to the load-more row. */
    private static XDTArticleActivity xdtAtTheEndOfItsFirstPage() throws Exception {
        XDTArticleActivity xdt = Robolectric.buildActivity(XDTArticleActivity.class).setup().get();
        final RecyclerView list = laidOut(xdt);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The first page is 10 articles. Scrolling to the last adapter item, the load-more footer,
        // and laying out again is what makes the adapter ask for the next page.
        waitFor(() -> adapter.getData().size() == 10);
        list.scrollToPosition(adapter.getItemCount() - 1);
        laidOut(xdt);
        return xdt;
    }

    @Test
    public void xdtListsArticlesPagesOnAndOpensOne() throws Exception {
        XDTArticleActivity xdt = xdtAtTheEndOfItsFirstPage();
        final RecyclerView list = laidOut(xdt);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 12); // the second (last) page of 12 articles

        // The first article is kept so its title and origin can be compared with what WebActivity
        // receives.
        PostXDTArticleResponse.Info first = (PostXDTArticleResponse.Info) adapter.getData().get(0);
        list.scrollToPosition(0);
        laidOut(xdt).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap must start WebActivity in XDT mode. The data bean's title must be the article
        // title, and its url the article's InfoOrigin.
        Intent web = shadowOf(xdt).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebEnum.XDT, WebActivity.APIs.INSTANCE.getType(web));
        assertEquals(first.getInfoTitle(), WebActivity.APIs.INSTANCE.getDataBean().getTitle());
        assertEquals(first.getInfoOrigin(), WebActivity.APIs.INSTANCE.getDataBean().getUrl());
    }

    @Test
    public void anEmptyLaterXdtPageEndsTheList() throws Exception {
        // The shared backend is stopped so that only the server from serverAtBaseUrl answers. It
        // replies in enqueue order: a first page of 10 articles, then an empty Data array.
        BackendServer.stop();
        MockWebServer server = ApiOverHttpTest.serverAtBaseUrl();
        StringBuilder info = new StringBuilder();
        // Ten Info entries, joined by commas after the first, make the first page exactly full, so
        // load-more stays on.
        for (int i = 0; i < 10; i++) {
            info.append(i == 0 ? "" : ",").append("{\"InfoTitle\":\"t").append(i)
                    .append("\",\"InfoCover\":\"\",\"InfoOrigin\":\"\",\"CreatedDate\":\"2026-01-01 08:00:00\",\"InfokeyWord\":\"k\"}");
        }
        server.enqueue(new MockResponse().setBody("{\"Code\":0,\"Message\":\"\",\"Data\":[{\"Item\":[{\"MorningPicture\":\"\"}],\"Info\":[" + info + "]}]}"));
        server.enqueue(new MockResponse().setBody("{\"Code\":0,\"Message\":\"\",\"Data\":[]}"));
        try {
            XDTArticleActivity xdt = xdtAtTheEndOfItsFirstPage();
            final BaseQuickAdapter adapter = (BaseQuickAdapter) laidOut(xdt).getAdapter();
            // Two requests mean the second page was asked for. Position 10, just past the 10 rows,
            // is the footer, and its end view must become visible.
            waitFor(() -> server.getRequestCount() == 2 && laidOut(xdt).findViewHolderForAdapterPosition(10).itemView
                    .findViewById(R.id.load_more_load_end_view).getVisibility() == View.VISIBLE);
            // The empty page adds no rows.
            assertEquals(10, adapter.getData().size());
        } finally {
            // Shutdown sits in finally, so a failed assertion still stops the server.
            server.shutdown();
        }
    }

    @Test
    public void aMorningPictureOpensWithItsAnalysis() throws Exception {
        MorningListActivity morning = Robolectric.buildActivity(MorningListActivity.class).setup().get();
        final RecyclerView list = laidOut(morning);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 10);

        // A row tap opens a dialog rather than a new screen, so the latest dialog is the one
        // inspected.
        laidOut(morning).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView analysis = dialog.findViewById(R.id.tv_daily_tip);
        assertTrue(analysis.getText().toString(), analysis.getText().toString().contains("第12期解读")); // newest first
    }

    @Test
    public void theMusicPlayerPlaysTheTappedTrackGoesOnAndCollectsIt() throws Exception {
        // The user id and account are saved in preferences the way a signed-in user has them; the
        // collect step runs with these values.
        SharedPreferUtil.saveSharedValue("UserID", "e9f7230f-ccb4-582f-82d6-c636512ef431"); // seeded user
        SharedPreferUtil.saveSharedValue("Account", "13800000001");
        String base = "https://www.visitor-app.example:9224/media/";
        ArrayList<MusicBean> tracks = new ArrayList<>();
        tracks.add(new MusicBean("7e3c71be-99a7-5817-a80e-350162fc27be", "雨声与钢琴", "", base + "info18.mp3", "0", ""));
        tracks.add(new MusicBean("863641da-1f11-5e90-8797-819124b84c9a", "林间晨曦", "", base + "info19.mp3", "0", ""));
        // Each track URL is registered with ShadowMediaPlayer with a 180000 ms duration, so the
        // shadow player has media for that source.
        for (MusicBean t : tracks) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(t.getMusicUrl()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // what a list screen does before it opens the player (e.g. HomeFragment's "02" row)
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // Position 1 selects the second of the two tracks, which is why that track's title is
        // expected. Both entries are kept for 60 seconds.
        cache.put("music_target_position", "1", 60);
        cache.put("music_list", new MusicAcacheBean(tracks), 60);
        // The service is created directly and registered for bindService, so binding to
        // MusicService returns this instance's binder.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.onBind(null));

        // A bare host activity launches the player through actionStart, and the intent it records
        // is used to build MusicActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MusicActivity.actionStart(host, null);
        MusicActivity player = Robolectric.buildActivity(MusicActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> MusicManager.getInstance().isPlaying());
        TextView title = player.findViewById(R.id.tv_title);
        assertEquals("林间晨曦", title.getText().toString());

        // With two tracks, next from position 1 wraps to position 0, and music_current_url then
        // holds the first track's URL.
        player.findViewById(R.id.iv_next).performClick(); // wraps to the first track
        waitFor(() -> "雨声与钢琴".equals(title.getText().toString()) && MusicManager.getInstance().isPlaying());
        assertEquals(base + "info18.mp3", cache.getAsString("music_current_url"));

        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.iv_collection).performClick();
        Dialog saving = ShadowDialog.getLatestDialog(); // "收藏中..."
        // The saving dialog closes when the collect request finishes. Back must then return
        // RESULT_OK, and the cached list must mark the first track's favourite state as "1".
        waitFor(() -> !saving.isShowing());
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals("1", ((MusicAcacheBean) cache.getAsObject("music_list")).getList().get(0).getFavoriteState());
    }
}
