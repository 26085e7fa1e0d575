package com.example.cx.psofficialvisitor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats shown in the app.
 */
public class TimeUtil {
    /** Today as "yyyy-MM-dd", so that dates compare as strings. */
    public static String getFormatTimeCurr() {
        return DateUtils.Date2String(new Date());
    }

    /** A message time: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String getShortTime(long millis) {
        // Year is compared before day of year, so the same date a year ago is not taken for today.
        // Both use the default time zone.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A duration in milliseconds as "mm:ss", with hours in front once it passes one hour. */
    public static String getFormatTimeA(long millis) {
        // Whole seconds, truncated: 59,999 ms gives "00:59"; 3,725,000 ms gives 3725 s, shown as
        // "01:02:05".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        String minSec = String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
        // Hours are not wrapped; %02d is only a minimum width, so 100 hours prints "100:".
        return hours > 0 ? String.format(Locale.US, "%02d:", hours) + minSec : minSec;
    }
}
