package com.example.cx.psofficialvisitor.core;

import android.os.SystemClock;

/**
 * Tells a second click that follows the first too closely, so it can be ignored.
 */
public class FastDoubleClickUtil {
    private static final long MIN_INTERVAL_MS = 800;
    /**
     * Starts one interval back, so the very first click is never treated as a double.
     */
    private static long lastClickTime = -MIN_INTERVAL_MS;

    public static synchronized boolean isFastDoubleClick() {
        // uptimeMillis is not affected by changes to the wall clock.
        long now = SystemClock.uptimeMillis();
        // Clicks at 1000 and 1500 ms: the second is ignored. Only accepted clicks reset the timer.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
