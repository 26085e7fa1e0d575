/*
 * Reports whether the device has a connected active network. It uses the context held by
 * AppContextUtil, so AppContextUtil.init must have run first.
 */
package com.example.cx.psofficialvisitor.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks made before a request.
 */
public class NetUtil {
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppContextUtil.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as offline if the connectivity service is unavailable.
        if (manager == null) {
            return false;
        }
        // Null when there is no active network, which also counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
