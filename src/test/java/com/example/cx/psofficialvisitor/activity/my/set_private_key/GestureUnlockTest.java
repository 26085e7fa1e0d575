/*
 * Tests the launch path when a gesture lock is set. The test stores the agreement and lock
 * settings and a stored pattern hash, then opens the welcome screen, which starts the gesture
 * check for a result. The helper draw sends one synthetic stroke over a 3×3 pad. A stroke of only
 * the first three cells of the stored four leaves the check open with an error message; the full
 * stroke finishes it with RESULT_OK. That result is then handed back to the welcome screen, which
 * stays open and shows its skip button.
 */
package com.example.cx.psofficialvisitor.activity.my.set_private_key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.home.WelcomeActivity;
import com.example.cx.psofficialvisitor.core.ACache;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.widget.lock.LockPatternUtil;
import com.example.cx.psofficialvisitor.widget.lock.LockPatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Launch with the gesture lock set: the welcome screen asks for the pattern first. */
@RunWith(RobolectricTestRunner.class)
public class GestureUnlockTest {

    /** Draws the cells {row, column}… as one stroke on the pad. */
    private static void draw(View pad, int[]... cells) {
        // The pad is split into a 3×3 grid; each touch goes to a cell's centre, for example column
        // 1 of a 300 px wide pad is at (1 + 0.5) × 100 = 150.
        float cw = pad.getWidth() / 3f, ch = pad.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs cells.length + 1 times: DOWN on the first cell, MOVE on each later cell,
        // then UP repeated on the last cell, which Math.min clamps to; three cells give DOWN,
        // MOVE, MOVE, UP.
        for (int i = 0; i <= cells.length; i++) {
            int[] cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are spaced 10 ms apart from one down time, with x from the column and y from
            // the row.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action,
                    (cell[1] + 0.5f) * cw, (cell[0] + 0.5f) * ch, 0));
        }
    }

    @Test
    public void welcomeAsksForThePatternAndTheRightOneLetsTheAppGoOn() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the welcome screen has no start image to wait for, which keeps
        // the launch path short.
        shadowOf(net).setActiveNetworkInfo(null); // no start image to fetch
        // These two settings put the welcome screen on the path that asks for the gesture check,
        // as the assertion on the started activity shows.
        SharedPreferUtil.saveSharedValue("is_welcome_agreement", 1);
        SharedPreferUtil.saveSharedValue("private_key", 2);
        // The check compares a drawn pattern with this hash of four cells, cached with a time of
        // 3600.
        ACache.get(app).put("privateKeyPassword", LockPatternUtil.patternToHash(
                Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1))), 3600);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen starts the check for a result; asked.intent is kept so the result can
        // be handed back later.
        ShadowActivity.IntentForResult asked = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(CheckShouShiPrivateKeyActivity.class.getName(), asked.intent.getComponent().getClassName());

        CheckShouShiPrivateKeyActivity check =
                Robolectric.buildActivity(CheckShouShiPrivateKeyActivity.class, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View pad = check.findViewById(R.id.lockPatternView);

        // Only the first three of the four stored cells, so the hashes differ.
        draw(pad, new int[]{0, 0}, new int[]{1, 0}, new int[]{2, 0});
        assertFalse(check.isFinishing());
        assertEquals(app.getString(R.string.gesture_error),
                ((android.widget.TextView) check.findViewById(R.id.messageTv)).getText().toString());

        // The full stored pattern, which matches the hash.
        draw(pad, new int[]{0, 0}, new int[]{1, 0}, new int[]{2, 0}, new int[]{2, 1});
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        // Hands RESULT_OK back to the welcome screen as if the check had returned it.
        shadowOf(welcome).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertFalse(welcome.isFinishing());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_skip).getVisibility());
    }
}
