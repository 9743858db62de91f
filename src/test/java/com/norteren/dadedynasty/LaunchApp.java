package com.norteren.dadedynasty;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.norteren.backend.BackendServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (not a test: surefire's default includes skip it):
 * mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-in (data: stubs/backend-data, or -Ddadedynasty.backend.data=DIR), the
 * Application from the manifest, then the manifest's launcher activity and each screen it opens,
 * printing the screens reached and saving a PNG of each under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private static BackendServer backend;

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
        System.out.println("Application started: " + app.getClass().getName());
        Field delegate = MainApplication.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        Field callbacks = delegate.getType().getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        for (Object callback : (List<?>) callbacks.get(delegate.get(app))) {
            System.out.println("  start part ran: " + callback.getClass().getSimpleName());
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; next != null && screen <= 3; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            String name = screen + "-" + cls.getSimpleName();
            System.out.println("Screen " + cls.getName() + " -> " + Screenshots.save(activity, name).getAbsolutePath());
            next = null;
            // let the screen's timers and background work run (e.g. the splash countdown), up to 10 s
            for (int i = 0; i < 100 && next == null; i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    System.out.println("  it asked the system for " + next);
                    next = null;
                }
            }
        }
    }
}
