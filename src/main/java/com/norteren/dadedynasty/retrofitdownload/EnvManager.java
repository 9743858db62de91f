package com.norteren.dadedynasty.retrofitdownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norteren.dadedynasty.BuildConfig;
import com.norteren.dadedynasty.appbase.manager.BaseApplication;

/**
 * The server environment the app runs against (e.g. "release", "test"), chosen from JS
 * (NortaTecBridgeApi.switchCurEnv) and kept across restarts. It defaults to the build type.
 */
public class EnvManager {

    private static final String SP_NAME = "env_manager";
    private static final String KEY_ENV = "env";

    private static volatile EnvManager instance;

    private EnvManager() {
    }

    public static EnvManager getInstance() {
        if (instance == null) {
            synchronized (EnvManager.class) {
                if (instance == null) {
                    instance = new EnvManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前环境
     */
    public String getEnv() {
        return preferences().getString(KEY_ENV, BuildConfig.BUILD_TYPE);
    }

    public boolean isCurEnv(String env) {
        return !TextUtils.isEmpty(env) && env.equals(getEnv());
    }

    /**
     * Saves the new environment at once (commit), because the caller kills the process right
     * after; it applies from the next start.
     */
    public void changeEnv(String env) {
        if (TextUtils.isEmpty(env)) {
            return;
        }
        preferences().edit().putString(KEY_ENV, env).commit();
    }
}
