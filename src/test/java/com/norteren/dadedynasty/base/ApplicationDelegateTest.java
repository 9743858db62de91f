/*
 * Checks that ApplicationDelegate passes each application lifecycle event to every registered
 * callback, in the order they were added, by recording one tag per call into a shared list.
 */
package com.norteren.dadedynasty.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ApplicationDelegateTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Each recorder appends its name plus the event, so the list shows both which callback ran and
     * for which event; the arguments are ignored, which is why the test can pass null.
     */
    private ApplicationLifecycleCallback recorder(String name) {
        return new ApplicationLifecycleCallback() {
            @Override public void attachBaseContext(Context base) { calls.add(name + ".attach"); }
            @Override public void onCreate(Application application) { calls.add(name + ".create"); }
            @Override public void onLowMemory() { calls.add(name + ".lowMemory"); }
            @Override public void onTerminate() { calls.add(name + ".terminate"); }
            @Override public void onConfigurationChanged(Configuration c) { calls.add(name + ".config"); }
        };
    }

    @Test
    public void forwardsEveryEventToEachCallbackInRegistrationOrder() {
        ApplicationDelegate delegate = new ApplicationDelegate()
                .addApplicationLifecycleCallback(recorder("a"))
                .addApplicationLifecycleCallback(recorder("b"));
        delegate.attachBaseContext(null);
        delegate.onCreate(null);
        delegate.onLowMemory();
        delegate.onConfigurationChanged(null);
        delegate.onTerminate();
        // Both callbacks handle one event before the next event begins.
        assertEquals(Arrays.asList("a.attach", "b.attach", "a.create", "b.create", "a.lowMemory", "b.lowMemory",
                "a.config", "b.config", "a.terminate", "b.terminate"), calls);
    }
}
