/*
 * Converts between epoch timestamps, date strings and display strings, using SimpleDateFormat with
 * the default locale. The long-based formatters first pass the value through transLongTime, which
 * treats short values as seconds and scales them to milliseconds. The string-based methods parse
 * with one of the fixed patterns and then send the resulting millisecond time back through
 * formatDate with the caller's output pattern. Parse failures are logged through L and give an
 * empty string or 0 instead of an exception.
 */
package com.nortatec.lib.basekit;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static final String TAG = "BaseUtil";

    private static final String
            FORMAT_DATE = "yyyy-MM-dd HH:mm:ss",
            FORMAT_DATE_1 = "MM月dd日 HH:mm",
            FORMAT_DATE_2 = "yyyy-MM-dd";


    /**
     * 将时间转为时间字符串
     *
     * @param date   时间
     * @param format 格式化样式
     * @return 时间字符串
     */
    public static String formatDate(Date date, String format) {
        // A null date or empty format returns "" at once; an invalid pattern makes the
        // SimpleDateFormat constructor throw, which is caught so the initial "" is returned.
        String dateStr = "";
        if (date == null || TextUtils.isEmpty(format)) {
            L.e(TAG, "要转化时间格式为空！");
            return "";
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            dateStr = sdf.format(date);
        } catch (Exception e) {
            L.e(TAG, "时间转化异常！" + e.getMessage());
        }
        return dateStr;
    }

    public static String formatDate(long milliTime, String format) {
        // The value goes through transLongTime, so a seconds value and a millisecond value for the
        // same moment format alike.
        return formatDate(new Date(transLongTime(milliTime)), format);
    }

    public static String formatDate(String time, String format) {
        try {
            // A string that is not a whole number makes parseLong throw, and the catch returns "".
            return formatDate(Long.parseLong(time), format);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 时间戳转时间  format 为 MM月dd日 HH:mm
     */
    public static String formatDateMMddHHmm(long milliTime) {
        return formatDate(milliTime, FORMAT_DATE_1);
    }


    /**
     * @param iso8601String yyyy-MM-dd'T'HH:mm:ss+SSS
     */
    public static String formatISO8601DateString(String iso8601String, String outputPattern) {
        // The date and time parts are joined with a space to fit FORMAT_DATE; parse(String) only
        // needs the pattern to match a prefix, so text after the seconds is ignored.
        String[] strArray = iso8601String.split("T");
        String[] tempArray = strArray[1].split("'+'");
        iso8601String = strArray[0] + " " + tempArray[0];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE, Locale
                .getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(iso8601String);
        } catch (ParseException e) {
            L.d(TAG, "解析消息流时间出错！" + e.getMessage());
        }
        if (date != null) {
            return formatDate(date.getTime(), outputPattern);
        } else {
            return "";
        }
    }

    public static String formatDateString(String date, String outputPattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE, Locale.getDefault());
        Date date2 = null;
        try {
            date2 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            L.d(TAG, "解析消息流时间出错！" + e.getMessage());
        }
        if (date2 != null) {
            return formatDate(date2.getTime(), outputPattern);
        } else {
            return "";
        }
    }

    /**
     * Parses a date-only string, so the reformatted time is midnight in the default zone.
     */
    public static String formatDateWithoutHMSString(String date, String outputPattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE_2, Locale.getDefault());
        Date date2 = null;
        try {
            date2 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            L.d(TAG, "解析消息流时间出错！" + e.getMessage());
        }
        if (date2 != null) {
            return formatDate(date2.getTime(), outputPattern);
        } else {
            return "";
        }
    }


    /**
     * 将来自Server的秒单位时间转为标准时间
     *
     * @param time server时间
     * @return 标准时间
     */
    public static long transLongTime(long time) {
        // Counts the digits of the absolute value: 1700000000 has 10 digits and becomes
        // 1700000000000, while a 13-digit millisecond value is returned unchanged.
        if (Long.toString(Math.abs(time)).length() < 11) {
            return time * 1000L;
        } else {
            return time;
        }
    }

    /**
     * 获取时间戳
     *
     * @param date Date字符串
     * @return 时间戳(毫秒)
     */
    public static long getTimeMillis(String date) {
        // Returns 0 both for empty input and for unparseable input, which callers cannot tell
        // apart from the epoch itself.
        Date date1 = null;
        if (TextUtils.isEmpty(date)) {
            L.d(TAG, "要转化的时间为空！");
            return 0;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE, Locale.getDefault());
        try {
            date1 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            L.d(TAG, "解析消息流时间出错！" + e.getMessage());
        }
        if (date1 != null) {
            return date1.getTime();
        } else {
            return 0;
        }
    }

    /**
     * A null date formats the current time; a parse failure leaves timeInMillis at 0, so the epoch
     * is formatted.
     */
    public static String formatUTCDateString(String date, String outputPattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_DATE_3, Locale
                .getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
        long timeInMillis = 0;
        if (date == null) {
            timeInMillis = System.currentTimeMillis();
        } else {
            try {
                // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so the
                // input is read as GMT in either case.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
                timeInMillis = simpleDateFormat.parse(date).getTime();
            } catch (Exception ex) {
                L.d(TAG, "解析消息流时间出错！" + ex.getMessage());
            }
        }
        outputFormat.setTimeZone(TimeZone.getDefault());
        // The output is rendered in the device's default zone; format accepts the long as a Number
        // of milliseconds.
        return outputFormat.format(timeInMillis);
    }

    /**
     * Expects a literal T between the date and the time, and a plus sign before three millisecond
     * digits; a static final String constant can be used above its declaration.
     */
    private static final String FORMAT_DATE_3 = "yyyy-MM-dd'T'HH:mm:ss+SSS";
}
