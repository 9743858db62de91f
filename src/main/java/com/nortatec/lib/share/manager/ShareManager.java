/*
 * Sets up the Umeng share SDK once at startup. getInstance() returns the shared ShareManager,
 * with(context) creates a Builder that collects the log flag, the Umeng app key and the QQ and
 * WeChat credentials, and init() applies them. The context is held weakly, so init() should run
 * while the caller still holds it. Values set after init() are not applied.
 */
package com.nortatec.lib.share.manager;

import android.content.Context;
import android.text.TextUtils;

import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.L;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;

/**
 * @desc: ShareManager
 **/
public class ShareManager {

    private static final String TAG = ShareManager.class.getSimpleName();

    /**
     * The holder class creates INSTANCE the first time getInstance() runs, and the JVM's class
     * initialization makes this creation happen only once.
     */
    private static class SingleTonHolder {
        private static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Returns a new Builder on each call, so settings are not shared between calls.
     */
    public Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        /**
         * Only the constructor sets this field, so it is non-null. get() can still return null
         * once the context has been collected.
         */
        WeakReference<Context> contextWeakReference;

        boolean logEnabled;
        String umAppKey;
        String qqAppId, qqAppSecret;
        String wxAppId, wxAppSecret;

        Builder(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        /**
         * 设置是否打印日志
         */
        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * 设置友盟后台的AppKey
         */
        public Builder setUmAppKey(String umAppKey) {
            this.umAppKey = umAppKey;
            return this;
        }

        /**
         * 设置QQ在开放平台注册获得的 Appid、AppKey
         */
        public Builder setQQ(String appId, String appSecret) {
            this.qqAppId = appId;
            this.qqAppSecret = appSecret;
            return this;
        }

        /**
         * 设置微信在开放平台注册获得的 appid、appSecret
         */
        public Builder setWx(String appId, String appSecret) {
            this.wxAppId = appId;
            this.wxAppSecret = appSecret;
            return this;
        }

        /**
         * Calls the SDK in a fixed order: the share API, then the core init with the key and
         * channel, then the logging and encryption flags, and finally the platform credentials.
         */
        public void init() {
            if (contextWeakReference == null) {
                L.e(TAG, "分享初始化失败");
                return;
            }
            UMShareAPI.get(contextWeakReference.get()); //初始化 SDK
            // The channel name comes from DeviceInfoUtils for the same context. The push secret is
            // passed as an empty string.
            UMConfigure.init(contextWeakReference.get(), umAppKey, DeviceInfoUtils.getChannelName(contextWeakReference.get()), UMConfigure.DEVICE_TYPE_PHONE, "");
            UMConfigure.setLogEnabled(logEnabled);
            // Encryption is turned on every time, whatever the builder holds.
            UMConfigure.setEncryptEnabled(true);
            // Each platform is registered only when its app id is non-empty. The secret is passed
            // as it stands, even if null.
            if (!TextUtils.isEmpty(qqAppId)) {
                PlatformConfig.setQQZone(qqAppId, qqAppSecret);
            }
            if (!TextUtils.isEmpty(wxAppId)) {
                PlatformConfig.setWeixin(wxAppId, wxAppSecret);
            }
        }
    }
}
