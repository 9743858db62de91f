/*
 * Writes a bitmap to a file path as JPEG, creating missing parent folders first and reporting the
 * outcome as a boolean instead of throwing.
 */
package com.nortatec.lib.basekit;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap 工具
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    private BitmapUtil() {
    }

    /**
     * 把 Bitmap 以 JPEG（质量100）保存到指定路径，目录不存在时自动创建
     *
     * @return 保存成功返回 true
     */
    public static boolean bmp2File(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Try-with-resources closes the stream even when compress or flush throws. A compress that
        // fails without an exception returns false, which is passed on.
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return result;
        } catch (Exception e) {
            L.e(TAG, "bmp2File failed: " + e.getMessage());
            return false;
        }
    }
}
