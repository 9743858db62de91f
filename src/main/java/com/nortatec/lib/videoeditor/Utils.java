/*
 * Static helpers for video editing: finding a track by MIME prefix, checking decoder support, and
 * reading rotation and duration. Rotation and duration each try one source, fall back to a second,
 * and return 0 when neither gives a value. Metadata reads open and release a
 * MediaMetadataRetriever on every call, and the matrix helper fits a rotated video into a
 * TextureView.
 */
package com.nortatec.lib.videoeditor;

import android.graphics.Matrix;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

/**
 * 视频编辑的工具方法。时间单位：getVideoDuration 返回微秒。
 */
public class Utils {

    private static final String TAG = "VideoEditor";

    /**
     * "rotation-degrees"（MediaFormat.KEY_ROTATION，API 23 起才有常量）
     */
    private static final String KEY_ROTATION = "rotation-degrees";

    /**
     * 第一个 MIME 以 mimePrefix 开头的轨道，例如 "video/" 或 "audio/"；没有时为 -1
     */
    public static int getExtractorMediaTrackIndex(MediaExtractor extractor, String mimePrefix) {
        // Tracks are checked in index order, so the first matching track wins; for example,
        // "video/" matches "video/avc".
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设备上是否有能解码此格式的解码器
     */
    public static boolean isSupportedDecoder(MediaFormat format) {
        // A null format or one without a MIME type is reported as unsupported, with no codec
        // lookup.
        if (format == null || format.getString(MediaFormat.KEY_MIME) == null) {
            return false;
        }
        // Android 5.0 的 findDecoderForFormat 遇到帧率键会一律返回 null，所以用去掉帧率的副本查询
        MediaFormat query = new MediaFormat();
        // Only the MIME type and, when both are present, width and height are copied into the
        // query; all other keys are left out.
        query.setString(MediaFormat.KEY_MIME, format.getString(MediaFormat.KEY_MIME));
        if (format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
            query.setInteger(MediaFormat.KEY_WIDTH, format.getInteger(MediaFormat.KEY_WIDTH));
            query.setInteger(MediaFormat.KEY_HEIGHT, format.getInteger(MediaFormat.KEY_HEIGHT));
        }
        try {
            // REGULAR_CODECS leaves out codecs meant only for tunneled or secure playback. Any
            // exception thrown by the lookup is logged and counts as unsupported.
            return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(query) != null;
        } catch (Exception e) {
            Log.w(TAG, "decoder lookup failed", e);
            return false;
        }
    }

    /**
     * 视频旋转角度：优先取轨道格式中的值，没有时读文件元数据，都没有为 0
     */
    public static int getVideoRotation(MediaFormat format, String path) {
        // The track format's rotation wins, so a format that says 90 returns 90 without opening
        // the file.
        if (format != null && format.containsKey(KEY_ROTATION)) {
            return format.getInteger(KEY_ROTATION);
        }
        String rotation = extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (!TextUtils.isEmpty(rotation)) {
            try {
                // A metadata value such as "90" is parsed after trimming; a value that is not a
                // number falls through to 0.
                return Integer.parseInt(rotation.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /**
     * 视频时长（微秒）：读文件元数据（毫秒），没有时取视频轨道的时长，都读不到为 0
     */
    public static long getVideoDuration(String path) {
        String duration = extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (!TextUtils.isEmpty(duration)) {
            try {
                // Metadata gives milliseconds, and multiplying by 1000 gives microseconds: "15000"
                // becomes 15000000.
                return Long.parseLong(duration.trim()) * 1000L;
            } catch (NumberFormatException ignored) {
            }
        }
        // Without a path there is nothing for the extractor to open.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int index = getExtractorMediaTrackIndex(extractor, "video/");
            if (index >= 0) {
                MediaFormat format = extractor.getTrackFormat(index);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // MediaFormat stores duration in microseconds already, so it is returned
                    // unchanged.
                    return format.getLong(MediaFormat.KEY_DURATION);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read duration of " + path, e);
        } finally {
            // The extractor is released in finally, so success, early return and exception all
            // free it.
            extractor.release();
        }
        return 0;
    }

    /**
     * Returns null for an empty path, a data source or read that throws, or a key the file lacks.
     * Errors from release are swallowed so they do not replace the result.
     */
    private static String extractMetadata(String path, int key) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * TextureView 默认把视频拉伸到整个控件。此矩阵把画面旋转 degrees 度，并按原比例缩放到控件内居中显示。
     *
     * @param degrees     顺时针旋转角度（可超过 360）
     * @param viewWidth   控件宽
     * @param viewHeight  控件高
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     */
    public static Matrix getTextureViewSizeCenterMatrix(int degrees, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        Matrix matrix = new Matrix();
        // Any non-positive size returns the identity matrix, leaving the TextureView's default
        // stretch in place.
        if (viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return matrix;
        }
        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;
        // Math.abs handles negative angles: 90, 270 and -90 all swap width and height, while 180
        // and 360 do not.
        boolean swap = Math.abs(degrees % 180) == 90;
        // 旋转后画面占的宽高
        float contentWidth = swap ? videoHeight : videoWidth;
        float contentHeight = swap ? videoWidth : videoHeight;
        // Uses the smaller ratio so the rotated content fits inside the view on both axes, with
        // bars on one axis when the aspect ratios differ.
        float fit = Math.min(viewWidth / contentWidth, viewHeight / contentHeight);
        // 先撤销 TextureView 的拉伸，回到视频原尺寸，再旋转，最后等比缩放到控件内
        matrix.setScale(videoWidth / (float) viewWidth, videoHeight / (float) viewHeight, centerX, centerY);
        matrix.postRotate(degrees, centerX, centerY);
        // All three steps use the view centre as pivot, so the picture stays centred.
        matrix.postScale(fit, fit, centerX, centerY);
        return matrix;
    }
}
