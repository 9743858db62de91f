package com.norteren.dadedynasty.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * An ApplicationLifecycleCallback that does nothing: each start part overrides only the events it
 * needs.
 */
public class BaseApplicationLifecycleCallbackImpl implements ApplicationLifecycleCallback {

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Application application) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
