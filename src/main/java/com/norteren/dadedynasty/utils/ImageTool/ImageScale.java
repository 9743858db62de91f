package com.norteren.dadedynasty.utils.ImageTool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads pictures scaled down on decoding.
 */
public class ImageScale {

    /**
     * Decodes the picture at pathName at the largest power-of-two reduction that still covers
     * targetWidth x targetHeight (never enlarged). Returns null when the file is no picture.
     */
    public static Bitmap compressBySize(String pathName, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int sampleSize = 1;
        if (targetWidth > 0 && targetHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= targetWidth
                    && options.outHeight / (sampleSize * 2) >= targetHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }
}
