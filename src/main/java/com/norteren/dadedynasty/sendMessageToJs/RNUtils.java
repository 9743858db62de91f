/*
 * Static helpers shared by the bridge modules. They emit events to JS through the device event
 * emitter and copy user fields between JS maps and the DataBusManager store. They also build the
 * maps returned to getData. The React Native host is reached through the application instance,
 * which must be a MainApplication. A VIP helper opens a stored URL through the router.
 */
package com.norteren.dadedynasty.sendMessageToJs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.statistics.StatisticsManager;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.appbase.manager.BaseApplication;
import com.norteren.dadedynasty.utils.PreferenceUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class RNUtils {

    public static void sendEvent(String eventName, @Nullable Object params) {
        sendEvent(eventName, params, false);
    }

    /**
     * Both short overloads use the host's current React context and end up in the context-taking
     * variant.
     */
    public static void sendEvent(String eventName, @Nullable Object params, boolean doNotRetry) {
        sendEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), eventName, params);
    }

    /**
     * 发送事件给JS SDK
     *
     * @param reactContext
     * @param eventName
     * @param params
     */
    public static void sendEvent(ReactContext reactContext, String eventName, @Nullable Object params) {
        try {
            // A null context is replaced by the host's current one. If that is also null, the
            // event is dropped with a warning. Any exception thrown while emitting is caught and
            // printed.
            if (reactContext == null) {
                reactContext =
                        getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            }
            if (reactContext == null) {
                L.w("RNUtils", "Native send event to Js when React Context is null");
                return;
            }
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static void saveUserInfo(ReadableMap rm) {
        Log.e("DataBusManager", "saveUserInfo");
        // Missing keys are stored as empty strings, so earlier values are overwritten rather than
        // kept.
        if (rm == null) return;
        DataBusManager manager = DataBusManager.getInstance();
        manager.setData(PrefKeys.UserInfo.NICK_NAME, getStringOrEmpty(rm, "nickName"), true);
        manager.setData(PrefKeys.UserInfo.AVATAR, getStringOrEmpty(rm, "avatar"), true);
        manager.setData(PrefKeys.UserInfo.PHONE, getStringOrEmpty(rm, "phone"), true);
        manager.setData(PrefKeys.UserInfo.USER_ID, getStringOrEmpty(rm, "userId"), true);
        manager.setData(PrefKeys.UserInfo.USER_CODE, getStringOrEmpty(rm, "userCode"), true);
        manager.setData(PrefKeys.UserInfo.USER_TOKEN, getStringOrEmpty(rm, "userToken"), true);
        // 设置用户id用于埋点
        StatisticsManager.setUid(getStringOrEmpty(rm, "userId"));
        // 设置用户id用于异常上报
        CrashReport.setUserId(getStringOrEmpty(rm, "userId"));
    }

    /**
     * Returns an empty string when the key is absent.
     */
    private static String getStringOrEmpty(ReadableMap rm, String key) {
        return rm.hasKey(key) ? rm.getString(key) : "";
    }

    /**
     * Mirrors saveUserInfo: the same six keys, with an empty string for anything not stored.
     */
    static WritableMap constructUserInfo() {
        DataBusManager manager = DataBusManager.getInstance();
        WritableMap rm = new WritableNativeMap();
        rm.putString("nickName", manager.getStringData(PrefKeys.UserInfo.NICK_NAME, ""));
        rm.putString("avatar", manager.getStringData(PrefKeys.UserInfo.AVATAR, ""));
        rm.putString("phone", manager.getStringData(PrefKeys.UserInfo.PHONE, ""));
        rm.putString("userId", manager.getStringData(PrefKeys.UserInfo.USER_ID, ""));
        rm.putString("userCode", manager.getStringData(PrefKeys.UserInfo.USER_CODE, ""));
        rm.putString("userToken", manager.getStringData(PrefKeys.UserInfo.USER_TOKEN, ""));
        return rm;
    }

    static WritableMap constructAppConfig() {
        // The stored config string is passed through unparsed, and "{}" is used when none has been
        // saved.
        String appConfig = PreferenceUtil.getString("appConfig", "{}");
        WritableMap rm = new WritableNativeMap();
        rm.putString("config", appConfig);
        return rm;
    }


    public static boolean getUseDeveloperSupport() {
        return getReactNativeHost().getUseDeveloperSupport();
    }

    public static ReactNativeHost getReactNativeHost() {
        // The cast throws ClassCastException if the application instance is not a MainApplication.
        return ((MainApplication) BaseApplication.getInstance()).getReactNativeHost();
    }

    public static void JumpVip(Context activity) {
        String url = DataBusManager.getInstance().getStringData("key_user_vip_url", "");
        if (!TextUtils.isEmpty(url) && activity != null) {
            // Appends isShowTitle=false with "&" when the URL already has "?", otherwise with "?".
            // For example, "a/b?x=1" becomes "a/b?x=1&isShowTitle=false". Nothing happens when the
            // URL is empty or the context is null.
            ARouterUtils.build(activity, url + (url.contains("?") ? "&" : "?") + "isShowTitle=false");
        }
    }
}
