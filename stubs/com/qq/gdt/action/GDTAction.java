/*
 * Stand-in for the Tencent GDT user-action (ad conversion) SDK, which no registry here serves.
 * It is an ad service, not rebuilt: init keeps the action-set id, and each action is written to
 * the log instead of being reported to the ad network.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class GDTAction {

    private static final String TAG = "GDTAction";
    private static String userActionSetId;

    private GDTAction() {
    }

    public static void init(Context context, String actionSetId, String appSecretKey) {
        userActionSetId = actionSetId;
    }

    public static boolean isInitialized() {
        return userActionSetId != null;
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.d(TAG, "action set " + userActionSetId + ": " + actionType + (params == null ? "" : " " + params));
    }
}
