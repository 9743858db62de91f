package com.nortatec.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nortatec.app.svideo.SVideoTestSupport;
import com.nortatec.lib.im.utils.IMUtils;
import com.netease.nimlib.standin.IMServer;
import com.norteren.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the message centre tests: a fresh backend stand-in per test (its in-memory state
 * starts from the data files), the IM stand-in's server with a signed-in account, waiting while the
 * main looper runs, and opening the screens the way the app does (ARouter routes).
 */
public final class MessageTestSupport {

    private MessageTestSupport() {
    }

    /**
     * Starts a backend stand-in on the default data and points every domain of the app at it. Also
     * forgets the last click of the app's click debounce (a static shared by all listeners, which
     * would otherwise carry the clock of an earlier test).
     */
    public static BackendServer startBackend() throws Exception {
        java.util.Arrays.fill(com.nortatec.lib.basekit.listener.DebounceOnClickListener.HINTS, 0L);
        return SVideoTestSupport.startBackend();
    }

    public static BackendServer startBackend(File dataDir) throws Exception {
        java.util.Arrays.fill(com.nortatec.lib.basekit.listener.DebounceOnClickListener.HINTS, 0L);
        return SVideoTestSupport.startBackend(dataDir);
    }

    /** A fresh IM server with the app signed in as account. */
    public static void loginIM(String account) throws Exception {
        IMServer.get().reset();
        IMServer.get().putUser(account, "我", null, null, null, null, null, null, null);
        IMUtils.login(account, "token");
        waitUntil("IM login", () -> account.equals(com.netease.nimlib.standin.NimCore.get().account()));
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        SVideoTestSupport.waitUntil(what, condition);
    }

    /** Lets replies in flight arrive (for checks that nothing happened). */
    public static void settle() throws InterruptedException {
        SVideoTestSupport.settle();
    }

    /** The next screen the app started (ARouter starts it from the main looper), or null. */
    public static Intent nextStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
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

    /** Opens the screen of an ARouter path the way the app does; extras are put on the postcard. */
    public static <T extends Activity> T openRoute(Postcard postcard, Class<T> expected) throws Exception {
        postcard.navigation(RuntimeEnvironment.getApplication());
        return openNext(expected);
    }

    public static <T extends Activity> T openRoute(String path, Class<T> expected) throws Exception {
        return openRoute(ARouter.getInstance().build(path), expected);
    }

    /** Creates, starts and shows the activity of the next started screen, which must be of that class. */
    public static <T extends Activity> T openNext(Class<T> expected) throws Exception {
        Intent intent = nextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static int itemCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays out the list so its rows are bound, then returns the row view of the adapter position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        // the window lays the list out at its own size again on the next traversal
        list.requestLayout();
        return holder.itemView;
    }

    /** Whether a visible TextView under root shows exactly the text. */
    public static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
