package com.norteren.dadedynasty.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * One part of the app's start: MainApplication hands every Application lifecycle event to each
 * registered callback through ApplicationDelegate.
 */
public interface ApplicationLifecycleCallback {

    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onLowMemory();

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);
}
