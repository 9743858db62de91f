package com.nortatec.lib.videoeditor;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helper: Robolectric's MediaExtractor reads a track's bytes in buffer-sized pieces but has no container parser,
 * so sample times, key-frame flags and seeking are missing. This adds them for test videos made of fixed-size frames
 * (one frame per read when the track's max-input-size is the frame size): frame i is at i * frameUs and every
 * syncEvery-th frame is a key frame.
 */
@Implements(MediaExtractor.class)
public class ShadowTimedMediaExtractor extends ShadowMediaExtractor {

    static int frameBytes;
    static long frameUs;
    static int syncEvery;
    static int frameCount;

    private int sample;

    /**
     * Makes a video file of [count] I420 frames of width x height at [fps], each frame's Y plane filled with the
     * frame's index + 16 and its U/V planes with 128; registers its track. Returns the file.
     */
    public static File makeVideo(File file, int width, int height, int fps, int count, int keyEvery) throws IOException {
        frameBytes = YuvFrame.frameSize(width, height);
        frameUs = 1_000_000L / fps;
        syncEvery = keyEvery;
        frameCount = count;
        byte[] data = new byte[frameBytes * count];
        for (int i = 0; i < count; i++) {
            int ySize = width * height;
            for (int j = 0; j < frameBytes; j++) {
                data[i * frameBytes + j] = (byte) (j < ySize ? 16 + i : 128);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, count * frameUs);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, frameBytes);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, data);
        return file;
    }

    /** The bytes of frames [from, to] of the test video. */
    public static byte[] frames(File file, int from, int to) throws IOException {
        byte[] all = java.nio.file.Files.readAllBytes(file.toPath());
        return java.util.Arrays.copyOfRange(all, from * frameBytes, (to + 1) * frameBytes);
    }

    @Implementation
    protected boolean advance() {
        boolean advanced = super.advance();
        if (advanced) {
            sample++;
        }
        return advanced;
    }

    @Implementation
    protected long getSampleTime() {
        return sample < frameCount ? sample * frameUs : -1;
    }

    @Implementation
    protected int getSampleFlags() {
        return sample % syncEvery == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        int target = (int) Math.min(frameCount - 1, Math.max(0, timeUs / frameUs));
        if (mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
            target = target / syncEvery * syncEvery;
        } else if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC) {
            target = Math.min(frameCount - 1, (target + syncEvery - 1) / syncEvery * syncEvery);
        }
        int selected = ReflectionHelpers.getField(this, "selectedTrackIndex");
        int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
        positions[selected] = target * frameBytes;
        sample = target;
    }
}
