package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.fm.openinstall.OpenInstall;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

/**
 * Starts OpenInstall, whose wake-up data the RN host screens read (OpenInstall.getWakeUp).
 */
public class OpenInstallAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        OpenInstall.init(application);
    }
}
