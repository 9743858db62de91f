/*
 * Keeps one process-wide random session id for tracking events. getSession creates it the first
 * time it is needed. updateSession replaces it only when more than Constant.MAX_SESSION_AGE has
 * passed since it was generated.
 */
package com.nortatec.statistics.session;

import android.text.TextUtils;

import com.nortatec.statistics.util.Constant;
import com.nortatec.statistics.util.Utils;

public class SessionGenerator {

    private static String session;
    /**
     * Starts at 0, so the first updateSession always generates a new session, because the elapsed
     * time is far past one hour.
     */
    private static Long mLastTimeMillis = 0L;

    public static String getSession() {
        if (TextUtils.isEmpty(session)) {
            generateSession();
        }
        return session;
    }

    public static void updateSession() {
        // The age is measured from generation, not from last use, so an active session still rolls
        // over hourly whenever updateSession is called.
        long duration = System.currentTimeMillis() - mLastTimeMillis;
        if (duration > Constant.MAX_SESSION_AGE) {
            generateSession();
        }
    }

    private static void generateSession() {
        session = Utils.getRandomString(32);
        mLastTimeMillis = System.currentTimeMillis();
    }
}
