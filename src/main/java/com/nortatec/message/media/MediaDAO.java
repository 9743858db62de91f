package com.nortatec.message.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 访问相册：媒体扫描沿用 {@link com.nortatec.lib.share.media.MediaDAO}；图片、视频登记到系统相册。
 * Android 10 起应用不能再写相册的文件路径列（_data），此时把文件复制进相册（Pictures/Jade、Movies/Jade）。
 * 登记失败只记日志，不影响调用方。
 */
public class MediaDAO extends com.nortatec.lib.share.media.MediaDAO {

    private static final String TAG = "MediaDAO";

    private static final String ALBUM_NAME = "Jade";

    /**
     * 把图片登记到系统相册
     *
     * @param path 图片路径
     * @param name 标题
     * @param desc 描述
     */
    public static void insertImage(Context context, String path, String name, String desc) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DESCRIPTION, desc);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, path, Environment.DIRECTORY_PICTURES);
    }

    /**
     * 把视频登记到系统相册
     *
     * @param path     视频路径
     * @param name     标题
     * @param desc     描述
     * @param duration 时长（毫秒）
     * @param size     文件大小（字节）
     * @param width    宽
     * @param height   高
     */
    public static void insertVideo(Context context, String path, String name, String desc,
                                   long duration, long size, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, name);
        values.put(MediaStore.Video.Media.DESCRIPTION, desc);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, path, Environment.DIRECTORY_MOVIES);
    }

    private static void insert(Context context, Uri table, ContentValues values, String path, String directory) {
        ContentResolver resolver = context.getContentResolver();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.DATA, path);
                resolver.insert(table, values);
                return;
            }
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + File.separator + ALBUM_NAME);
            Uri uri = resolver.insert(table, values);
            if (uri == null) {
                return;
            }
            try (InputStream in = new FileInputStream(path);
                 OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    resolver.delete(uri, null, null);
                    return;
                }
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (Exception e) {
                resolver.delete(uri, null, null);
                throw e;
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot add " + path + " to the album: " + e);
        }
    }
}
