package com.norteren.dadedynasty.jpush.route;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.nortatec.lib.router.ARouterUtils;
import com.norteren.dadedynasty.sendMessageToJs.RNUtils;

/**
 * Opens what a tapped push notification points to. The extras (JSON) may name a route in
 * "newUrl": it is opened through the router (native page, H5 page or RN page). Without one, JS
 * gets the notification as the "onNotificationOpened" event (title, content, ext).
 */
public class PushRouteDispatcher {

    private static final String TAG = "PushRouteDispatcher";

    public static final String EVENT_NOTIFICATION_OPENED = "onNotificationOpened";

    public static void dispatch(Context context, String title, String content, String extras) {
        String newUrl = null;
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject json = JSON.parseObject(extras);
                newUrl = json == null ? null : json.getString("newUrl");
            } catch (Exception e) {
                Log.w(TAG, "push extras are no JSON: " + extras);
            }
        }
        if (!TextUtils.isEmpty(newUrl) && context != null) {
            ARouterUtils.build(context, newUrl);
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("title", title == null ? "" : title);
        map.putString("content", content == null ? "" : content);
        map.putString("ext", extras == null ? "" : extras);
        RNUtils.sendEvent(EVENT_NOTIFICATION_OPENED, map);
    }
}
