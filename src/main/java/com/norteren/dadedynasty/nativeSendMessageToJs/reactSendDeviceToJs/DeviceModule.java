/*
 * Exposes device details to JS as the "Device" module. getDeviceInfo chooses the answer by a key
 * string and delivers it once through success, or an error text through failure when the key is
 * unknown. The device id is cached in the private "NortatecRn" preferences, so every call after
 * the first lookup returns the stored value rather than asking DeviceUtils again.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.reactSendDeviceToJs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.norteren.dadedynasty.utils.CommonUtils;
import com.norteren.dadedynasty.utils.DeviceUtils.DeviceUtils;
import com.umeng.analytics.AnalyticsConfig;

/**
 * React 获取设备信息
 */

public class DeviceModule extends ReactContextBaseJavaModule {

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * The editor is created once here and reused by getDeviceId, which commits through it.
     */
    @SuppressLint("CommitPrefEdits")
    public DeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        mSharedPreferences = mContext.getSharedPreferences("NortatecRn", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    @Override
    public String getName() {
        return "Device";
    }

    @ReactMethod
    public void getDeviceInfo(String key, Callback success, Callback failure) {
        // Each key invokes exactly one of the two callbacks; a null key throws from the switch
        // before either is called.
        switch (key) {
            case "deviceId":
                success.invoke(getDeviceId());
                break;
            case "phoneModel":
                success.invoke(DeviceUtils.getPhoneModel());
                break;
            case "phoneBrand":
                success.invoke(DeviceUtils.getPhoneBrand());
                break;
            case "buildVersion":
                success.invoke(DeviceUtils.getBuildVersion());
                break;
            case "buildLevel":
                success.invoke(DeviceUtils.getBuildLevel());
                break;
            case "versionCode":
                success.invoke(DeviceUtils.getVersionCode(mContext));
                break;
            case "SDPath":
                success.invoke(CommonUtils.getSDPath(mContext));
                break;
            case "deviceRegist":
                // Groups several values for registration in one map; here "versionCode" is filled
                // from getBuildVersion, the value the "buildVersion" key returns, and "channel"
                // comes from the Umeng analytics config.
                WritableMap map = Arguments.createMap();
                map.putString("deviceId", getDeviceId());
                map.putString("phoneModel", DeviceUtils.getPhoneModel());
                map.putString("phoneBrand", DeviceUtils.getPhoneBrand());
                map.putString("versionCode", DeviceUtils.getBuildVersion());
                map.putString("channel", AnalyticsConfig.getChannel(mContext));
                /** 再返回 */
                success.invoke(map);
                break;
            default:
                failure.invoke("参数错误");
                break;
        }
    }


    /**
     * 设备号Id
     */
    private String getDeviceId() {

        // An empty string means no id is cached; the first call asks DeviceUtils and saves the
        // result with a synchronous commit, so later calls and app restarts read the same id. If
        // DeviceUtils itself returns an empty id, the lookup repeats on the next call.
        String deviceId = mSharedPreferences.getString("deviceId", "");
        if (deviceId.equals("")) {
            deviceId = DeviceUtils.getDeviceId(mContext);
            mEditor.putString("deviceId", deviceId).commit();
        }
        return deviceId;
    }


}
