package com.example.cx.psofficialvisitor.core;

import android.widget.Toast;

/**
 * Short toasts from anywhere; a new toast replaces the one showing.
 */
public class ToastUtil {
    /**
     * One toast for the whole app, built on the application context so it outlives any screen.
     */
    private static Toast toast;

    public static void showToast(String text) {
        if (toast != null) {
            // Cancelling the previous toast keeps quick calls from queuing one after another.
            toast.cancel();
        }
        // Call on the main thread; Toast needs a Looper.
        toast = Toast.makeText(AppContextUtil.getInstance(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * resId must be a string resource.
     */
    public static void showToast(int resId) {
        showToast(AppContextUtil.getInstance().getString(resId));
    }
}
