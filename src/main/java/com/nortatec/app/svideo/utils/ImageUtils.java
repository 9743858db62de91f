package com.nortatec.app.svideo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nortatec.lib.oss.OSSManager;

import java.io.File;
import java.util.Locale;

/**
 * Image addresses and the gallery entry of saved pictures.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * A loadable address for an image field: protocol-relative "//host/x" gets https, an OSS
     * object key gets the file host, full http(s) addresses stay; null becomes "".
     */
    public static String verImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        return OSSManager.getWholeImageUrl(trimmed);
    }

    /**
     * Adds a saved picture to the gallery. A missing file is skipped; date 0 or less means now;
     * width and height are stored only when positive.
     */
    public static void insertImageToMediaStore(Context context, String filePath, long createTime, int width, int height) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return;
        }
        long time = createTime <= 0 ? System.currentTimeMillis() : createTime;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(filePath));
        if (width > 0) {
            values.put(MediaStore.MediaColumns.WIDTH, width);
        }
        if (height > 0) {
            values.put(MediaStore.MediaColumns.HEIGHT, height);
        }
        try {
            context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String mimeType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith("png")) {
            return "image/png";
        } else if (lower.endsWith("gif")) {
            return "image/gif";
        } else if (lower.endsWith("webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }
}
