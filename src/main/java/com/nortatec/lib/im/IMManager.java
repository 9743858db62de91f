/*
 * Sets up the NIM SDK from values gathered in a Builder. Callers get the singleton, call
 * with(context) and chain the setters. They finish with build(), which hands login info and
 * SDKOptions to NIMClient.init, or with buildConfig(), which hands them to NIMClient.config; both
 * set the notification toggle. initSDK and registService are static steps called on their own, and
 * registService registers the custom attachment parser with MsgService.
 */
package com.nortatec.lib.im;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.nortatec.lib.im.bean.IMLoginInfo;
import com.nortatec.lib.im.parser.CustomAttachParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.lang.ref.WeakReference;

public class IMManager {


    private IMManager() {

    }

    public static IMManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    public Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * sdk初始化
     */
    public static void initSDK() {
        NIMClient.initSDK();
    }

    /**
     * Returns quietly if the context was collected before the call. Unlike init, this reads
     * loginInfo without a check, so a Builder finished with buildConfig needs setLoginInfo first.
     */
    private void initConfig(Builder builder) {
        Context context = builder.getContext();
        if(context == null) {
            return;
        }
        // 配置信息
        SDKOptions options = new SDKOptions();

        // A null or empty cachePath leaves the SDK's default storage root in place. appKey below
        // follows the same rule.
        if(!TextUtils.isEmpty(builder.cachePath)){
            options.sdkStorageRootPath = builder.cachePath;
        }

        if(!TextUtils.isEmpty(builder.appKey)){
            options.appKey = builder.appKey;
        }
        NIMClient.config(context, new LoginInfo(builder.loginInfo.getAccount(), builder.loginInfo.getToken(), builder.loginInfo.getAppKey()), options);
        NIMClient.toggleNotification(builder.isOpenNotification);
    }

    private void init(Builder builder) {
        Context context = builder.getContext();
        if(context == null) {
            return;
        }
        // 配置信息
        SDKOptions options = new SDKOptions();

        if(!TextUtils.isEmpty(builder.cachePath)){
            options.sdkStorageRootPath = builder.cachePath;
        }

        if(!TextUtils.isEmpty(builder.appKey)){
            options.appKey = builder.appKey;
        }
        // A Builder without login info passes a null LoginInfo to NIMClient.init.
        NIMClient.init(context, builder.loginInfo != null ? new LoginInfo(builder.loginInfo.getAccount(), builder.loginInfo.getToken(), builder.loginInfo.getAppKey()) : null, options);
        NIMClient.toggleNotification(builder.isOpenNotification);
    }

    /**
     * 注册解析器
     * @param application
     */
    public static void registService(Application application) {
        //注册自定义消息附件解析器
        if (NIMUtil.isMainProcess(application)) {
            // Registration happens only in the main process; in any other process of the
            // application this call does nothing.
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        }
    }





    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingleTonHolder {
        private static final IMManager INSTANCE = new IMManager();
    }

    public static class Builder {

        /**
         * Held weakly so the Builder does not keep the Context alive. Once the Context is
         * collected, getContext returns null and both finishing calls do nothing.
         */
        WeakReference<Context> contextWeakReference;
        IMLoginInfo loginInfo;
        String cachePath;
        String appKey;
        boolean isOpenNotification;

        Builder(Context context) {
            this.contextWeakReference = new WeakReference<Context>(context);
        }

        private Context getContext() {
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                return contextWeakReference.get();
            }
            return null;
        }

        public Builder setLoginInfo(IMLoginInfo loginInfo) {
            this.loginInfo = loginInfo;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setOpenNotification(boolean openNotification) {
            isOpenNotification = openNotification;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public void buildConfig(){

            // Each finishing call creates its own IMManager; the singleton only serves as the
            // entry point that hands out Builders.
            IMManager imManager = new IMManager();
            imManager.initConfig(this);
        }

        public void build() {
            IMManager imManager = new IMManager();
            imManager.init(this);
        }

    }
}
