/*
 * Logging front for android.util.Log with one static switch. sDebug gates debug, info and warning
 * output, while error output always goes through. The varargs overloads build their text with the
 * private format helper, which falls back to the raw pattern instead of throwing.
 */
package com.nortatec.lib.basekit;

import android.util.Log;

/**
 * 日志输出工具，统一开关
 */
public class L {

    /**
     * 是否输出日志，默认输出
     */
    private static boolean sDebug = true;

    private L() {
    }

    /**
     * The switch is process-wide and not synchronized; it affects every later call from any
     * thread.
     */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * 带格式的日志，如 L.d(TAG, "account=%s", account)
     */
    public static void d(String tag, String format, Object... args) {
        if (sDebug) {
            Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (sDebug) {
            Log.i(tag, format(format, args));
        }
    }

    public static void w(String tag, String msg) {
        if (sDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        // 错误日志始终输出
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    /**
     * Example: format("a=%d", "x") throws inside String.format, so the raw "a=%d" is logged. With
     * no args the pattern is returned untouched, so a lone "%" is never parsed.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
