package com.example.cx.psofficialvisitor.core;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has none at hand. {@link #init} runs first thing in
 * App.onCreate.
 */
public class AppContextUtil {
    public static Context instance;

    public static void init(Application application) {
        // Keeps the application context, which lives as long as the process.
        instance = application.getApplicationContext();
    }

    public static Context getInstance() {
        // Fails loudly when used before init instead of returning null.
        if (instance == null) {
            throw new IllegalStateException("AppContextUtil.init has not run");
        }
        return instance;
    }
}
