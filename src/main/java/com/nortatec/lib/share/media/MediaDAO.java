/*
 * Writes image records into the shared external images table of MediaStore and asks the system
 * media scanner to index files. Both static methods take a caller-supplied Context and keep no
 * state of their own.
 */
package com.nortatec.lib.share.media;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/**
 * 访问相册
 */
public class MediaDAO {
    /**
     * 更新相册
     *
     * @param context 上下文
     * @param path    图片路径
     * @param name    图片名
     * @param desc    图片描述
     */
    public static void insertImage(Context context, String path, String name, String desc) {
        // The MIME type is fixed to image/jpeg whatever the path ends with. DATA stores the file
        // path, so the row points at a file already on disk and carries no image bytes.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DESCRIPTION, desc);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, path);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 通知媒体库扫描文件
     */
    public static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener onScanCompletedListener) {

        // The scan runs asynchronously. The listener may be null, as updateAlbum passes, when no
        // completion callback is wanted.
        MediaScannerConnection.scanFile(context, paths, mimeTypes, onScanCompletedListener);
    }
}
