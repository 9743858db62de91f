package com.nortatec.app.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortatec.app.imagepicker.data.MediaFile;

/**
 * 媒体库图片扫描，最新加入的在前
 */
public class ImageScanner extends AbsMediaScanner<MediaFile> {

    public ImageScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };
    }

    /**
     * 跳过空文件（写入未完成或已损坏的记录）
     */
    @Override
    protected String getSelection() {
        return MediaStore.Images.Media.SIZE + " > ?";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{"0"};
    }

    @Override
    protected String getOrder() {
        return MediaStore.Images.Media.DATE_ADDED + " DESC";
    }

    @Override
    protected MediaFile parse(Cursor cursor) {
        return MediaScannerRows.parse(cursor, false);
    }
}
