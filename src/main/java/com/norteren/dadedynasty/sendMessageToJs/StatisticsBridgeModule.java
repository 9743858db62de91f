/*
 * React Native module that passes page and element analytics events from JS straight to
 * StatisticsUtil. These cover page loads and exits, clicks, dialog displays, scrolls and a generic
 * report. Every argument arrives from JS as a string and is forwarded unchanged in the same order.
 * No method returns a value to JS.
 */
package com.norteren.dadedynasty.sendMessageToJs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norteren.dadedynasty.utils.StatisticsUtil;

import javax.annotation.Nonnull;

public class StatisticsBridgeModule extends ReactContextBaseJavaModule {

    private final String TAG = StatisticsBridgeModule.class.getSimpleName();

    public StatisticsBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public static void onLoad(String pageId, String pageName, String params) {
        // params stays the raw string that JS sent and is not parsed here.
        StatisticsUtil.onLoad(pageId, pageName, params);
    }

    @ReactMethod
    public static void onBack(String pageId, String pageName, String params) {
        StatisticsUtil.onBack(pageId, pageName, params);
    }

    @ReactMethod
    public static void onClick(String pageId, String elId, String elName, String elType, String params) {
        StatisticsUtil.onClick(pageId, elId, elName, elType, params);
    }

    @ReactMethod
    public static void onShowDialog(String pageId, String elId, String elName, String elType, String params) {
        StatisticsUtil.onShowDialog(pageId, elId, elName, elType, params);
    }

    @ReactMethod
    public static void onScroll(String pageId, String elId, String elName, String elType, String params) {
        StatisticsUtil.onScroll(pageId, elId, elName, elType, params);
    }

    @ReactMethod
    public static void report(String appId, String customParam, String pageId, String elId, String elParam, String remark) {
        // Only the report call carries an app id, a custom parameter and a remark, and they are
        // passed through in the order received.
        StatisticsUtil.report(appId, customParam, pageId, elId, elParam, remark);
    }

    @Nonnull
    @Override
    public String getName() {
        return "StatisticsBridgeModule";
    }
}
