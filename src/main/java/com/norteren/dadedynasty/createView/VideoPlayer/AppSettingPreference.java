/*
 * Persists the floating video window flags as booleans through BasePreferences, using the
 * application context from BaseContextProvider and the store name AppSettings. The single instance
 * lives in a nested holder class. It is built on the first getInstance call, and class
 * initialization makes that creation thread-safe.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import android.content.Context;

import com.nortatec.lib.basekit.preference.BasePreferences;
import com.nortatec.lib.basekit.provider.BaseContextProvider;

/**
 * 应用相关偏好设置
 *
 */

public class AppSettingPreference extends BasePreferences {

    private static class SingleTonHolder {
        private static final AppSettingPreference PREFERENCES = new AppSettingPreference();
    }

    private AppSettingPreference() {
        super();
    }

    public static AppSettingPreference getInstance() {
        return SingleTonHolder.PREFERENCES;
    }

    @Override
    protected Context initContext() {
        return BaseContextProvider.getApplication();
    }

    /**
     * 开关状态
     */
    public boolean getLiveFloatWindowStatus() {
        // Reads false until a value has been saved under this key. The prompted flag below works
        // the same way.
        return getBoolean("live_float_window_status", false);
    }

    /**
     * 存储开关状态
     */
    public void saveLiveFloatWindowStatus(boolean liveFloatWindowOpen) {
        saveBoolean("live_float_window_status", liveFloatWindowOpen);
    }



    /**
     * 是否已提示开通权限
     */
    public boolean getLiveFloatWindowPrompted() {
        return getBoolean("live_float_window_prompted", false);
    }



    /**
     * 存储是否已提示开通权限
     */
    public void saveLiveFloatWindowPrompted(boolean prompted) {
        saveBoolean("live_float_window_prompted", prompted);
    }


    @Override
    protected String initName() {
        return "AppSettings";
    }
}
