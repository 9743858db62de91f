/*
 * Tests two branches of VideoCutAsyncTask.Processor. The first asks for a smaller output size, so
 * the cut is re-encoded and must keep exactly the frames from the start time on; the second asks
 * for a range past the video's end and must throw and leave no file. Test videos come from
 * ShadowTimedMediaExtractor, and decoder and encoder shadows copy their input straight to their
 * output.
 */
package com.nortatec.lib.videoeditor.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.media.MediaFormat;

import com.nortatec.lib.videoeditor.ShadowTimedMediaExtractor;
import com.nortatec.lib.videoeditor.YuvFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;

/**
 * The cut's other branches: a smaller output size is re-encoded from the exact start, an empty range is an error.
 * Codecs here pass bytes through (see VideoEditorActivityTest), so the re-encoded output is the scaled I420 frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTimedMediaExtractor.class)
public class VideoCutterTest {

    /**
     * Input videos and the out folder live in the app's external files directory.
     */
    private final File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);

    /**
     * Never cancels and ignores progress, so each process call runs to the end.
     */
    private static final VideoCutter.Listener LISTENER = new VideoCutter.Listener() {
        @Override
        public void onProgress(float progress) {
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    };

    @Test
    public void aSmallerOutputSizeIsReEncodedFromTheExactStart() throws Exception {
        // wider than 1080: the editor asks for 1080 x 15, encoded as 1080 x 14
        File video = ShadowTimedMediaExtractor.makeVideo(new File(dir, "wide.mp4"), 1088, 16, 10, 30, 10);
        // Decoder buffers fit one 1088 x 16 input frame and encoder buffers one 1080 x 14 output
        // frame, so each copy moves exactly one frame.
        int inSize = YuvFrame.frameSize(1088, 16);
        int outSize = YuvFrame.frameSize(1080, 14);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(inSize, inSize, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(outSize, outSize, (in, out) -> out.put(in)));
        File output = new File(dir, "out/wide-cut.mp4");
        output.getParentFile().mkdirs();

        // At 10 fps a frame lasts 100 ms and every 10th frame is a key frame. A start of 1050 ms
        // gives 10.5, so the first kept frame is 11 at 1.1 s; the end of 2000 ms keeps frames up
        // to 20.
        String result = new VideoCutAsyncTask.Processor().input(video.getAbsolutePath()).output(output.getAbsolutePath())
                .outWidth(1080).outHeight(15).degrees(90).startTimeMs(1050).endTimeMs(2000)
                .bitrate(1_000_000).frameRate(10).process(LISTENER);

        assertEquals(output.getAbsolutePath(), result);
        byte[] bytes = Files.readAllBytes(output.toPath());
        // frames 1.1 s .. 2.0 s; frame 1.0 s (the key frame before the start) is decoded but not kept
        assertEquals(10 * outSize, bytes.length);
        // Frame 11's Y plane holds 16 + 11 = 27.
        assertEquals(16 + 11, bytes[0]);
        // Offset 1080 * 14 is the first byte after the first output frame's Y plane, which is a
        // chroma byte of 128.
        assertEquals(128, bytes[1080 * 14] & 0xFF);
        // The tenth output frame starts at 9 * outSize and is frame 20, whose Y bytes are 36.
        assertEquals(16 + 20, bytes[9 * outSize]);
    }

    @Test
    public void aRangeWithoutFramesFailsAndLeavesNoFile() throws Exception {
        // 20 frames at 10 fps last 2 s, so the range of 5 s to 6 s holds no frame.
        File video = ShadowTimedMediaExtractor.makeVideo(new File(dir, "short.mp4"), 16, 16, 10, 20, 10);
        File output = new File(dir, "out/none.mp4");
        output.getParentFile().mkdirs();
        try {
            new VideoCutAsyncTask.Processor().input(video.getAbsolutePath()).output(output.getAbsolutePath())
                    .startTimeMs(5000).endTimeMs(6000).process(LISTENER);
            fail("cut of an empty range");
        } catch (java.io.IOException expected) {
            // The IOException message must contain the no-frames text.
            assertTrue(expected.getMessage().contains("没有视频画面"));
        }
        // A failed cut leaves no output file.
        assertFalse(output.exists());
    }
}
