/*
 * Stand-in for Tencent Bugly's crash reporting (a crash-report service, not rebuilt: the real SDK
 * reports to Bugly's servers). init keeps the app id and hands every uncaught exception, with the
 * user id set by the app, to the log before the previous handler gets it.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {

    private static final String TAG = "CrashReport";
    private static String appId;
    private static volatile String userId = "";

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String buglyAppId, boolean isDebug) {
        if (appId != null) {
            return;
        }
        appId = buglyAppId;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "crash of app " + appId + ", user " + userId + " on " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }
}
