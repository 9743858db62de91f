package com.nortatec.app.svideo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.base.impl.NetworkAppLifecycleCallbackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the small video tests: a fresh backend stand-in per test (its in-memory state
 * starts from the data files), pointed at by the app's own network start part; waiting for replies
 * while the main looper runs; following the screens the code starts.
 */
public final class SVideoTestSupport {

    private SVideoTestSupport() {
    }

    /** Starts a backend stand-in on the default data and points every domain of the app at it. */
    public static BackendServer startBackend() throws Exception {
        return pointAppAt(BackendServer.start());
    }

    public static BackendServer startBackend(File dataDir) throws Exception {
        return pointAppAt(BackendServer.start(dataDir));
    }

    private static BackendServer pointAppAt(BackendServer server) {
        server.useForApp();
        new NetworkAppLifecycleCallbackImpl().onCreate(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    /** Lets replies in flight arrive (for checks that nothing happened). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The next screen the app started (ARouter starts it from the main looper). */
    public static Intent nextStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(5);
        }
        return null;
    }

    /** Creates, starts and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent, Class<T> expected) throws Exception {
        assertNotNull("no screen started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens the next started screen, which must be of the given class. */
    public static <T extends Activity> T openNext(Class<T> expected) throws Exception {
        return open(nextStartedActivity(), expected);
    }

    /**
     * A click after the app's 500 ms click debounce; its times are static and on the looper clock,
     * which each test starts anew, so the last test's clicks are forgotten first.
     */
    public static void tap(View view) {
        java.util.Arrays.fill(com.nortatec.lib.basekit.listener.DebounceOnClickListener.HINTS, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    public static int itemCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Draws the activity into target/screenshots/NAME.png. */
    public static void savePng(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
