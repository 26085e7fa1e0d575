package com.example.cx.psofficialvisitor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import stubs.server.BackendServer;

/**
 * Screens of the login area against the backend stand-in: starts screens the way the app starts
 * them, follows the screen each one opens, waits for the server's replies.
 */
abstract class ScreenTest {
    static final String USER_1 = "13800000001";   // data.json: password 123456, no organisation
    static final String USER_2 = "13800000002";   // data.json: password 654321, in ORG001

    Application app;

    @Before
    public void startAppAndServer() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start();
        // what App.onCreate starts once the agreement is accepted
        JPushInterface.init(app);
        JMessageClient.init(app, false);
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    <T extends Activity> T start(Class<T> screen) {
        return launch(screen, new Intent(app, screen)).get();
    }

    /** The login screen as the app opens it (BaseActivity's login dialog). */
    ActivityController<LoginActivity> openLogin() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("LoginType", 0);
        return launch(LoginActivity.class, intent);
    }

    /** Runs what is due on the main thread until the condition holds (replies come from the server). */
    static void waitFor(BooleanSupplier condition) {
        // The 10 s deadline is checked only after the condition, so a condition that already holds
        // returns even when the deadline has passed.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Server replies arrive as main-thread posts, so queued work must run before each
            // check or the condition never changes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen this one opened (waiting for it), checked to be of the given class. */
    static Intent opened(Activity from, Class<? extends Activity> screen) {
        // peek leaves the intent queued and the next call takes it off. A second call for the same
        // screen therefore waits for a new start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows this screen to the one it opened. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return launch(screen, opened(from, screen)).get();
    }

    /** Waits for a toast and returns its text. */
    static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * An input mistake: the screen's message, and nothing sent (a request shows the loading
     * dialog until its reply) and no other screen opened.
     */
    static void refused(Activity screen, String message) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A loading dialog still showing means a request went out.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // This consumes the next started intent. Null means nothing was started since the last one
        // was taken.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks row `position` of a list the way a finger does. */
    static void clickRow(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Until the list is measured and laid out it has no view holders, and the lookup below
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, row);
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String pref(String key) {
        return SharedPreferUtil.getSharedValue(key, "");
    }

    /** The verification code screen, once the code it asked for has come (the reply carries it). */
    static String codeSent(RegisterCodeActivity screen) {
        // Waits until the verification code field is no longer empty, which happens once the code
        // reply has arrived.
        waitFor(() -> !ReflectionHelpers.<String>getField(screen, "verificationCode").isEmpty());
        return ReflectionHelpers.getField(screen, "verificationCode");
    }

    /** Types a code on the screen's keypad (rows 0-8 are 1-9, row 10 is 0). */
    static void enterCode(RegisterCodeActivity screen, String code) {
        for (char c : code.toCharArray()) {
            // Maps digits to keypad rows: '1'→0, '5'→4, '9'→8, '0'→10. Row 9 is never typed. Any
            // other character gives a row that doesn't exist, and the assert in clickRow fails.
            clickRow(screen, com.example.cx.psofficialvisitor.R.id.recyclerView, c == '0' ? 10 : c - '1');
        }
    }
}
