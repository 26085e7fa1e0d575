/*
 * Checks three utilities the app's start-up depends on. SharedPreferUtil should read and write
 * values with their types and clear everything except named keys. ACache should store objects and
 * strings with a lifetime. NetUtil should report whether a shadowed ConnectivityManager has an
 * active network. The first reads in the preferences test expect the defaults back, so that test
 * assumes nothing is stored when it begins.
 */
package com.example.cx.psofficialvisitor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.cx.psofficialvisitor.bean.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;

/** The rules the start chain rests on: preferences, the file cache, the network check. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void preferencesKeepTheirTypeAndLogoutKeepsOnlyTheStartFlags() {
        // Before anything is saved, each getter returns its default in the default's own type: an
        // int 0 here and a boolean true on the next line.
        assertEquals(0, (int) SharedPreferUtil.getSharedValue("is_welcome_agreement", 0));
        assertTrue(SharedPreferUtil.getSharedValue("IsFirstLogin", true));

        SharedPreferUtil.saveSharedValue("is_welcome_agreement", 1);
        SharedPreferUtil.saveSharedValue("IsFirstLogin", false);
        SharedPreferUtil.saveSharedValue("UserID", "42");
        assertEquals(1, (int) SharedPreferUtil.getSharedValue("is_welcome_agreement", 0));
        assertEquals("42", SharedPreferUtil.getSharedValue("UserID", "-1"));

        // what BaseFragment.cancelUser does on logout
        SharedPreferUtil.keepProperties("IsFirstLogin", "is_welcome_agreement");
        // UserID was not one of the kept keys, so it is gone and the default "-1" comes back,
        // while the two kept flags still hold the 1 and false saved before.
        assertEquals("-1", SharedPreferUtil.getSharedValue("UserID", "-1"));
        assertEquals(1, (int) SharedPreferUtil.getSharedValue("is_welcome_agreement", 0));
        assertFalse(SharedPreferUtil.getSharedValue("IsFirstLogin", true));
    }

    @Test
    public void cacheReturnsAnEntryUntilItExpiresThenDropsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(context);
        ArrayList<ChannelType> channels = new ArrayList<>();
        channels.add(new ChannelType("快捷键1", true));
        // 31536000 is 365 × 24 × 3600, a lifetime long enough that the entry cannot expire during
        // the test.
        cache.put("channel01", channels, 31536000);

        // getAsObject returns a plain Object, so the cast to the list type cannot be checked at
        // compile time.
        @SuppressWarnings("unchecked")
        ArrayList<ChannelType> read = (ArrayList<ChannelType>) cache.getAsObject("channel01");
        assertEquals("快捷键1", read.get(0).name);
        assertTrue(read.get(0).selected);

        // A lifetime of 0 makes the entry stale at once; the 5 ms sleep moves the clock past the
        // save time before the read.
        cache.put("music_target_position", "3", 0);
        Thread.sleep(5);
        // Reading the stale entry yields null. Afterwards only one file is left in the ACache
        // directory, so the read has also removed the stale entry's file.
        assertNull(cache.getAsString("music_target_position"));
        File dir = new File(context.getCacheDir(), "ACache");
        assertEquals(1, dir.list().length);
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments describe a Wi-Fi network that is connected, with subtype 0, and marked
        // available.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        assertTrue(NetUtil.isNetworkConnected());

        // With no active network at all, the check returns false instead of failing.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetUtil.isNetworkConnected());
    }
}
