/*
 * Tests start TopWindowService with Robolectric's ServiceController and find its floating view
 * among the views added to the shadowed WindowManager. show() builds the start intent, and
 * floatingWindow() picks out the view that holds R.id.video_view. Playback and the loading text
 * are checked only after the main looper runs. A double tap leads to a broadcast and a
 * MainActivity start, OPERATION_HIDE makes the service stop itself, and a null intent still
 * returns START_STICKY.
 */
package com.norteren.dadedynasty.utils.TopView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.createViewBySelf.view.VideoPlayer.media.IjkVideoView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating live window: shown over other apps with the stream, back to the room on a double tap, gone on hide. */
@RunWith(RobolectricTestRunner.class)
public class TopWindowServiceTest {

    /**
     * The operation extra selects showing, and "url" carries the stream source the window plays.
     */
    private static Intent show(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), TopWindowService.class)
                .putExtra(TopWindowService.OPERATION, TopWindowService.OPERATION_SHOW).putExtra("url", url);
    }

    /**
     * Scans every view added through the WindowManager and returns the one holding
     * R.id.video_view, or null if there is none.
     */
    private static View floatingWindow() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        for (View view : views) {
            if (view.findViewById(R.id.video_view) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void showPlaysTheStreamInAFloatingWindowAndADoubleTapGoesBackToTheRoom() {
        ServiceController<TopWindowService> controller = Robolectric.buildService(TopWindowService.class, show("https://live.example/room1001.flv"));
        // The window is already added once startCommand returns, before the looper runs; start id
        // 1 is the first start.
        controller.create().startCommand(0, 1);
        View window = floatingWindow();
        assertNotNull("no floating window", window);
        // Playback starting and the loading text hiding are only seen after the main looper has
        // been drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, window.findViewById(R.id.text_view).getVisibility());
        assertTrue(((IjkVideoView) window.findViewById(R.id.video_view)).isPlaying());

        // Two clicks 100 ms apart in looper time count as a double tap. They lead to a broadcast
        // whose "body" is "Live" and to a MainActivity start.
        window.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        window.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the one the double tap caused.
        Intent back = sent.get(sent.size() - 1);
        assertEquals("com.nortatec.msg.content", back.getAction());
        assertEquals("Live", back.getStringExtra("body"));
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // withIntent replaces the intent for the next start command. OPERATION_HIDE with start id
        // 2 makes the service stop itself.
        controller.withIntent(new Intent().putExtra(TopWindowService.OPERATION, TopWindowService.OPERATION_HIDE)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aRestartByTheSystemWithoutAnIntentKeepsTheServiceRunning() {
        // the service is sticky: after the system kills it, it is started again with no intent
        TopWindowService service = Robolectric.buildService(TopWindowService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aSourceThatCannotBeReadLeavesTheLoadingText() {
        // When the source cannot be read, the loading text stays VISIBLE and the player never
        // starts.
        Robolectric.buildService(TopWindowService.class, show("/sdcard/none.mp4")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View window = floatingWindow();
        assertEquals(View.VISIBLE, window.findViewById(R.id.text_view).getVisibility());
        assertFalse(((IjkVideoView) window.findViewById(R.id.video_view)).isPlaying());
    }
}
