package com.nortatec.app.imagepicker.loader;

import android.database.Cursor;
import android.provider.MediaStore;

import com.nortatec.app.imagepicker.data.MediaFile;

/**
 * 把图片或视频扫描结果的一行读成 MediaFile（两种扫描的列名相同，视频多一个时长列）
 */
final class MediaScannerRows {

    private MediaScannerRows() {
    }

    static MediaFile parse(Cursor cursor, boolean isVideo) {
        MediaFile mediaFile = new MediaFile();
        mediaFile.setPath(getString(cursor, MediaStore.MediaColumns.DATA));
        mediaFile.setMime(getString(cursor, MediaStore.MediaColumns.MIME_TYPE));
        mediaFile.setFolderId(getString(cursor, MediaStore.Images.ImageColumns.BUCKET_ID));
        mediaFile.setFolderName(getString(cursor, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
        mediaFile.setSize(getLong(cursor, MediaStore.MediaColumns.SIZE));
        mediaFile.setDateToken(getLong(cursor, MediaStore.MediaColumns.DATE_ADDED));
        mediaFile.setDuration(isVideo ? getLong(cursor, MediaStore.Video.VideoColumns.DURATION) : 0);
        return mediaFile;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
