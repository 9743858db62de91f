/*
 * Passes the current album's file list from one screen to another through a lazily created shared
 * instance instead of an Intent.
 */
package com.nortatec.app.imagepicker.utils;

import com.nortatec.app.imagepicker.data.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择界面交给预览界面的当前相册文件列表（列表太大，不放进 Intent）
 */
public class DataUtil {

    private static volatile DataUtil mDataUtil;

    private List<MediaFile> mMediaData = new ArrayList<>();

    private DataUtil() {
    }

    public static DataUtil getInstance() {
        if (mDataUtil == null) {
            synchronized (DataUtil.class) {
                if (mDataUtil == null) {
                    mDataUtil = new DataUtil();
                }
            }
        }
        return mDataUtil;
    }

    public List<MediaFile> getMediaData() {
        return mMediaData;
    }

    public void setMediaData(List<MediaFile> mediaData) {
        // Keeps the caller's list itself rather than a copy; null is stored as an empty list, so
        // getMediaData never returns null.
        this.mMediaData = mediaData == null ? new ArrayList<>() : mediaData;
    }
}
