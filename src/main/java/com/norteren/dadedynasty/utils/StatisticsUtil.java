package com.norteren.dadedynasty.utils;

import android.util.Log;

import com.nortatec.statistics.StatisticsManager;

/**
 * The app's entry to page and element statistics (JS through StatisticsBridgeModule, and the RN
 * hosts' start event). The arguments go to StatisticsManager in the order given; a failing report
 * is logged and never reaches the caller.
 */
public class StatisticsUtil {

    private static final String TAG = "StatisticsUtil";

    public static void onLoad(String pageId, String pageName, String params) {
        try {
            StatisticsManager.onLoad(pageId, pageName, params);
        } catch (Exception e) {
            Log.e(TAG, "onLoad failed", e);
        }
    }

    public static void onBack(String pageId, String pageName, String params) {
        try {
            StatisticsManager.onBack(pageId, pageName, params);
        } catch (Exception e) {
            Log.e(TAG, "onBack failed", e);
        }
    }

    public static void onClick(String pageId, String elId, String elName, String elType, String params) {
        try {
            StatisticsManager.onClick(pageId, elId, elName, elType, params);
        } catch (Exception e) {
            Log.e(TAG, "onClick failed", e);
        }
    }

    public static void onShowDialog(String pageId, String elId, String elName, String elType, String params) {
        try {
            StatisticsManager.onShowDialog(pageId, elId, elName, elType, params);
        } catch (Exception e) {
            Log.e(TAG, "onShowDialog failed", e);
        }
    }

    public static void onScroll(String pageId, String elId, String elName, String elType, String params) {
        try {
            StatisticsManager.onScroll(pageId, elId, elName, elType, params);
        } catch (Exception e) {
            Log.e(TAG, "onScroll failed", e);
        }
    }

    public static void report(String appId, String customParam, String pageId, String elId, String elParam, String remark) {
        try {
            StatisticsManager.report(appId, customParam, pageId, elId, elParam, remark);
        } catch (Exception e) {
            Log.e(TAG, "report failed", e);
        }
    }
}
