package com.norteren.dadedynasty.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's plain key/value settings, kept in one SharedPreferences file. init must run first
 * (UtilsAppLifecycleCallBackImpl does it at the start).
 */
public class PreferenceUtil {

    private static final String PREF_NAME = "app_preference";
    private static SharedPreferences preferences;

    public static void init(Application application) {
        preferences = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
