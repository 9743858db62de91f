/*
 * Reads the duration and frame size of a local video through MediaMetadataRetriever, and registers
 * a saved video file in the MediaStore video table with its name, dates, size and optional
 * dimensions. The two methods are independent, though getVideoSize's results fit
 * insertVideoToMediaStore's parameters.
 */
package com.nortatec.app.svideo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.File;

/**
 * Facts of a local video file and its gallery entry.
 */
public class VideoUtils {

    private VideoUtils() {
    }

    /**
     * {duration ms, width, height} of a local video; an empty array when the file cannot be read.
     */
    public static int[] getVideoSize(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Any missing key gives the empty array, so callers must check the length before
            // indexing.
            if (duration == null || width == null || height == null) {
                return new int[0];
            }
            return new int[]{Integer.parseInt(duration), Integer.parseInt(width), Integer.parseInt(height)};
        } catch (RuntimeException e) {
            return new int[0];
        } finally {
            try {
                // release runs on every path, and its own failure is ignored so the result still
                // returns.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds a saved video to the gallery; a missing file is skipped, date 0 or less means now.
     */
    public static void insertVideoToMediaStore(Context context, String filePath, long createTime, int width, int height, long duration) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return;
        }
        long time = createTime <= 0 ? System.currentTimeMillis() : createTime;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        // DATE_TAKEN is in milliseconds while DATE_MODIFIED and DATE_ADDED take seconds, hence the
        // division by 1000.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        // The MIME type is always video/mp4, whatever the file's extension.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        if (width > 0) {
            values.put(MediaStore.Video.Media.WIDTH, width);
        }
        if (height > 0) {
            values.put(MediaStore.Video.Media.HEIGHT, height);
        }
        if (duration > 0) {
            values.put(MediaStore.Video.Media.DURATION, duration);
        }
        // Insert failures are only printed, so the caller cannot tell whether the entry was added.
        try {
            context.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
