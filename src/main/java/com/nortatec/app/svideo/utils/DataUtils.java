package com.nortatec.app.svideo.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Number and duration texts of the small-video lists.
 */
public class DataUtils {

    private DataUtils() {
    }

    /**
     * Counts below 10000 as they are; larger ones in 万 with one decimal, e.g. 12345 -> "1.2万",
     * 100000 -> "10万".
     */
    public static String numToString(int num) {
        if (num < 10000) {
            return String.valueOf(Math.max(num, 0));
        }
        double wan = Math.floor(num / 1000d) / 10d;
        if (wan == Math.floor(wan)) {
            return String.format(Locale.getDefault(), "%d万", (long) wan);
        }
        return String.format(Locale.getDefault(), "%.1f万", wan);
    }

    /**
     * A duration in seconds as "mm:ss" (or "h:mm:ss" from one hour on).
     */
    public static String timeParse(int seconds) {
        return formatSeconds(Math.max(seconds, 0));
    }

    /**
     * A duration in milliseconds as "mm:ss" (or "h:mm:ss"); part seconds are rounded.
     */
    public static String timeParse(long millis) {
        return formatSeconds(Math.round(Math.max(millis, 0L) / 1000d));
    }

    private static String formatSeconds(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * true when the text is a non-empty run of digits.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
