/*
 * Holds the shared log tag and the session lifetime: 60 × 60 × 1000 = 3,600,000 ms, one hour.
 */
package com.nortatec.statistics.util;

public class Constant {

    public static final String TAG = "lib-statistics";

    public static final int MAX_SESSION_AGE = 60 * 60 * 1000; // 一个小时
}
