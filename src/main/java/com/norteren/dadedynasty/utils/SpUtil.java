package com.norteren.dadedynasty.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norteren.dadedynasty.appbase.manager.BaseApplication;

/**
 * String settings of the RN host and splash screens (bundle version, splash ad, wake-up MD5), kept
 * in their own SharedPreferences file of the application.
 */
public class SpUtil {

    private static final String SP_NAME = "sp_util";
    private static SpUtil instance;
    private final SharedPreferences sp;

    private SpUtil(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil(BaseApplication.getInstance());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
