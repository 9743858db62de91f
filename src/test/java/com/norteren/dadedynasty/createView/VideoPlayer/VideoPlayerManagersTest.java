/*
 * Drives JDVideoPlayer and JDLivePlayer through RnTestHost, with a new host and activity per test.
 * The first test walks one JDVideoView through props, pause, null and partial props, the
 * reloadWithNewUrl and saveBitmap commands and the events each emits; the second points it at a
 * missing file to reach the error state. The live test follows the manager's video view from the
 * page frame into a floating window, then back to idle once closeFloatWindow is called on
 * IntentModule.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import static com.norteren.dadedynasty.rnhost.RnTestHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.dueeeke.videoplayer.player.VideoView;
import com.norteren.dadedynasty.rnhost.RnTestHost;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** "JDVideoPlayer" and "JDLivePlayer" as RN's UIManager drives them: props, commands, events. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagersTest {

    private RnTestHost host;

    @Before
    public void setUp() {
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void jdVideoPlayerPlaysItsSourceAndFollowsPropsAndCommands() {
        JDVideoView view = host.createView("JDVideoPlayer", 640, 360);
        // Muted, mirror and degree are applied together with the source; degree turns the view's
        // first child by 90.
        host.setProps("JDVideoPlayer", view, map("src", map("uri", "https://video.example/jade.mp4"),
                "muted", true, "mirror", true, "degree", 90));
        // onVideoLoadStart echoes the source map, so its uri can be checked.
        Map<?, ?> loadStart = (Map<?, ?>) host.viewEvents(view, "onVideoLoadStart").get(0);
        assertEquals("https://video.example/jade.mp4", ((Map<?, ?>) loadStart.get("src")).get("uri"));
        // Playback starts asynchronously; the load and ready events are counted only once it is
        // playing.
        RnTestHost.await("playing", view::isPlaying);
        assertEquals(1, host.viewEvents(view, "onVideoLoad").size());
        assertEquals(1, host.viewEvents(view, "onReadyForDisplay").size());
        assertTrue(view.isMute());
        assertEquals(90f, view.getChildAt(0).getRotation(), 0f);

        host.setProps("JDVideoPlayer", view, map("paused", true));
        assertFalse(view.isPlaying());
        host.setProps("JDVideoPlayer", view, map("paused", false));
        assertTrue(view.isPlaying());

        // props that JS takes away again (null) or gives in part leave the video playing
        host.setProps("JDVideoPlayer", view, map("src", null, "resizeMode", null, "timeout", null));
        // A partial timeout map after the nulls must neither reload nor stop the current video.
        host.setProps("JDVideoPlayer", view, map("timeout", map("prepareTimeout", 5000)));
        assertEquals("https://video.example/jade.mp4", view.getUrl());
        assertTrue(view.isPlaying());

        // The command swaps the URL at once and emits onReadyForReload before playback restarts.
        host.command("JDVideoPlayer", view, "reloadWithNewUrl", "https://video.example/jade-hd.mp4");
        assertEquals("https://video.example/jade-hd.mp4", view.getUrl());
        assertEquals(1, host.viewEvents(view, "onReadyForReload").size());
        RnTestHost.await("playing the new url", view::isPlaying);

        host.command("JDVideoPlayer", view, "saveBitmap");
        // The event's path names the file the current frame was written to.
        String path = (String) ((Map<?, ?>) host.viewEvents(view, "onVideoSaveBitmap").get(0)).get("path");
        assertTrue(new java.io.File(path).isFile());
    }

    @Test
    public void jdVideoPlayerReportsASourceThatDoesNotOpen() {
        JDVideoView view = host.createView("JDVideoPlayer", 640, 360);
        // A local path that doesn't exist makes the player fail, ending in STATE_ERROR with an
        // onVideoError event.
        host.setProps("JDVideoPlayer", view, map("src", map("uri", "/sdcard/missing.mp4")));
        RnTestHost.await("the error event", () -> !host.viewEvents(view, "onVideoError").isEmpty());
        assertEquals(VideoView.STATE_ERROR, view.getCurrentPlayState());
    }

    @Test
    public void livePlayerPlaysInPageAndMovesToTheFloatWindowAndBack() {
        LivePlayerManager manager = host.viewManager("JDLivePlayer");
        RnFrameLayout frame = host.createView("JDLivePlayer", 720, 405);
        // The liveId in extraParams is what getLiveId reports below.
        host.setProps("JDLivePlayer", frame, map("src", map("uri", "rtmp://live.example/room/9"),
                "extraParams", map("liveId", 9), "shouldShowSmallWindow", true));
        assertEquals(1, host.viewEvents(frame, "onVideoLoadStart").size());
        assertSame(frame, manager.getVideoView().getParent());
        RnTestHost.await("live playing", () -> manager.getVideoView().isPlaying());
        assertEquals(9, manager.getLiveId());

        // Granting the overlay permission lets startFloatWindow go ahead; afterwards the video
        // view has been moved out of the frame.
        ShadowSettings.setCanDrawOverlays(true);
        host.command("JDLivePlayer", frame, "startFloatWindow");
        assertTrue(manager.isStartFloatWindow());
        assertFalse(frame == manager.getVideoView().getParent());

        host.call("IntentModule", "closeFloatWindow", true, "", "");
        RnTestHost.await("float window closed", () -> !manager.isStartFloatWindow());
        assertTrue(manager.getVideoView().isInIdleState());
    }
}
