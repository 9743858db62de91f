package com.norteren.dadedynasty.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.statistics.StatisticsManager;

/**
 * The app's entry to page and element statistics (JS through StatisticsBridgeModule, and the RN
 * hosts' start event). Each argument goes to the StatisticsManager field of its meaning (mn module,
 * pn page, pp page params JSON, en event name, ep event params JSON): a page event files the page id
 * as module; an element event files the page id as module and page, the element id as event name,
 * and adds the element's name and type to its params; report adds the remark to the element params
 * and is sent as type "report". A failing report is logged and never reaches the caller.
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
            StatisticsManager.onClick(pageId, pageId, "", elId, withFields(params, "elName", elName, "elType", elType));
        } catch (Exception e) {
            Log.e(TAG, "onClick failed", e);
        }
    }

    public static void onShowDialog(String pageId, String elId, String elName, String elType, String params) {
        try {
            StatisticsManager.onShowDialog(pageId, pageId, "", elId, withFields(params, "elName", elName, "elType", elType));
        } catch (Exception e) {
            Log.e(TAG, "onShowDialog failed", e);
        }
    }

    public static void onScroll(String pageId, String elId, String elName, String elType, String params) {
        try {
            StatisticsManager.onScroll(pageId, pageId, "", elId, withFields(params, "elName", elName, "elType", elType));
        } catch (Exception e) {
            Log.e(TAG, "onScroll failed", e);
        }
    }

    public static void report(String appId, String customParam, String pageId, String elId, String elParam, String remark) {
        try {
            StatisticsManager.report(appId, pageId, customParam, elId, withFields(elParam, "remark", remark), "report");
        } catch (Exception e) {
            Log.e(TAG, "report failed", e);
        }
    }

    /** The JSON object params (an empty one when blank) with the given names and values added. */
    private static String withFields(String params, String... namesAndValues) {
        JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : JSON.parseObject(params);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            json.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return json.toJSONString();
    }
}
