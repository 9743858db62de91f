/*
 * Turns epoch-millisecond timestamps into display labels for conversation lists and chat views,
 * and answers calendar questions such as today, yesterday, same week and same day, using the
 * device's default time zone and locale. The summary and chat formatters compare the timestamp's
 * calendar fields with the current time and pick among the small builders getCurDayTime,
 * getYesterdayTime, getWeekTime and getDateTime. isDifferentTime chains transLongTime and
 * getMessageSummaryTime, so two messages differ when their list labels differ. The duration
 * formatters and getDateDiff work on elapsed milliseconds rather than calendar fields.
 */
package com.nortatec.message.util;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * One formatter per thread, since SimpleDateFormat keeps mutable state while formatting and
     * must not be shared across threads.
     */
    private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<>();

    /**
     * Creates the calling thread's formatter on first use and returns the same instance
     * afterwards.
     */
    private static SimpleDateFormat getDefaultFormat() {
        SimpleDateFormat sdp = SDF_THREAD_LOCAL.get();
        if (sdp == null) {
            sdp = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            SDF_THREAD_LOCAL.set(sdp);
        }
        return sdp;
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        // Hour, minute and second are each followed by their Chinese unit character and are not
        // zero-padded.
        return c.get(Calendar.HOUR_OF_DAY) + "时" + c.get(Calendar.MINUTE) + "分" + c.get(Calendar.SECOND) + "秒";
    }

    /**
     * 获取指定时间的时和分
     */
    public static String getDateByTime(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // %02d pads to two digits, so 7:05 becomes "07:05".
        return String.format("%02d", hour) + ":" + String.format("%02d", minute);
    }

    /**
     * 将10位的时间戳转换成13位毫秒时间戳
     *
     * @param time 原时间戳
     */
    public static long transLongTime(long time) {
        // Fewer than 11 digits is taken to mean seconds: 1600000000 (10 digits) becomes
        // 1600000000000, while a 13-digit value passes unchanged. Math.abs keeps a minus sign from
        // counting as a digit.
        boolean is10Time = Long.toString(Math.abs(time)).length() < 11;
        if (is10Time) {
            time = time * 1000L;
        }
        return time;
    }


    /**
     * 获取会话列表时间
     */
    public static String getMessageSummaryTime(long timestamp) {
        StringBuilder sb = new StringBuilder();

        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(new Date(timestamp));

        // Relative labels apply only within the current calendar year. Any other year falls back
        // to year/month/day.
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // A difference of 0 means today and 1 means yesterday. A future timestamp in the same
            // year gives a negative value and reaches the week branch.
            int diff = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                sb.append(getCurDayTime(time));
            } else if (diff == 1) {
                sb.append(getYesterdayTime());
            } else {
                int dayDiff = diff;
                // dayDiff keeps the day gap, so the weekday name also requires fewer than 7 days.
                // Week numbering follows the default locale's first day of week.
                diff = now.get(Calendar.WEEK_OF_YEAR) - time.get(Calendar.WEEK_OF_YEAR);
                if (diff == 0 && dayDiff < 7) {
                    sb.append(getWeekTime(time));
                } else {
                    sb.append(getDateTime(time));
                }
            }
        } else {
            sb.append(getDateTime(time));
        }
        return sb.toString();
    }



    /**
     * 获取会话列表时间
     */
    public static String getMessageSummaryTimes(long timestamp) {
        StringBuilder sb = new StringBuilder();

        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(new Date(timestamp));
        // HH:mm is computed once and appended in every branch except today's, where getCurDayTime
        // already shows the time.
        String complete_time = getDateByTime(timestamp);
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int diff = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                sb.append(getCurDayTime(time));
            } else if (diff == 1) {
                sb.append(getYesterdayTime() + " " +complete_time);
            } else {
                diff = now.get(Calendar.WEEK_OF_YEAR) - time.get(Calendar.WEEK_OF_YEAR);
                // Unlike getMessageSummaryTime, there is no seven-day limit here: any date in the
                // same week number gets the weekday name.
                if (diff == 0) {
                    sb.append(getWeekTime(time) + " " +complete_time);
                } else {
                    sb.append(getDateTime(time)+ " " +complete_time);
                }
            }
        } else {
            sb.append(getDateTime(time) + " " +complete_time);
        }
        return sb.toString();
    }

    /**
     * 获取聊天时间
     */
    public static String getChatTime(long timestamp) {

        StringBuilder sb = new StringBuilder();

        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(new Date(timestamp));

        // Day and week selection matches getMessageSummaryTimes, but the appended time is the
        // 12-hour form from getCurDayTime.
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int diff = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                sb.append(getCurDayTime(time));
            } else if (diff == 1) {
                sb.append(getYesterdayTime());
                sb.append(" ");
                sb.append(getCurDayTime(time));
            } else {
                diff = now.get(Calendar.WEEK_OF_YEAR) - time.get(Calendar.WEEK_OF_YEAR);
                if (diff == 0) {
                    sb.append(getWeekTime(time));
                    sb.append(" ");
                    sb.append(getCurDayTime(time));
                } else {
                    sb.append(getDateTime(time));
                    sb.append(" ");
                    sb.append(getCurDayTime(time));
                }
            }
        } else {
            sb.append(getDateTime(time));
            sb.append(" ");
            sb.append(getCurDayTime(time));
        }

        return sb.toString();
    }

    /**
     * 将毫秒格式化为yyyy.MM.dd HH:mm格式
     */
    public static String getDataAndTime(long millseconds) {
        Date date = new Date(millseconds);
        SimpleDateFormat sdp = getDefaultFormat();
        // The pattern is yyyy-MM-dd HH:mm. The dashes are then swapped for dots, so the date parts
        // are dot-separated while the time keeps its colon.
        String dataTime = sdp.format(date);
        if (dataTime != null) {
            int i = dataTime.indexOf("-");
            // replaceAll treats its argument as a regex, but a lone dash matches literally, so
            // every dash is replaced.
            dataTime = dataTime.replaceAll("-", ".");
        }
        return dataTime;
    }

    /**
     * 判断是否是今天
     */
    public static boolean isToday(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(new Date(timestamp));

        // True only when both the year and the day of the year match the current time.
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int diff = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是昨天
     */
    public static boolean isYesterday(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(new Date(timestamp));

        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int diff = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (diff == 1) {
                return true;
            }
        } else {
            // Across a year boundary, the timestamp is moved forward one day and checked against
            // today. The last day of the previous year therefore counts only when today is the
            // first day of the year.
            time.add(Calendar.DAY_OF_MONTH, 1);
            return TimeUtils.isToday(time.getTimeInMillis());
        }
        return false;
    }

    /**
     * 判断是否在同一周
     */
    public static boolean isCurrentWeek(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(new Date(timestamp));

        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // Compares week numbers within the same year, using the default locale's first day of
            // week.
            int diff = now.get(Calendar.WEEK_OF_YEAR) - time.get(Calendar.WEEK_OF_YEAR);
            if (diff == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds a 12-hour time with a morning or afternoon prefix chosen by AM_PM (0 is morning).
     * HOUR is 0 at noon and midnight, so it is shown as 12. Minutes are padded by hand: 13:05
     * gives afternoon 1:05, and 00:07 gives morning 12:07.
     */
    public static String getCurDayTime(Calendar time) {
        StringBuilder sb = new StringBuilder();
        sb.append(time.get(Calendar.AM_PM) == 0 ? "上午" : "下午").append(" ");
        int hour = time.get(Calendar.HOUR);
        int min = time.get(Calendar.MINUTE);
        sb.append(hour == 0 ? 12 : hour).append(":").append(min < 10 ? "0" + min : min);
        return sb.toString();
    }

    /**
     * Indexed by DAY_OF_WEEK minus one. Calendar.SUNDAY is 1, so index 0 is Sunday.
     */
    private static final String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getWeekTime(Calendar time) {

        int dayOfWeek = time.get(Calendar.DAY_OF_WEEK);
        return weeks[dayOfWeek - 1];

    }

    public static String getYesterdayTime() {
        return "昨天";
    }

    public static String getDateTime(Calendar time) {
        StringBuilder sb = new StringBuilder();

        // MONTH is zero-based, hence the +1. Month and day are not padded, so March 7 appears as
        // 3/7 after the year.
        sb.append(time.get(Calendar.YEAR)).append("/").append(time.get(Calendar.MONTH) + 1).append("/").append(time.get(Calendar.DAY_OF_MONTH));

        return sb.toString();
    }

    /**
     * 判断是不是相同一天
     */
    public static boolean isSameDay(long mills1, long mills2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(mills1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(mills2);
        int mDay1 = calendar1.get(Calendar.DAY_OF_MONTH);
        int mMonth1 = calendar1.get(Calendar.MONTH);
        int mYear1 = calendar1.get(Calendar.YEAR);
        int mDay2 = calendar2.get(Calendar.DAY_OF_MONTH);
        int mMonth2 = calendar2.get(Calendar.MONTH);
        int mYear2 = calendar2.get(Calendar.YEAR);
        // Equal year, month and day of month in the default time zone means the same calendar day.
        if (mYear1 == mYear2) {
            if (mMonth1 == mMonth2) {
                if (mDay1 == mDay2) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean is24hours(Context context) {
        boolean is24 = false;
        ContentResolver resolver = context.getContentResolver();
        // Reads the system setting time_12_24. Only the exact value "24" returns true; any other
        // value, including an unset one, returns false.
        String timeFormat = android.provider.Settings.System.getString(resolver, "time_12_24");
        if ("24".equals(timeFormat)) {
            is24 = true;
            Log.i("activity", "24");
        } else {
            is24 = false;
        }

        return is24;

    }

    public static String millisToString(long millis) {
        return millisToString(millis, false);
    }


    /**
     * Return a string like 4h20min
     */
    public static String millisToText(long millis) {
        return millisToString(millis, true);
    }

    /**
     * Divides down from milliseconds to seconds, minutes and hours, keeping remainders. For
     * example, 15,630,000 ms is 15630 s, giving sec 30, then 260 min, giving min 20 and hours 4.
     * Text mode gives "4h20min", otherwise "4:20:30". The sign is removed first and prefixed back
     * at the end.
     */
    private static String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;
        String time;
        // Locale.US makes the "00" pattern pad with ASCII digits whatever the device locale.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        if (text) {
            if (hours > 0) {
                time = (negative ? "-" : "") + hours + "h" + format.format(min) + "min";
            } else {
                // 如果没有超过1个小时，就不显示小时位
                if (min > 0) {
                    time = (negative ? "-" : "") + min + "min";
                } else {
                    // 如果也没有超过1分钟，就显示秒
                    time = (negative ? "-" : "") + sec + "s";
                }
            }
        } else {
            if (hours > 0) {
                time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
            } else {
                // Under an hour the minutes stay unpadded, so 65,000 ms gives "1:05".
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
            }
        }

        return time;
    }


    public static String getDateDiff(long dateTimestamp) {

        long d1 = new Date().getTime();
        long diff = d1 - dateTimestamp;//毫秒差值
        // A timestamp later than now gets the full date-time string instead of a relative phrase.
        if (diff < 0) {
           return   long2Str(dateTimestamp);
        }

        // A month counts as 30 days here. The 1000L keeps this product in long arithmetic.
        long months = diff / (1000L * 60 * 60 * 24 * 30);
        long weeks = diff / (1000 * 60 * 60 * 24 * 7);
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = diff / (1000 * 60 * 60);
        long minutes = diff / (1000 * 60);

        // Checked from the largest unit down: 30 days or more gives the absolute date-time.
        // Otherwise the output is whole days, then whole hours, then minutes from 5 upward; under
        // 5 minutes gives "just now". For example, 90 minutes gives hours 1, which yields "1" plus
        // the hours-ago suffix.
        if (months >= 1) {
            return long2Str(dateTimestamp);
        } else if (days >= 1) {
            // Days are below 30 on this branch, so the round trip through a string always fits an
            // int.
            return Integer.parseInt(days + "") + "天前";
        } else if (hours >= 1) {
            return Integer.parseInt(hours + "") + "小时前";
        } else if (minutes >= 5) {
            return Integer.parseInt(minutes + "") + "分钟前";
        } else {
            return "刚刚";
        }

    }

    private static String long2Str(long time) {
        // Builds a new formatter on each call, so there is no shared state. It uses the China
        // locale and includes seconds.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return df.format(new Date(time));
    }

    private static String getTimeStr(long time) {
        // Normalises a seconds timestamp to milliseconds before producing the conversation-list
        // label.
        return getMessageSummaryTime(transLongTime(time));
    }

    /**
     * Two timestamps differ when their list labels differ. Today's label includes the minute, so
     * 14:05 and 14:06 differ. Two days in the same week share a weekday name and compare equal.
     */
    public static boolean isDifferentTime(long pre, long next) {
        String timePre = getTimeStr(pre);
        String timeNext = getTimeStr(next);
        // If the next label is empty, the result is true only when the previous label is not. If
        // only the previous label is empty, the result is false.
        if (TextUtils.isEmpty(timeNext)) {
            return !TextUtils.isEmpty(timePre);
        }
        if (TextUtils.isEmpty(timePre)) {
            return false;
        }
        return !timeNext.equals(timePre);
    }
}
