/*
 * Stand-in for the UMeng share SDK: keeps the app id / secret registered for each platform. The
 * share stand-in copies the app id into each ShareRecord, so a test can see which registration a
 * share went out under.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized void setWeixin(String appId, String appSecret) {
        String[] key = {appId, appSecret, null};
        KEYS.put(SHARE_MEDIA.WEIXIN, key);
        KEYS.put(SHARE_MEDIA.WEIXIN_CIRCLE, key);
        KEYS.put(SHARE_MEDIA.WEIXIN_FAVORITE, key);
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        String[] key = {appId, appKey, null};
        KEYS.put(SHARE_MEDIA.QQ, key);
        KEYS.put(SHARE_MEDIA.QZONE, key);
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        KEYS.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret, redirectUrl});
    }

    /** The app id registered for the platform, or null when none was set. */
    public static synchronized String getAppId(SHARE_MEDIA platform) {
        String[] key = KEYS.get(platform);
        return key == null ? null : key[0];
    }
}
