/*
 * Stand-in for the UMeng share SDK: its log helper, passing through to android.util.Log.
 */
package com.umeng.socialize.utils;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
