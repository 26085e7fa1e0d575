/*
 * Drives WebActivity through its own actionStart from a plain host activity, then builds the
 * screen from the intent Robolectric recorded. One test checks that the title reaches the toolbar
 * and the url reaches the WebView. The other seeds a stored user, runs against the BackendServer
 * stub and waits for a click on the star to change the article's favourite state.
 */
package com.example.cx.psofficialvisitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Depth-first search of the view tree that returns the first WebView met, or null when the
     * subtree holds none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void agreementPageShowsItsTitleAndLoadsItsUrl() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.APIs.INSTANCE.actionStart(host, WebEnum.XIEYI,
                new WebIntentBean("用户协议", "https://agreement.example/user.html", "", "", "", ""));
        // actionStart only records the intent; nothing of WebActivity runs until the test builds
        // it from that intent below.
        Intent started = shadowOf(host).getNextStartedActivity();

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();

        assertEquals("用户协议", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        WebView webView = findWebView(activity.findViewById(R.id.ll_web));
        assertNotNull(webView);
        assertEquals("https://agreement.example/user.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLoggedInUserFavouritesTheArticle() throws Exception {
        BackendServer.start();
        try {
            // Saved before WebActivity is built, so the stored user id and account already exist
            // when the screen is set up and the star's visibility is checked.
            SharedPreferUtil.saveSharedValue("UserID", "e9f7230f-ccb4-582f-82d6-c636512ef431"); // seeded user 13800000001
            SharedPreferUtil.saveSharedValue("Account", "13800000001");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            WebActivity.APIs.INSTANCE.actionStart(host, WebEnum.ARTICLE, new WebIntentBean("认识焦虑：它从哪里来",
                    "https://art.example/a1", "6ae71591-ed8b-584a-afae-5e84455e006e", "", "0", ""));
            WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            View star = activity.findViewById(R.id.iv_collection);
            assertEquals(View.VISIBLE, star.getVisibility());

            star.performClick();
            // Polls at most 250 times with a 20 ms sleep, about 5 s in all, because the favourite
            // result comes back from the backend asynchronously. Each pass drains the main looper
            // so callbacks posted there run. The loop stops early as soon as the static dataBean
            // reports state 1.
            for (int i = 0; i < 250 && !"1".equals(WebActivity.APIs.dataBean.getFavoriteState()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("1", WebActivity.APIs.dataBean.getFavoriteState());
            // Leaving with back is expected to hand RESULT_OK back to the caller.
            activity.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            // Stopping in finally keeps the backend from staying up for later tests when an
            // assertion fails.
            BackendServer.stop();
        }
    }
}
