/*
 * Tests the fingerprint check screen as opened with the START_CODE mode. open() builds the screen
 * with that mode and runs the main looper so its setup tasks finish. The first test enables the
 * fingerprint feature and a sensor with one enrolled finger, then checks that the prompt shows,
 * that a failed read asks again and keeps the screen open, and that a good read finishes it with
 * RESULT_OK. The second test sets up no sensor and checks that the screen asks for the login
 * password and says so in a toast.
 */
package com.example.cx.psofficialvisitor.activity.my.set_private_key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The fingerprint check as the welcome screen opens it (START_CODE). */
@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockTest {

    private CheckZhiWenPrivateKeyActivity open() {
        // The zhiWenState extra picks the screen's mode; START_CODE is the value asserted here as
        // the welcome screen's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckZhiWenPrivateKeyActivity.class)
                .putExtra("zhiWenState", CheckZhiWenPrivateKeyActivity.APIs.INSTANCE.getSTART_CODE());
        CheckZhiWenPrivateKeyActivity check = Robolectric.buildActivity(CheckZhiWenPrivateKeyActivity.class, intent)
                .setup().get();
        // Runs the tasks posted during setup, such as showing the prompt, before any assertion
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return check;
    }

    @Test
    public void wrongFingerAsksAgainRightOneUnlocks() {
        // Feature, hardware and enrolled fingers are set before open(), since the screen checks
        // them while it starts; the second test, which sets none, ends on the password path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        CheckZhiWenPrivateKeyActivity check = open();
        assertTrue(check.getMCommonPopupWindow().isShowing());

        // The shadow delivers a failed read to the screen's callback; idling the looper lets the
        // resulting text change run.
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再试一次", check.getTv_check_state().getText().toString());
        assertFalse(check.isFinishing());

        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());
        // RESULT_OK is what the opener receives as a passed check.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void noSensorSendsTheUserToThePassword() {
        CheckZhiWenPrivateKeyActivity check = open();
        // With no feature or sensor set up, the screen goes straight to the password path.
        assertEquals("请验证登录密码", check.getTv_check_state().getText().toString());
        assertEquals("当前设备不支持指纹，请验证登录密码", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
    }
}
