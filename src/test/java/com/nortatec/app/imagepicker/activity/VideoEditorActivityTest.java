/*
 * Runs the video editor against a synthetic clip. ShadowTimedMediaExtractor writes the clip,
 * `registerDecoder` adds a pass-through AVC decoder to Robolectric's codec list, and `intent`
 * passes the input path, output path and minimum duration. The trimming test waits for the frame
 * strip, drags both selector handles, steps through next and confirm, and compares the output
 * bytes with the expected frames. The two refusal tests build the activity only up to create,
 * because the editor finishes there.
 */
package com.nortatec.app.imagepicker.activity;

import static com.nortatec.app.imagepicker.PickerTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.VideoEditorFramesAdapter;
import com.nortatec.app.imagepicker.view.VideoTimeSelectView;
import com.nortatec.lib.videoeditor.ShadowTimedMediaExtractor;
import com.nortatec.lib.videoeditor.YuvFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The video editor: frame strip, trimming with the time selector, cut, preview, and the chosen range back to the caller.
 * Robolectric has no real codecs: the test video is raw I420 frames, the registered H.264 codec passes bytes through,
 * and the muxer writes the samples it gets, so the output holds exactly the frames the cut kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTimedMediaExtractor.class)
public class VideoEditorActivityTest {

    /**
     * `video` is the input that each test creates with makeVideo; `out` is the path the editor
     * writes the cut to.
     */
    private File video;
    private File out;

    @Before
    public void setUp() {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        video = new File(dir, "DCIM/clip.mp4");
        out = new File(dir, "edited/cut.mp4");
    }

    /**
     * Input and output buffers are both bufferSize, which must hold one whole frame; the callback
     * copies input bytes to output unchanged. The declared capabilities are AVC up to 1920 by 1088
     * in flexible YUV420.
     */
    private static void registerDecoder(int bufferSize) {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(bufferSize, bufferSize, (in, outBuffer) -> outBuffer.put(in)));
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1088))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class)
                .putExtra("video_path", video.getAbsolutePath())
                .putExtra("out_path", out.getAbsolutePath())
                .putExtra("min_duration", 1_000_000L);
    }

    private Activity open() {
        return Robolectric.buildActivity(VideoEditorActivity.class, intent()).setup().get();
    }

    /**
     * A drag is down at fromX, one move to the midpoint, then up at toX, all at half the view's
     * height.
     */
    private static void drag(VideoTimeSelectView view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void trimsTheChosenRangeAndReturnsItToTheCaller() throws Exception {
        // 8 s at 10 fps, a key frame every second
        ShadowTimedMediaExtractor.makeVideo(video, 16, 16, 10, 80, 10);
        registerDecoder(YuvFrame.frameSize(16, 16));
        Activity editor = open();

        // the strip: 10 frames spread over the video, decoded from the key frames
        RecyclerView strip = editor.findViewById(R.id.recycler_view);
        VideoEditorFramesAdapter frames = (VideoEditorFramesAdapter) strip.getAdapter();
        // Frames are decoded off the main thread, so this polls until all 10 bitmaps are in the
        // adapter.
        waitUntil(() -> frames.getItemCount() == 10);
        Bitmap last = frames.getItem(9);
        assertEquals(Color.rgb(81, 81, 81), last.getPixel(0, 0)); // frame 70: Y = 86, grey (86 - 16) * 1.164
        TextView selected = editor.findViewById(R.id.tv_select_duration);
        // Before any drag, the selection spans the whole 8 s clip.
        assertEquals("已选取8.0s", selected.getText().toString());

        // move the handles to 2 s and 6 s
        VideoTimeSelectView selector = editor.findViewById(R.id.time_select_view);
        // The selectable width covers the whole clip, so one second is a quarter... one eighth of
        // it. The handles sit outside that span: the left handle is centred at handle/2 and the
        // right one at handle*1.5 plus the full width. Dragging them by 2 and 6 seconds' worth
        // selects 2 s to 6 s, which is 4.0 s.
        float second = selector.getSelectedMaxWidth() / 8f;
        float handle = selector.getSeekBarWidth();
        drag(selector, handle / 2, handle / 2 + 2 * second);
        drag(selector, handle * 1.5f + selector.getSelectedMaxWidth(), handle * 1.5f + 6 * second);
        assertEquals("已选取4.0s", selected.getText().toString());

        // Next opens the preview fragment, and confirm is pressed only once that fragment is
        // resumed.
        editor.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> {
            Fragment preview = ((androidx.fragment.app.FragmentActivity) editor).getSupportFragmentManager()
                    .findFragmentByTag("VideoPreviewFragment");
            return preview != null && preview.isResumed();
        });
        editor.findViewById(R.id.btn_confirm).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String result = shadowOf(editor).getResultIntent().getStringExtra("result");
        // The result extra is the output path the intent asked for.
        assertEquals(out.getAbsolutePath(), result);
        // frames 2.0 s (a key frame) to 6.0 s
        assertArrayEquals(ShadowTimedMediaExtractor.frames(video, 20, 60), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void aVideoShorterThanTheMinimumIsRefused() throws Exception {
        // 5 frames at 10 fps make 0.5 s, which is under the 1 s minimum.
        ShadowTimedMediaExtractor.makeVideo(video, 16, 16, 10, 5, 5); // 0.5 s
        registerDecoder(YuvFrame.frameSize(16, 16));
        // finishing in onCreate: Android skips the rest of the lifecycle
        Activity editor = Robolectric.buildActivity(VideoEditorActivity.class, intent()).create().get();

        assertTrue(editor.isFinishing());
        assertEquals("视频时长不能少于1s", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoWithoutDecoderIsRefused() throws Exception {
        // No decoder is registered. The 3 s clip meets the minimum, so only the missing decoder
        // causes the refusal.
        ShadowTimedMediaExtractor.makeVideo(video, 16, 16, 10, 30, 10);
        Activity editor = Robolectric.buildActivity(VideoEditorActivity.class, intent()).create().get();

        assertTrue(editor.isFinishing());
        assertEquals("not supported decoder!", ShadowToast.getTextOfLatestToast());
    }
}
