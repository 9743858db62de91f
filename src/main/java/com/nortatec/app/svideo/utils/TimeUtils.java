package com.nortatec.app.svideo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * "How long ago" texts of the watch history.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Timestamps of up to 10 digits are seconds and become milliseconds; 13-digit ones stay.
     */
    public static long transLongTime(long time) {
        if (Long.toString(Math.abs(time)).length() < 11) {
            time = time * 1000L;
        }
        return time;
    }

    /**
     * "刚刚" under 5 minutes, then "n分钟前", "n小时前", "n天前"; a month or more ago, or a time in the
     * future, as "yyyy-MM-dd HH:mm".
     */
    public static String getDateDiff(long dateTimestamp) {
        long diff = System.currentTimeMillis() - dateTimestamp;
        if (diff < 0) {
            return long2Str(dateTimestamp);
        }
        long minutes = diff / (1000L * 60);
        long hours = diff / (1000L * 60 * 60);
        long days = diff / (1000L * 60 * 60 * 24);
        long months = diff / (1000L * 60 * 60 * 24 * 30);
        if (months >= 1) {
            return long2Str(dateTimestamp);
        } else if (days >= 1) {
            return days + "天前";
        } else if (hours >= 1) {
            return hours + "小时前";
        } else if (minutes >= 5) {
            return minutes + "分钟前";
        }
        return "刚刚";
    }

    private static String long2Str(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
