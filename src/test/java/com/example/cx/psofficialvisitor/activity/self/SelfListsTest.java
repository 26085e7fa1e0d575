/*
 * Drives the self-help list screens under Robolectric against a stub backend that each test starts
 * fresh and stops afterwards. Each test opens a screen from a bare host Activity, takes the Intent
 * that screen's start method recorded on the host's shadow, and builds the real activity from that
 * Intent. Lists are forced through measure and layout so their view holders exist, and waitFor
 * runs the main looper until the network replies have been delivered. The category helper reads a
 * real category row from the stub server, so the list screens open with server data. The last test
 * replaces the stub with a MockWebServer at the same base URL so it can script a refused second
 * page for four list screens.
 */
package com.example.cx.psofficialvisitor.activity.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.ApiOverHttpTest;
import com.example.cx.psofficialvisitor.api.bean.self.PostAllMusicInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostBookInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostItemInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostMusicInfoResponse;
import com.example.cx.psofficialvisitor.api.bean.self.PostSelfGlobalSearchResponse;
import com.example.cx.psofficialvisitor.core.ACache;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.music.activity.MusicActivity;
import com.example.cx.psofficialvisitor.music.bean.MusicAcacheBean;
import com.example.cx.psofficialvisitor.music.bean.MusicBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import stubs.server.BackendServer;

/** A category's video list → the player → favourite; a category's article list pages on scroll. */
@RunWith(RobolectricTestRunner.class)
public class SelfListsTest {

    /**
     * Set again in each setUp from the freshly started stub; category appends endpoint paths to it
     * directly.
     */
    private String baseUrl;

