/*
 * Keeps two strings for the share library, an image path and a JSON ad payload, in one named
 * preference store through the BasePreferences helpers, all reached through a single lazily
 * created instance.
 */
package com.nortatec.lib.share.preference;

import android.content.Context;

import com.nortatec.lib.basekit.preference.BasePreferences;
import com.nortatec.lib.basekit.provider.BaseContextProvider;

public class SharePreference extends BasePreferences {
    private static final String SP_NAME = "Lib_Share";
    private static final String KEY_IAMGE_PATH = "image_path";
    private static final String KEY_AD_DATA = "share_ad_data";

    /**
     * The JVM initializes this holder class only on the first getInstance call, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class SingleTonHolder {
        private static final SharePreference PREFERENCES = new SharePreference();
    }

    public static SharePreference getInstance() {
        return SharePreference.SingleTonHolder.PREFERENCES;
    }

    @Override
    protected Context initContext() {
        // Supplying the application context means the long-lived singleton never holds on to an
        // Activity.
        return BaseContextProvider.getApplication();
    }

    public void saveImagePath(String path) {
        saveString(KEY_IAMGE_PATH, path);
    }

    public String getImagePath() {
        // The empty string is passed as the default for a path that was never saved.
        return getString(KEY_IAMGE_PATH, "");
    }

    public void saveAdData(String json){
        saveString(KEY_AD_DATA, json);
    }

    public String getAdData(){
        // The ad JSON is stored and returned as raw text and is never parsed here. It uses the
        // same empty-string default.
        return getString(KEY_AD_DATA, "");
    }

    @Override
    protected String initName() {
        return SP_NAME;
    }
}
