package com.nortatec.message.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按显示尺寸采样解码图片，避免把大图整张读进内存。
 */
public class BitmapDecoder {

    /**
     * Largest side a bitmap may have to still be drawn as one GL texture.
     */
    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * 解码到不超过 reqWidth x reqHeight 的大小，并限制在单张纹理尺寸内
     */
    public static Bitmap decodeSampledForDisplay(String pathName, int reqWidth, int reqHeight) {
        return decodeSampledForDisplay(pathName, true, reqWidth, reqHeight);
    }

    /**
     * @param withTextureLimit 是否同时限制在单张纹理尺寸（4096）内
     * @return 解码后的图片；文件不存在或无法解码时返回 null
     */
    public static Bitmap decodeSampledForDisplay(String pathName, boolean withTextureLimit, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(pathName, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        if (withTextureLimit) {
            while (options.outWidth / sampleSize > MAX_TEXTURE_SIZE || options.outHeight / sampleSize > MAX_TEXTURE_SIZE) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return decode(pathName, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes through a buffered stream (BitmapFactory reads a plain FileInputStream by its file
     * descriptor); a missing or unreadable file gives null.
     */
    private static Bitmap decode(String pathName, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(pathName))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size, e.g. a
     * 4000x3000 image for 1080x1920 gives 2.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
