/*
 * Initializes the GDT user-action SDK once, when the application is created.
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;
import com.qq.gdt.action.GDTAction;

/**
 * Starts the GDT user-action SDK that JS reports ad conversions to (IStatistical.setGDTAction).
 */
public class GDTActionAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    private static final String USER_ACTION_SET_ID = "YOUR_GDT_USER_ACTION_SET_ID";
    private static final String APP_SECRET_KEY = "YOUR_GDT_APP_SECRET_KEY";

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // The action set id and secret key are compile-time constants. Initialization has to
        // happen here, before any action is reported through the SDK.
        GDTAction.init(application, USER_ACTION_SET_ID, APP_SECRET_KEY);
    }
}
