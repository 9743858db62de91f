package com.norteren.dadedynasty.base.impl;

import android.app.Application;
import android.text.TextUtils;

import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.im.IMManager;
import com.nortatec.lib.im.bean.IMLoginInfo;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

/**
 * Starts the IM SDK: with the IM account saved by the last sign-in it logs in again at once, and it
 * registers the parser of the app's custom message attachments.
 */
public class IMAppLifecycleCallBackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        String account = DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.EASE_ACCOUNT, "");
        String token = DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.EASE_PASSWORD, "");
        IMManager.getInstance().with(application)
                .setLoginInfo(TextUtils.isEmpty(account) ? null : new IMLoginInfo(account, token))
                .setOpenNotification(true)
                .build();
        IMManager.registService(application);
    }
}
