/*
 * Saves bitmaps as JPEG files and registers image files in the MediaStore images table so gallery
 * apps can list them. saveImageToGallery writes the file. updateAlbum then inserts a basic row
 * through MediaDAO and starts a scan on a background executor. insertImageToMediaStore builds a
 * fuller row itself, with dates, size, dimensions and a MIME type taken from the extension. The
 * private helpers share one rule: a timestamp of zero or below means the current time.
 */
package com.nortatec.lib.share.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.lib.share.media.MediaDAO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 保存图片
     */
    public static boolean saveImageToGallery(Bitmap bm, String fileFolderPath, String fileName) {

        File fileFolder = new File(fileFolderPath);
        if (!fileFolder.exists()) { // 如果目录不存在，创建目录
            // mkdir creates only the last folder, so if a parent folder is missing it fails and
            // the method returns false without writing anything.
            if (!fileFolder.mkdir()) {
                return false;
            }
        }
        File imageFile = new File(fileFolder, fileName);
        // FileOutputStream replaces any existing file with the same name.
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {

            // Quality 100 is the highest JPEG setting. The file name is used as given, whatever
            // extension it has.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // I/O failures are printed and reported to the caller as false.
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 更新相册
     *
     * @param path    绝对路径
     */
    public static void updateAlbum(Context context, String path) {
        // The null and empty checks run on the executor thread, so the caller returns at once and
        // gets no result or error signal.
        JDThreadExecutor.getInstance().execute(() -> {
            if (context == null) {
                return;
            }
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The title is the current time in milliseconds written as decimal text, and the
            // description is the calling app's package name.
            String name = System.currentTimeMillis() + "";
            String desc = context.getPackageName();
            MediaDAO.insertImage(context, path, name, desc);
            //通知相册更新
            MediaDAO.scanFile(context,
                    new String[]{path},
                    new String[]{"image/jpeg"}, null);
        });
    }

    public static void insertImageToMediaStore(Context context, String path, long data, int width, int height) {
        try {
            // A path that does not exist ends the method quietly, and no row is inserted.
            if (!checkFile(path)) {
                return;
            }
            // A non-positive data falls back to the current time, so 0 becomes
            // System.currentTimeMillis(), and this one value fills date taken, and in seconds date added and modified.
            long longData = getTimeWrap(data);
            // The helper applies getTimeWrap again, but longData is already positive here, so it
            // passes through unchanged.
            ContentValues values = initCommonContentValues(path, longData);
            values.put(MediaStore.Images.Media.DATE_TAKEN, longData);
            // Orientation is written both under its literal column name and under the constant,
            // with 0 in each.
            values.put("orientation", 0);
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            // A width or height of zero or below is left out of the row instead of being stored.
            if (width > 0) {
                values.put(MediaStore.MediaColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.MediaColumns.HEIGHT, height);
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, getPhotoMimeType(path));

            // Any exception from the insert or the earlier steps is caught and printed, so callers
            // cannot tell whether a row was added.
            context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the end of the lowercased path is matched, with no dot required. For example, photo.PNG
     * gives image/png, and an ending such as .webp falls back to image/jpeg.
     */
    private static String getPhotoMimeType(String path) {
        String type = "image/jpeg";
        path = path.toLowerCase();
        if (path.endsWith("jpg") || path.endsWith("jpeg")) {
            type = "image/jpeg";
        } else if (path.endsWith("png")) {
            type = "image/png";
        } else if (path.endsWith("gif")) {
            type = "image/gif";
        }
        return type;
    }

    private static ContentValues initCommonContentValues(String path, long dateTaken) {
        ContentValues values = new ContentValues();
        File file = new File(path);

        long longData = getTimeWrap(dateTaken);
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // MediaStore keeps these dates in seconds, so milliseconds are divided by 1000. For
        // example, 1500 ms becomes 1.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, longData / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, longData / 1000);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // File.length() gives 0 for a file that does not exist.
        values.put(MediaStore.Images.Media.SIZE, file.length());

        return values;
    }


    private static long getTimeWrap(long dateTake) {
        // Both -5 and 0 become the current milliseconds, while 42 stays 42.
        return dateTake <= 0 ? System.currentTimeMillis() : dateTake;
    }


    private static boolean checkFile(String filePath) {
        File f = new File(filePath);
        // Only existence is checked, so a directory at that path also passes.
        return f.exists();
    }
}
