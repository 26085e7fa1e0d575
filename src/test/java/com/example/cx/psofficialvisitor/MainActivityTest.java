package com.example.cx.psofficialvisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        EventBus.getDefault().postSticky(new MessageEventBus(48, new DeepLinkBean("07", url)));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(url, DeepLinkArticleActivity.APIs.INSTANCE.getUrl(article));
        assertNull(EventBus.getDefault().getStickyEvent(MessageEventBus.class));
        main.pause().stop().destroy();
    }
}
