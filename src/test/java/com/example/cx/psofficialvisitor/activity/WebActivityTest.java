package com.example.cx.psofficialvisitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.cx.psofficialvisitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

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
        Intent started = shadowOf(host).getNextStartedActivity();

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();

        assertEquals("用户协议", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        WebView webView = findWebView(activity.findViewById(R.id.ll_web));
        assertNotNull(webView);
        assertEquals("https://agreement.example/user.html", shadowOf(webView).getLastLoadedUrl());
    }
}
