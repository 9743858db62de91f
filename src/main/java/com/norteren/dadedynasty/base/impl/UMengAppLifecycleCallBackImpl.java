/*
 * Sets up third-party sharing at application startup. onCreate runs the base onCreate and then
 * initShare, which hands the application, the Umeng app key and the QQ and WeChat app credentials
 * to the ShareManager singleton with logging off, and finishes with init().
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;
import android.content.Context;

import com.nortatec.lib.share.manager.ShareManager;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class UMengAppLifecycleCallBackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        initShare(application);
    }

    private void initShare(Application application) {
        // with() comes first and init() last, so the application and all keys are set on the
        // manager before init() is called.
        ShareManager.getInstance()
                .with(application)
                .setLogEnabled(false)
                .setUmAppKey("YOUR_UMENG_APP_KEY")
                .setQQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_SECRET")
                .setWx("YOUR_WX_APP_ID", "YOUR_WX_APP_ID")
                .init();
    }

    private void initUMeng(Context context) {
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_SECRET");

        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setDebugMode(false);
        UMShareAPI.get(context);
    }

}
