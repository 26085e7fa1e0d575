/*
 * Checks the two ways a deep link opened before MainActivity exists reaches its screen. In the
 * first test a sticky EventBus event is left behind and picked up when MainActivity starts. In the
 * second, a VIEW intent goes through DeepLinkBaseActivity and a start via WelcomeActivity. Each
 * test ends MainActivity's lifecycle with pause, stop and destroy before returning.
 */
package com.example.cx.psofficialvisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.example.cx.psofficialvisitor.activity.home.WelcomeActivity;
import com.example.cx.psofficialvisitor.activity.order.CounselorDetailsActivity;
import com.example.cx.psofficialvisitor.deeplink.DeepLinkBaseActivity;

import com.example.cx.psofficialvisitor.core.MessageEventBus;
import com.example.cx.psofficialvisitor.deeplink.DeepLinkArticleActivity;
import com.example.cx.psofficialvisitor.deeplink.DeepLinkBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aDeepLinkLeftBeforeTheAppRanOpensOnceMainStarts() {
        // what DeepLinkBaseActivity leaves when MainActivity is not running
        String url = "https://www.visitor-app.example:9224/article/7";
        // Posting it sticky keeps the event on the default bus with no subscriber present, so
        // MainActivity can still receive it when it is created.
        EventBus.getDefault().postSticky(new MessageEventBus(48, new DeepLinkBean("07", url)));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(url, DeepLinkArticleActivity.APIs.INSTANCE.getUrl(article));
        // The sticky MessageEventBus must be gone once MainActivity has handled it, so a later
        // subscriber cannot pick the same link up again.
        assertNull(EventBus.getDefault().getStickyEvent(MessageEventBus.class));
        main.pause().stop().destroy();
    }

    @Test
    public void aCounsellorLinkOpenedBeforeTheAppRanGoesThroughWelcomeToTheCounsellor() {
        // The link carries type 06 and id c42 as query parameters; the id is expected back as the
        // counselorID extra of the counsellor screen.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("psvisitor://open?type=06&id=c42"));
        DeepLinkBaseActivity link = Robolectric.buildActivity(DeepLinkBaseActivity.class, view).setup().get();
        Intent welcome = shadowOf(link).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // DeepLinkBaseActivity forwards to WelcomeActivity and finishes; the counsellor screen is
        // expected only after MainActivity is set up.
        assertTrue(link.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent counsellor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CounselorDetailsActivity.class.getName(), counsellor.getComponent().getClassName());
        assertEquals("c42", counsellor.getStringExtra("counselorID"));
        main.pause().stop().destroy();
    }
}
