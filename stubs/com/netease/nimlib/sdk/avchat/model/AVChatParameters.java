/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): a set of engine
 * parameters, applied with AVChatManager.setParameters / setParameter.
 */
package com.netease.nimlib.sdk.avchat.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AVChatParameters {

    /** Boolean: report the speakers' volumes. */
    public static final String KEY_AUDIO_REPORT_SPEAKER = "audio_report_speaker";
    /** Boolean: interactive live mode. */
    public static final String KEY_SESSION_LIVE_MODE = "session_live_mode";
    /** Integer: the user's role in a multi-user session, 0 = normal, 1 = audience. */
    public static final String KEY_SESSION_MULTI_MODE_USER_ROLE = "session_multi_mode_user_role";
    /** Integer: fixed crop ratio of the captured video. */
    public static final String KEY_VIDEO_FIXED_CROP_RATIO = "video_fixed_crop_ratio";
    /** Integer: capture orientation. */
    public static final String KEY_VIDEO_CAPTURE_ORIENTATION = "video_capture_orientation";
    /** Integer: video quality level. */
    public static final String KEY_VIDEO_QUALITY = "video_quality";
    /** Boolean: rotate while rendering instead of while capturing. */
    public static final String KEY_VIDEO_ROTATE_IN_RENDING = "video_rotate_in_rending";

    private final Map<String, Object> values = new HashMap<>();

    public void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public int getInteger(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public Map<String, Object> toMap() {
        return Collections.unmodifiableMap(values);
    }
}
