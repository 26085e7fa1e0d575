/*
 * Converts between sp, dp and pixel sizes using the application's current display metrics,
 * rounding each result to the nearest integer by adding 0.5 before truncating.
 */
package com.example.cx.psofficialvisitor.utils

import com.example.cx.psofficialvisitor.core.AppContextUtil

object DimenUtil {
    fun sp2px(spValue: Float): Int {
        val fontSScale = AppContextUtil.getInstance().resources.displayMetrics.scaledDensity
        // Example: 14sp at scaledDensity 3.0 gives 14*3+0.5=42.5, which truncates to 42.
        return (spValue * fontSScale + 0.5f).toInt()
    }

    fun px2sp(pxValue: Float): Int {
        val fontScale = AppContextUtil.getInstance().resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    fun dip2px( dipValue: Float): Int {
        // Uses density rather than scaledDensity, so the user's font-size setting does not affect
        // dp conversions.
        val fontScale = AppContextUtil.getInstance().resources.displayMetrics.density
        return (dipValue * fontScale + 0.5f).toInt()
    }

    fun px2dip( pxValue: Float): Int {
        val fontScale = AppContextUtil.getInstance().resources.displayMetrics.density
        return (pxValue / fontScale + 0.5f).toInt()
    }
}
