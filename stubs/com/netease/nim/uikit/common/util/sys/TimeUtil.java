/*
 * Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, not served): how a message time is
 * shown: the time of day for today, "昨天" for yesterday, the weekday within the week, the date in
 * this year, else the full date; without abbreviation the time of day follows the day.
 */
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private TimeUtil() {
    }

    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        Date date = new Date(milliseconds);
        String timeOfDay = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        long startOfToday = startOfDay(now);
        String day;
        if (milliseconds >= startOfToday) {
            return timeOfDay;
        } else if (milliseconds >= startOfToday - 24L * 3600 * 1000) {
            day = "昨天";
        } else if (milliseconds >= startOfToday - 6L * 24 * 3600 * 1000) {
            day = WEEKDAYS[then.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } else {
            day = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        return abbreviate ? day : day + " " + timeOfDay;
    }

    private static long startOfDay(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }
}
