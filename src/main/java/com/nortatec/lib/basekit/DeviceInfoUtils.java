/*
 * Collects app and device facts for callers that want plain strings or numbers, returning an empty
 * string, 0 or a dp-based default instead of null. Version data comes from the package's own
 * PackageInfo and the channel from application meta-data. Identifiers come from Settings and,
 * before Android 10, TelephonyManager. Bar heights come from system resources or the theme.
 * getIMEI falls back on getDeviceId, and the height fallbacks rely on DensityUtils.dp2px.
 */
package com.nortatec.lib.basekit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 设备、应用信息
 */
public class DeviceInfoUtils {

    private static final String TAG = "DeviceInfoUtils";

    /**
     * 渠道号所在的 meta-data 名称
     */
    private static final String META_CHANNEL = "UMENG_CHANNEL";

    private DeviceInfoUtils() {
    }

    /**
     * Shared lookup for the two version methods. Flags 0 asks for no extra package data, and a
     * null context or an unknown package gives null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, "getPackageInfo failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 应用版本名，获取失败返回空字符串
     */
    public static String getAppVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * 应用版本号，获取失败返回 0
     */
    @SuppressWarnings("deprecation")
    public static long getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // From API 28 the long code is read, which carries the major version in its upper 32 bits.
        // Earlier releases only have the int versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /**
     * 渠道名，取自 AndroidManifest 的 meta-data UMENG_CHANNEL，没有配置返回空字符串
     */
    public static String getChannelName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // The value is read as Object because a numeric-looking meta-data value is parsed
                // as a number, not a string. String.valueOf turns either kind into text.
                Object channel = appInfo.metaData.get(META_CHANNEL);
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, "getChannelName failed: " + e.getMessage());
        }
        return "";
    }

    /**
     * 设备ID（ANDROID_ID），获取失败返回空字符串
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // A null ANDROID_ID and any exception both become an empty string.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IMEI；Android 10 起普通应用无法获取，或没有权限时，退回到 ANDROID_ID
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        String imei = null;
        // From Android 10 the telephony call is never attempted, so the result there always comes
        // from the ANDROID_ID path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                // 没有 READ_PHONE_STATE 权限
                imei = null;
            }
        }
        // Runs when the telephony read gave null or empty text and when it threw. The result can
        // still be empty if ANDROID_ID is unavailable too.
        if (TextUtils.isEmpty(imei)) {
            imei = getDeviceId(context);
        }
        return imei;
    }

    /**
     * 系统版本，如 "10"
     */
    public static String getSystemVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return nonNull(Build.MODEL);
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return nonNull(Build.BRAND);
    }

    /**
     * 系统语言，如 "zh"
     */
    public static String getSystemLanguage() {
        // Only the language part of the default locale, without country or script.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 支持的CPU架构
     */
    public static String[] getCPUABIS() {
        return Build.SUPPORTED_ABIS;
    }

    /**
     * 状态栏高度 px
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks the dimension up by name in the framework package. An id of 0 means no such
        // resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int height = context.getResources().getDimensionPixelSize(resourceId);
            if (height > 0) {
                return height;
            }
        }
        // 取不到时按 24dp 计算
        return DensityUtils.dp2px(context, 24);
    }

    /**
     * 标题栏（ActionBar）高度 px
     */
    public static int getActionBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Resolves actionBarSize from the context's theme, with default 0 marking an unresolved
        // attribute. The array is recycled before the value is used, because TypedArray instances
        // are pooled.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
        if (height > 0) {
            return height;
        }
        // 主题中没有时按 56dp 计算
        return DensityUtils.dp2px(context, 56);
    }

    /**
     * Keeps the Build-based getters from returning null.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
