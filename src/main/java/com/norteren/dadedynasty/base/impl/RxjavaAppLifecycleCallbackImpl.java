package com.norteren.dadedynasty.base.impl;

import android.app.Application;
import android.util.Log;

import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Catches errors that RxJava can no longer deliver (e.g. after a subscriber was disposed), which
 * would otherwise end the process.
 */
public class RxjavaAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    private static final String TAG = "RxJava";

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        RxJavaPlugins.setErrorHandler(throwable -> Log.e(TAG, "undeliverable error", throwable));
    }
}
