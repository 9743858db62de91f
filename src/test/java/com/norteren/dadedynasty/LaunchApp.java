package com.norteren.dadedynasty;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.nortatec.lib.network.HttpOptions;
import com.norteren.backend.BackendServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (not a test: surefire's default includes skip it):
 * mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-in (data: stubs/backend-data, or -Ddadedynasty.backend.data=DIR), the
 * Application from the manifest, then the manifest's launcher activity and each screen it opens,
 * printing the screens reached and saving a PNG of each under target/screenshots. As the Android host it
 * runs the services the screens start, and starts the app twice (the splash shows a kept ad from the
 * second start on).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private static BackendServer backend;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private Dialog dialog;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start().useForApp();
        System.out.println("Backend stand-in: " + System.getProperty(BackendServer.APP_PROPERTY));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // onCreate has returned; a fact its start parts set up (NetworkAppLifecycleCallbackImpl), read back
        System.out.println("Application started: " + app.getClass().getName() + " (onCreate returned), base URL set by"
                + " its network start part: " + HttpOptions.getInstance().getBaseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        for (int start = 1; start <= 2; start++) {
            launchOnce(app, start);
        }
    }

    /** A user opens the app at its launcher activity, goes through its screens, then leaves it. */
    private void launchOnce(Application app, int start) throws Exception {
        System.out.println("Start " + start + ":");
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; next != null && screen <= 3; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screens.add(Robolectric.buildActivity(cls, next).setup());
            Activity activity = screens.get(screens.size() - 1).get();
            String name = start + "-" + screen + "-" + cls.getSimpleName();
            System.out.println("Screen " + cls.getName() + " -> " + Screenshots.save(activity, name).getAbsolutePath());
            next = null;
            String countDown = null;
            // let the screen's timers, services and background work run (e.g. the splash countdown), up to 10 s
            for (int i = 0; i < 100 && next == null; i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                runStartedServices(app);
                TextView skip = activity.findViewById(R.id.splash_count_down_btn);
                if (skip != null && skip.isShown() && !skip.getText().toString().equals(countDown)) {
                    System.out.println("  countdown shows: " + skip.getText() + (countDown != null ? ""
                            : " -> " + Screenshots.save(activity, name + "-countdown").getAbsolutePath()));
                    countDown = skip.getText().toString();
                }
                if (ShadowDialog.getLatestDialog() != dialog) {
                    dialog = ShadowDialog.getLatestDialog();
                    System.out.println("  dialog shown: " + dialog.getClass().getSimpleName()
                            + (dialog instanceof AlertDialog ? " \"" + shadowOf((AlertDialog) dialog).getMessage() + "\"" : ""));
                }
                next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    System.out.println("  it asked the system for " + next);
                    next = null;
                }
            }
        }
        // the user leaves the app: its screens are closed before it is opened again
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** Android's part for started services: created once while running, then onStartCommand per start. */
    private void runStartedServices(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String cls = intent.getComponent().getClassName();
            if (!services.containsKey(cls)) {
                services.put(cls, Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create());
            }
            System.out.println("  service started: " + cls);
            services.get(cls).withIntent(intent).startCommand(0, ++startId);
        }
        services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
    }
}
