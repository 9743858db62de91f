package com.nortatec.app.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortatec.app.imagepicker.data.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库视频扫描，最新加入的在前。超过最大时长（毫秒）或最大大小（字节）的视频不列出，0 为不限制。
 */
public class VideoScanner extends AbsMediaScanner<MediaFile> {

    private final long mMaxDuration;
    private final long mMaxSize;

    public VideoScanner(Context context, long maxDuration, long maxSize) {
        super(context);
        this.mMaxDuration = maxDuration;
        this.mMaxSize = maxSize;
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
    }

    @Override
    protected String getSelection() {
        StringBuilder selection = new StringBuilder(MediaStore.Video.Media.SIZE + " > ?");
        if (mMaxDuration > 0) {
            selection.append(" AND ").append(MediaStore.Video.Media.DURATION).append(" <= ?");
        }
        if (mMaxSize > 0) {
            selection.append(" AND ").append(MediaStore.Video.Media.SIZE).append(" <= ?");
        }
        return selection.toString();
    }

    /**
     * 与 getSelection 的占位符一一对应
     */
    @Override
    protected String[] getSelectionArgs() {
        List<String> args = new ArrayList<>();
        args.add("0");
        if (mMaxDuration > 0) {
            args.add(String.valueOf(mMaxDuration));
        }
        if (mMaxSize > 0) {
            args.add(String.valueOf(mMaxSize));
        }
        return args.toArray(new String[0]);
    }

    @Override
    protected String getOrder() {
        return MediaStore.Video.Media.DATE_ADDED + " DESC";
    }

    @Override
    protected MediaFile parse(Cursor cursor) {
        return MediaScannerRows.parse(cursor, true);
    }
}
