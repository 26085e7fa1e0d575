package com.example.cx.psofficialvisitor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The WeChat trampoline hands each request to the OpenSDK and closes. No WeChat app is installed
 * here: the SDK forwards a share to WeChat's entry activity (which a device without WeChat
 * refuses), and ends a payment itself because WeChat's pay entry cannot be found.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNG bytes for the share thumbnail
public class SendToWXActivityTest {

    private SendToWXActivity open(Activity host) {
        // The APIs start SendToWXActivity from the host. The intent is consumed here and used to
        // build it, so the request's extras arrive.
        Intent request = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SendToWXActivity.class, request).setup().get();
    }

    @Test
    public void shareGoesToWeChatAndPayEndsInTheSdk() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SendToWXActivity.APIs.INSTANCE.sendWebPage(host,
                new WXSendBean.SendWebPageBean("https://example.com/a", "title", "text", null), true);
        SendToWXActivity share = open(host);
        Intent toWeChat = shadowOf(share).getNextStartedActivity();
        // Only the package is checked; the started activity is WeChat's entry, not part of this
        // app.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertTrue(share.isFinishing());

        // The share's intent was already consumed by open, so the host's next start is the
        // payment.
        SendToWXActivity.APIs.INSTANCE.sendPay(host,
                new WXSendBean.SendPayBean("app", "mch", "nonce", "sign", "prepay", "1700000000"));
        SendToWXActivity pay = open(host);
        // With no WeChat pay entry found, the SDK ends the payment without starting anything.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(pay.isFinishing());
    }
}
