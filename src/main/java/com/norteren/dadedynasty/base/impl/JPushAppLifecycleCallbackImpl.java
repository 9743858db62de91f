/*
 * Registers the device with JPush once, when the application is created.
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.norteren.dadedynasty.BuildConfig;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

import cn.jpush.android.api.JPushInterface;

/**
 * Registers the device for JPush notifications.
 */
public class JPushAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // Debug mode follows the build type. It is set before init so that init's own logging
        // already uses it.
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(application);
    }
}
