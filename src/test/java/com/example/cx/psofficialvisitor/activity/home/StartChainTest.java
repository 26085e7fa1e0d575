/*
 * Each test builds the launcher activity from the manifest's launch intent, then follows the
 * intents it starts one at a time from the application's queue. The test drives the main looper's
 * clock by hand. Two SharedPreferUtil flags decide the branch: is_welcome_agreement at 1 skips the
 * dialog and IsFirstLogin at false skips the guide, so tests that preset both expect MainActivity
 * straight after the timer. Timed steps advance the looper by the 1800 ms the start timer needs.
 */
package com.example.cx.psofficialvisitor.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start chain as the manifest joins it: App, then the launcher WelcomeActivity, the agreement
 * dialog, the 1.8 s timer or the skip button, GuideActivity on the first launch, MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private Application app;

    @Before
    public void offline() {
        // no backend in these tests: the start image and the agreement texts are not fetched
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to any code that asks
        // ConnectivityManager.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private WelcomeActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is not WelcomeActivity, so the chain starts where
        // a user's launch starts.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        // Runs what setup posted to the main looper, such as showing the agreement dialog, before
        // the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles after the click so work the click posted runs before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Takes the next recorded start off the queue; null means nothing more was started, which
        // several assertions rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAgreeThenTimerGoesToGuideAndGuideToMain() {
        WelcomeActivity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_reminder);
        Spanned text = (Spanned) content.getText();
        // Characters 44 to 50 of the reminder must be exactly this six-character title, and
        // characters 64 to 70 must carry exactly one ClickableSpan. Any change to the wording
        // shifts these offsets.
        assertEquals("《隐私条款》", text.subSequence(44, 50).toString());
        assertEquals(1, text.getSpans(64, 70, ClickableSpan.class).length);
        // The skip button stays hidden while the dialog waits for an answer.
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_skip).getVisibility());

        click(dialog, R.id.tv_right);
        assertEquals(1, (int) SharedPreferUtil.getSharedValue("is_welcome_agreement", 0));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_skip).getVisibility());
        // Agreeing starts nothing by itself; the next screen waits for the timer.
        assertNull(nextStarted());

        // A full 1800 ms lets the start timer fire. On this first launch it starts GuideActivity
        // and stores IsFirstLogin as false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertFalse(SharedPreferUtil.getSharedValue("IsFirstLogin", true));

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.tv_guide_skip).performClick();
        assertTrue(guideActivity.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity subscribes to the app-wide EventBus until it is destroyed
        Robolectric.buildActivity(MainActivity.class, main).setup().pause().stop().destroy();
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        WelcomeActivity welcome = launch();
        click(ShadowDialog.getLatestDialog(), R.id.tv_left);
        assertTrue(welcome.isFinishing());
        // The flag keeps its default of 0, the same state in which the first test sees the dialog.
        assertEquals(0, (int) SharedPreferUtil.getSharedValue("is_welcome_agreement", 0));
        // Nothing is started even after the timer's full span, so refusing leads to no other
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNull(nextStarted());
    }

    @Test
    public void agreementLinkOfflineShowsTheNetworkError() {
        launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_reminder);
        Spanned text = (Spanned) content.getText();
        // The span at characters 71 to 77 is clicked directly, as a tap on the linked text would
        // do. Offline, the app answers with the network_error toast and opens no page.
        text.getSpans(71, 77, ClickableSpan.class)[0].onClick(content);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void secondLaunchSkipsDialogAndGuide() {
        SharedPreferUtil.saveSharedValue("is_welcome_agreement", 1);
        SharedPreferUtil.saveSharedValue("IsFirstLogin", false);
        launch();
        // With both flags preset no dialog is created at all, so Robolectric has no latest dialog.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void skipButtonLeavesAtOnceAndOnlyOnce() {
        SharedPreferUtil.saveSharedValue("is_welcome_agreement", 1);
        SharedPreferUtil.saveSharedValue("IsFirstLogin", false);
        WelcomeActivity welcome = launch();
        View skip = welcome.findViewById(R.id.btn_skip);
        skip.performClick();
        // The second click checks that a repeated tap does not start MainActivity twice.
        skip.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly one MainActivity start was recorded for the two clicks.
        assertNull(nextStarted());
        assertTrue(welcome.isFinishing());
        // the timer was cancelled: it starts nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNull(nextStarted());
    }
}
