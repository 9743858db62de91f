package com.norteren.dadedynasty;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.norteren.backend.BackendServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test help for the old native screens: their NoHttp replies arrive on the main looper. */
public final class OldScreens {

    private OldScreens() {
    }

    /** Runs the main looper until the condition holds (the backend answers on its own threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets replies already on their way reach the screen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Tells the list's scroll listener that scrolling stopped, as a fling to its end does. */
    public static void scrollStopped(AbsListView list) throws Exception {
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The code the stand-in's SMS gateway sent to the phone last. */
    public static String smsCode(BackendServer backend, String phone) throws Exception {
        try (InputStream in = new URL(backend.getBaseUrl() + "index.php/v1/Sign/smsOutbox?phone=" + phone).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("info").getJSONObject("data").getString("code");
        }
    }
}
