/*
 * Gives app code one lazily created instance for reading and saving two floating video window
 * flags: whether the window is on, and whether the permission prompt has already been shown. Each
 * call is forwarded to the AppSettingPreference singleton, which stores the values.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

/**
 * 应用相关设置管理
 *
 */

public class AppSettingManager {

    private static AppSettingManager instance;

    private AppSettingManager() {

    }

    public static AppSettingManager getInstance() {
        // Double-checked creation. The outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer one from each building an
        // instance.
        if (instance == null) {
            synchronized (AppSettingManager.class) {
                if (instance == null) {
                    instance = new AppSettingManager();
                }
            }
        }

        return instance;
    }

    /**
     * 视频弹窗状态
     */
    public boolean getLiveFloatWindowStatus() {
        return AppSettingPreference.getInstance().getLiveFloatWindowStatus();
    }

    /**
     * 存储视频弹窗状态
     */
    public void saveLiveFloatWindowStatus(boolean status) {
        AppSettingPreference.getInstance().saveLiveFloatWindowStatus(status);
    }


    /**
     * 视频弹窗授权提示
     */
    public boolean getLiveFloatWindowPrompted() {
        return AppSettingPreference.getInstance().getLiveFloatWindowPrompted();
    }

    /**
     * 存储视频弹窗授权提示状态
     */
    public void saveLiveFloatWindowPrompted(boolean status) {
        AppSettingPreference.getInstance().saveLiveFloatWindowPrompted(status);
    }
}
