/*
 * `waitUntil` is the polling loop the other helpers build on. `openPicker` uses it to wait for the
 * loading indicator to disappear, and `clickConfirm` uses it to wait for the menu button to exist.
 * `holder` forces a fixed-size measure and layout so RecyclerView rows are bound before they are
 * looked up; `clickCheck` and the tests use it to reach row views.
 */
package com.nortatec.app.imagepicker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.activity.ImagePickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until a condition holds, lays out lists, opens the picker a caller started. */
public final class PickerTestSupport {

    private PickerTestSupport() {
    }

    /**
     * Each round advances the main looper by 20 ms of fake time, then tests the condition, then
     * sleeps 10 ms of real time so background threads can post their results. It fails after about
     * 10 s of wall time. Even a condition that is already true costs one idle.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The picker screen the caller asked for, with its media scan finished. */
    public static ImagePickerActivity openPicker(Activity caller, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(started);
        // Both the request code and the target class must match; otherwise the test fails with the
        // intent that was actually started.
        if (started.requestCode != requestCode
                || !ImagePickerActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            fail("picker not started: " + started.intent + " / " + started.requestCode);
        }
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
        // The loading indicator going GONE marks the end of the media scan.
        waitUntil(() -> picker.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        return picker;
    }

    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // The list is laid out at 480 by 4000 on every call so rows near the top are bound. A
        // position outside that area has no holder and fails the assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }

    public static CheckBox clickCheck(RecyclerView grid, int position) {
        CheckBox box = holder(grid, position).itemView.findViewById(R.id.cb_item_check);
        box.performClick();
        return box;
    }

    /** The confirm button in the title bar's menu. */
    public static void clickConfirm(Activity activity) {
        // The confirm button lives in the title bar menu, which may not exist yet right after
        // setup.
        waitUntil(() -> activity.findViewById(R.id.btn_confirm) != null);
        activity.findViewById(R.id.btn_confirm).performClick();
    }

    public static Intent resultOf(Activity activity) {
        // This is null when the activity finished without result data.
        return shadowOf(activity).getResultIntent();
    }
}
