/*
 * Fans the Application's lifecycle events out to a list of callbacks. Callers register callbacks
 * through the chaining add method, then forward each Application event to the matching method
 * here, which calls every callback in the order it was added. A callback added late misses the
 * events already forwarded. The list is a plain ArrayList with no locking, so registration and
 * dispatch belong on one thread.
 */
package com.norteren.dadedynasty.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards the Application's lifecycle events to every registered callback, in registration order.
 */
public class ApplicationDelegate {

    /**
     * Duplicates are kept: a callback added twice is called twice for each event.
     */
    private final List<ApplicationLifecycleCallback> callbacks = new ArrayList<>();

    /**
     * Returns this, so several registrations can be chained.
     */
    public ApplicationDelegate addApplicationLifecycleCallback(ApplicationLifecycleCallback callback) {
        callbacks.add(callback);
        return this;
    }

    public void attachBaseContext(Context base) {
        for (ApplicationLifecycleCallback callback : callbacks) {
            callback.attachBaseContext(base);
        }
    }

    public void onCreate(Application application) {
        for (ApplicationLifecycleCallback callback : callbacks) {
            callback.onCreate(application);
        }
    }

    public void onLowMemory() {
        for (ApplicationLifecycleCallback callback : callbacks) {
            callback.onLowMemory();
        }
    }

    public void onTerminate() {
        for (ApplicationLifecycleCallback callback : callbacks) {
            callback.onTerminate();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ApplicationLifecycleCallback callback : callbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }
}
