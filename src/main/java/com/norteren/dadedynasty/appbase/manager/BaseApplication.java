package com.norteren.dadedynasty.appbase.manager;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the one instance so that code without a Context can reach
 * the application (files dir, cache dir, application context).
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
