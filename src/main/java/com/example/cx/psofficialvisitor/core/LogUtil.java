/*
 * Thin static wrappers over android.util.Log; the one-argument e uses the fixed TAG.
 */
package com.example.cx.psofficialvisitor.core;

import android.util.Log;

/**
 * Logging under one default tag.
 */
public class LogUtil {
    private static final String TAG = "PsVisitor";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
