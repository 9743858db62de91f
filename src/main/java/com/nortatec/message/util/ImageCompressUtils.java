package com.nortatec.message.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortatec.lib.basekit.StringUtils;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.message.callback.CompressCallback;
import com.nortatec.message.media.BitmapDecoder;
import com.nortatec.message.media.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩：按屏幕级尺寸（长边不超过 MAX_SIDE）采样解码、按 EXIF 方向摆正，以 JPEG 质量 QUALITY 写入目标目录
 * 下的新文件。压缩在后台线程进行，回调都回到主线程。
 */
public class ImageCompressUtils {

    /**
     * Longest side of the compressed image, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    private static final int QUALITY = 80;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param context    上下文（只用来保持与调用方一致，不持有）
     * @param sourcePath 原图路径
     * @param targetDir  压缩图存放目录，见 StorageUtil.getImagePath
     * @param callback   onStart 立即回调；成功回调 onSuccess(压缩后文件)，原图不存在、无法解码或写入失败回调 onException
     */
    public static void imageCompress(Context context, final String sourcePath, final String targetDir,
                                     final CompressCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        JDThreadExecutor.getInstance().execute(() -> {
            try {
                File result = compress(sourcePath, targetDir);
                MAIN.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                });
            } catch (Exception e) {
                MAIN.post(() -> {
                    if (callback != null) {
                        callback.onException(e);
                    }
                });
            }
        });
    }

    private static File compress(String sourcePath, String targetDir) throws IOException {
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).isFile()) {
            throw new IOException("image not found: " + sourcePath);
        }
        if (TextUtils.isEmpty(targetDir)) {
            throw new IOException("no directory to write the compressed image");
        }
        Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(sourcePath, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + sourcePath);
        }
        bitmap = ImageUtil.rotateBitmapInNeeded(sourcePath, bitmap);
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        File target = new File(dir, StringUtils.get32UUID() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("cannot encode image: " + sourcePath);
            }
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
