/*
 * Stand-in for the OpenInstall install-attribution SDK's entry class (the SDK is not served; the
 * first commit's com.fm.openinstall.OpenInstallApi needs its missing core and stays out of the
 * build). It is an attribution service, not rebuilt: init keeps the application context, and
 * getWakeUp reads the wake-up link the intent itself carries (no attribution server): its query
 * becomes the bound data (JSON), its "channelCode" parameter the channel.
 */
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

public final class OpenInstall {

    private static Context appContext;

    private OpenInstall() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    /**
     * Calls the adapter with the data of the link that started the intent; an intent without a
     * link (or without query) is no wake-up, and the adapter is not called.
     */
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        if (intent == null || adapter == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                if (!"channelCode".equals(name)) {
                    data.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (org.json.JSONException e) {
            return;
        }
        AppData appData = new AppData();
        String channel = uri.getQueryParameter("channelCode");
        appData.setChannel(channel == null ? "" : channel);
        appData.setData(data.length() == 0 ? "" : data.toString());
        adapter.onWakeUp(appData);
    }
}
