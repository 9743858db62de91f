package com.nortatec.app.svideo.preferences;

import android.content.Context;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.preference.BasePreferences;
import com.nortatec.lib.basekit.provider.BaseContextProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the small-video screens: whether the play guide is still due, and the last tab list
 * (list names) of the small-video home.
 */
public class SmallVideoPreference extends BasePreferences {

    private static final String KEY_FIRST_PLAY_VIDEO = "KEY_FIRST_PLAY_VIDEO";
    private static final String KEY_MAIN_LIST_NAME = "KEY_MAIN_LIST_NAME";

    private static final SmallVideoPreference INSTANCE = new SmallVideoPreference();

    private SmallVideoPreference() {
    }

    public static SmallVideoPreference getInstance() {
        return INSTANCE;
    }

    @Override
    protected Context initContext() {
        return BaseContextProvider.getApplication();
    }

    @Override
    protected String initName() {
        return "small_video_preference";
    }

    /**
     * true until the guide has been shown once.
     */
    public boolean getFirstPlayVideo() {
        return getBoolean(KEY_FIRST_PLAY_VIDEO, true);
    }

    public void saveFirstPlayVideo(boolean isFirst) {
        saveBoolean(KEY_FIRST_PLAY_VIDEO, isFirst);
    }

    public void saveMainListName(List<String> listNames) {
        saveString(KEY_MAIN_LIST_NAME, JSONUtils.toJSONString(listNames));
    }

    /**
     * The saved tab list, or a copy of defaults when none was saved (or it cannot be read).
     */
    public List<String> getMainListName(List<String> defaults) {
        String json = getString(KEY_MAIN_LIST_NAME, "");
        List<String> saved = null;
        if (json != null && !json.isEmpty()) {
            try {
                saved = JSONUtils.toList(json, String.class);
            } catch (Exception ignored) {
                saved = null;
            }
        }
        if (saved == null || saved.isEmpty()) {
            return new ArrayList<>(defaults);
        }
        return new ArrayList<>(saved);
    }
}
