/*
 * Reads screen metrics through the application context and turns price strings into display text.
 * The version name comes from the package manager, and it is an empty string when the name is null
 * or the package is not found.
 */
package com.example.cx.psofficialvisitor.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.math.BigDecimal;

/**
 * Screen sizes, prices and the app's version.
 */
public class Utils {
    private static DisplayMetrics metrics() {
        return AppContextUtil.getInstance().getResources().getDisplayMetrics();
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    /** Height over width of the screen. */
    public static double getScreenRadio() {
        // The cast happens before the division, so a 1920 by 1080 screen gives about 1.78 instead
        // of the integer 1.
        return (double) getHeightPixels() / getWidthPixels();
    }

    /** "免费" for a price of zero (or none), else the yuan amount, e.g. "￥12.5". */
    public static String getPriceStr(String money) {
        BigDecimal price;
        try {
            // A null or blank price makes BigDecimal throw, so it falls back to zero and reads as
            // free. Negative prices are free too.
            price = new BigDecimal(money == null ? "" : money.trim());
        } catch (NumberFormatException e) {
            price = BigDecimal.ZERO;
        }
        if (price.signum() <= 0) {
            return "免费";
        }
        // stripTrailingZeros turns "12.50" into 12.5, and toPlainString keeps "100" from showing
        // as 1E+2.
        return "￥" + price.stripTrailingZeros().toPlainString();
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
