/*
 * Checks that VideoControllerView's seek bar keeps advancing after the view is detached and
 * attached again. The controller is added, removed and re-added before playback starts, then the
 * main looper is moved forward so its progress updates run.
 */
package com.nortatec.message.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.nortatec.message.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The original video's controller, taken off the screen and put back, as a reused page is. */
@RunWith(RobolectricTestRunner.class)
public class VideoControllerViewTest {

    @Test
    public void theSeekBarMovesAgainAfterTheControllerIsAttachedAnew() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        VideoControllerView controller = new VideoControllerView(activity);
        root.addView(controller);
        root.removeView(controller);
        root.addView(controller);

        controller.initProgress(60000);
        controller.onVideoStart(5000);
        // The test expects 7000, which is 5000 plus two seconds; the extra 100 ms lets an update
        // due at the two-second mark run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(7000, ((SeekBar) controller.findViewById(R.id.vod_display_seekbar)).getProgress());
    }
}
