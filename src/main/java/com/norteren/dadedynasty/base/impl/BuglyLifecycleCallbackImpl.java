/*
 * Starts Bugly crash reporting once, when the application is created.
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.norteren.dadedynasty.BuildConfig;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Starts Bugly crash reporting (the user id is added later by RNUtils.saveUserInfo).
 */
public class BuglyLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // The third argument is Bugly's debug switch, tied to the build type so only debug builds
        // get the SDK's verbose logging.
        CrashReport.initCrashReport(application, BUGLY_APP_ID, BuildConfig.DEBUG);
    }
}
