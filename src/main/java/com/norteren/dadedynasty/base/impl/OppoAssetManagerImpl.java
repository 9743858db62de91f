package com.norteren.dadedynasty.base.impl;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

import java.lang.reflect.Method;

/**
 * On OPPO devices the finalizer of AssetManager can run past the FinalizerWatchdogDaemon's limit,
 * which then ends the app with a TimeoutException. There the watchdog is stopped at the start.
 */
public class OppoAssetManagerImpl extends BaseApplicationLifecycleCallbackImpl {

    private static final String TAG = "OppoAssetManager";

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            Class<?> daemon = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            java.lang.reflect.Field instance = daemon.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object watchdog = instance.get(null);
            Method stop = daemon.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(watchdog);
        } catch (Throwable e) {
            Log.w(TAG, "FinalizerWatchdogDaemon not stopped", e);
        }
    }
}