    @Before
    public void setUp() {
        baseUrl = BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about five seconds in all, idling the main looper
     * each round so callbacks posted from network threads run; the final assertTrue checks once
     * more and fails the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** The category row of the given type, as BaseSelfClassActivity gets it from CMS/PostItemInfo. */
    private PostItemInfoResponse.DataBean category(String type, String itemId) throws Exception {
        // setDoOutput(true) turns the connection into a POST, and the form body carries the
        // category type with UserID=-1.
        HttpURLConnection post = (HttpURLConnection) new URL(baseUrl + "CMS/PostItemInfo").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("Type=" + type + "&UserID=-1").getBytes(StandardCharsets.UTF_8));
        }
        PostItemInfoResponse r = new Gson().fromJson(
                new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8), PostItemInfoResponse.class);
        // The first row whose ItemID equals itemId is returned.
        for (PostItemInfoResponse.DataBean d : r.getData()) {
            if (d.getItemID().equals(itemId)) return d;
        }
        // No row matched, so the test fails with the missing ID as the message.
        throw new AssertionError(itemId);
    }

    /**
     * Without a real display nothing lays the list out, so measure and layout into a 1080×1920 box
     * make it bind the visible rows; callers repeat this after a scroll or a data change so
     * findViewHolderForAdapterPosition finds the newly bound holders.
     */
    private static RecyclerView laidOut(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aVideoFromItsCategoryPlaysAndIsCollected() throws Exception {
        // A stored user and account let the favourite request made later in this test run for the
        // seeded user.
        SharedPreferUtil.saveSharedValue("UserID", "e9f7230f-ccb4-582f-82d6-c636512ef431"); // seeded user
        SharedPreferUtil.saveSharedValue("Account", "13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.actionStart(host, category("462", "V01"));
        // actionStart only records the Intent on the host's shadow; the video list is built here
        // from that recorded Intent.
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView list = laidOut(videos);
        // The first page comes back on a network thread, so the count is polled rather than read
        // at once.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        PostMusicInfoResponse.DataBean first = (PostMusicInfoResponse.DataBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(0);
        // The first video starts as not favourited ("0"), so reading "1" at the end shows a
        // change.
        assertEquals("0", first.getFavoriteStatus());

        // Laying out again yields the holder for row 0; its click starts VideoPlayActivity, which
        // the test builds from the recorded Intent.
        laidOut(videos).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // The player's toolbar title and rights text both come from the tapped row's fields.
        assertEquals(first.getInfoTitle(), ((Toolbar) player.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(first.getMaterialAllRights(), ((TextView) player.findViewById(R.id.tv_allRights)).getText().toString());

        // The collect tap sends a request; the test watches the bean in VideoPlayActivity.APIs
        // until its status turns "1".
        player.findViewById(R.id.iv_collection).performClick();
        waitFor(() -> "1".equals(VideoPlayActivity.APIs.bean.getFavoriteStatus()));
        // Back press must finish with RESULT_OK, and handing that result to the list must leave
        // the row object the adapter holds reading "1".
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        shadowOf(videos).receiveResult(play, Activity.RESULT_OK, null);
        assertEquals("1", first.getFavoriteStatus());
    }

    @Test
    public void theArticleListShowsTheNextPageWhenScrolledToTheEnd() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleListActivity.APIs.actionStart(host, category("464", "A01")); // 12 articles
        ArticleListActivity articles = Robolectric.buildActivity(ArticleListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView list = laidOut(articles);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The category has twelve articles, so the first page stops at ten.
        waitFor(() -> adapter.getData().size() == 10);

        // Scrolling to the last adapter item and laying out again is what asks for the next page;
        // the total then reaches twelve, ten plus the two left.
        list.scrollToPosition(adapter.getItemCount() - 1);
        laidOut(articles);
        waitFor(() -> adapter.getData().size() == 12);
        // Row 11 is only bound after it is scrolled into view and laid out; its title must match
        // the twelfth bean.
        list.scrollToPosition(11);
        laidOut(articles);
        TextView title = list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.tv_item_title);
        assertEquals(((PostBookInfoResponse.DataBean) adapter.getData().get(11)).getInfoTitle(), title.getText().toString());
    }

    @Test
    public void allVideosListsTheVideosOfEveryCategoryAndPlaysOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AllVideoListActivity.actionStart(host);
        AllVideoListActivity all = Robolectric.buildActivity(AllVideoListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView list = laidOut(all);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Ten rows first, then the scroll fetches the rest: twelve across the categories, as the
        // trailing comment counts them.
        waitFor(() -> adapter.getData().size() == 10);
        list.scrollToPosition(adapter.getItemCount() - 1);
        laidOut(all);
        waitFor(() -> adapter.getData().size() == 12); // V01 11 + V02 1
        PostAllMusicInfoResponse.DataBean last = (PostAllMusicInfoResponse.DataBean) adapter.getData().get(11);
        // The last row is type "03", which this list opens in the video player.
        assertEquals("03", last.getInfoType());

        list.scrollToPosition(11);
        laidOut(all).findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent play = shadowOf(all).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The tap fills the player's shared bean with the row's InfoOrigin as its MaterialPath.
        assertEquals(last.getInfoOrigin(), VideoPlayActivity.APIs.bean.getMaterialPath());
    }

    @Test
    public void aMusicCategoryHandsItsListToThePlayer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Type "463" is the one the home tab's music shortcut passes; this screen shows that
        // type's categories in a grid.
        BaseSelfClassActivity.actionStart(host, "463");
        BaseSelfClassActivity classes = Robolectric.buildActivity(BaseSelfClassActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView grid = laidOut(classes);
        waitFor(() -> grid.getAdapter().getItemCount() == 2); // 放松音乐, 冥想引导
        // The second category opens MusicListActivity rather than a video or article list.
        laidOut(classes).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent category = shadowOf(classes).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), category.getComponent().getClassName());
        MusicListActivity music = Robolectric.buildActivity(MusicListActivity.class, category).setup().get();
        final RecyclerView list = laidOut(music);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);

        // Tapping the second track opens MusicActivity and leaves both the tapped position and the
        // whole list in ACache.
        laidOut(music).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(MusicActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
        ACache cache = ACache.get(music);
        assertEquals("1", cache.getAsString("music_target_position"));
        List<MusicBean> cached = ((MusicAcacheBean) cache.getAsObject("music_list")).getList();
        // Two tracks are cached, and the URL cached for track 1 is the InfoOrigin of adapter row
        // 1.
        assertEquals(2, cached.size());
        assertEquals(((PostMusicInfoResponse.DataBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(1)).getInfoOrigin(), cached.get(1).getMusicUrl());
    }

    @Test
    public void searchShowsWhatMatchesAndDeleteClearsIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelfGlobalSearch.APIs.INSTANCE.actionStart(host);
        SelfGlobalSearch search = Robolectric.buildActivity(SelfGlobalSearch.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView list = laidOut(search);
        ((EditText) search.findViewById(R.id.et_search)).setText("冥想");
        // Advancing the main looper clock by half a second makes work that the text change posted
        // with a delay come due before the test polls the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        PostSelfGlobalSearchResponse.DataBean.ziZhuBean first =
                (PostSelfGlobalSearchResponse.DataBean.ziZhuBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(0);
        // The first hit is type "02", and its label joins a fixed prefix and the ItemName with a
        // hyphen.
        assertEquals("02", first.getInfoType());
        TextView type = laidOut(search).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSelfType);
        assertEquals("音乐-" + first.getItemName(), type.getText().toString());

        // The delete tap empties both the text and the list at once; the asserts read them without
        // waiting.
        search.findViewById(R.id.iv_delete).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.et_search)).setText("没有这个词");
        // A word that matches nothing ends with the empty layout's message, which is polled
        // because the reply is asynchronous.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView message = search.findViewById(R.id.emptyLayout).findViewById(R.id.tv_message);
        waitFor(() -> "搜索的结果为空".contentEquals(message.getText()));
    }

    /** A later page the server answers with an error code is shown as failed; a tap asks for it again. */
    @Test
    public void aRefusedLaterPageCanBeAskedForAgain() throws Exception {
        // All four list screens are started while the stub still runs, because category reads
        // their rows from it; the stub then stops so the MockWebServer can take its port.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleListActivity.APIs.actionStart(host, category("464", "A01"));
        VideoListActivity.actionStart(host, category("462", "V01"));
        MusicListActivity.actionStart(host, category("463", "M01"));
        AllBookListActivity.actionStart(host);
        BackendServer.stop();
        MockWebServer server = ApiOverHttpTest.serverAtBaseUrl();
        // One page of ten rows, each type "03", in the reply envelope with Code 0.
        StringBuilder page = new StringBuilder("{\"Code\":0,\"Message\":\"\",\"Data\":[");
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"InfoID\":\"i").append(i).append("\",\"InfoTitle\":\"t").append(i).append("\",\"InfoCover\":\"\",\"InfoType\":\"03\"}");
        }
        page.append("]}");
        try {
            Intent opened;
            // Intents come off the host in start order, and each screen is tested in turn until
            // none is left.
            while ((opened = shadowOf(host).getNextStartedActivity()) != null) {
                // The three replies answer, in order, the first page, the refused page 1 (Code 1),
                // and the retried page 1, which comes back empty.
                server.enqueue(new MockResponse().setBody(page.toString()));
                server.enqueue(new MockResponse().setBody("{\"Code\":1,\"Message\":\"服务器忙\",\"Data\":[]}"));
                server.enqueue(new MockResponse().setBody("{\"Code\":0,\"Message\":\"\",\"Data\":[]}"));
                @SuppressWarnings("unchecked")
                Activity list = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(opened.getComponent().getClassName()), opened).setup().get();
                final RecyclerView rows = laidOut(list);
                final BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
                waitFor(() -> adapter.getData().size() == 10);
                // Each request is taken from the server in arrival order, so the first must carry
                // PageIndex=0.
                assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("PageIndex=0"));
                rows.scrollToPosition(adapter.getItemCount() - 1);
                laidOut(list);
                shadowOf(Looper.getMainLooper()).idle();
                // The scroll to the end must ask for PageIndex=1, which gets the Code 1 reply.
                assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("PageIndex=1"));
                // The last adapter position is the load-more footer, whose fail view turns visible
                // once the refusal is handled.
                final int footer = adapter.getItemCount() - 1;
                waitFor(() -> laidOut(list).findViewHolderForAdapterPosition(footer).itemView
                        .findViewById(R.id.load_more_load_fail_view).getVisibility() == android.view.View.VISIBLE);
                laidOut(list).findViewHolderForAdapterPosition(footer).itemView.findViewById(R.id.load_more_load_fail_view).performClick();
                laidOut(list);
                shadowOf(Looper.getMainLooper()).idle();
                // Tapping the fail view must ask for PageIndex=1 again rather than move on; the
                // message names the screen if it doesn't.
                assertTrue(list.getClass().getSimpleName(), server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("PageIndex=1"));
            }
        } finally {
            // Shutting the server down in finally frees the base URL's port for later tests.
            server.shutdown();
        }
    }
}
