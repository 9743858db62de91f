package com.norteren.dadedynasty.utils.DeviceUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Phone and app facts for JS (Device module, RN constants) and the last known position, which the
 * RN host screens fill in on start.
 */
public class DeviceUtils {

    /* 最近一次获取到的纬度 */
    public static double latitude;
    /* 最近一次获取到的经度 */
    public static double longitude;

    /** 手机型号 */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** 手机品牌 */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /** 系统版本，如 "10" */
    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 系统API级别 */
    public static int getBuildLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * @return the app's version code; 0 when the package cannot be read
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return the app's version name; "" when the package cannot be read
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The device id: the system's ANDROID_ID, or a random UUID when the system has none (callers
     * keep the value they got).
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
