package com.nortatec.app.imagepicker.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.data.MediaFolder;
import com.nortatec.app.imagepicker.listener.MediaLoadCallback;
import com.nortatec.app.imagepicker.manager.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台扫描媒体库并按目录分组，结果在主线程交给 MediaLoadCallback。
 * 第一个相册是全部文件（可能为空），其后每个目录一个相册，按目录中最新文件的先后排列。
 */
public class MediaLoadTask implements Runnable {

    private static final String TAG = "MediaLoadTask";

    private final Context mContext;
    private final MediaLoadCallback mCallback;
    private final boolean isShowImage;
    private final boolean isShowVideo;
    private final long mMaxVideoDuration;
    private final long mMaxVideoSize;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MediaLoadTask(Context context, MediaLoadCallback callback) {
        this.mContext = context.getApplicationContext();
        this.mCallback = callback;
        ConfigManager config = ConfigManager.getInstance();
        this.isShowImage = config.isShowImage();
        this.isShowVideo = config.isShowVideo();
        this.mMaxVideoDuration = config.getMaxVideoDuration();
        this.mMaxVideoSize = config.getMaxVideoSize();
    }

    @Override
    public void run() {
        List<MediaFolder> folders = loadFolders();
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.loadMediaSuccess(folders);
            }
        });
    }

    List<MediaFolder> loadFolders() {
        ArrayList<MediaFile> all = new ArrayList<>();
        try {
            if (isShowImage) {
                all.addAll(new ImageScanner(mContext).queryMedia());
            }
            if (isShowVideo) {
                all.addAll(new VideoScanner(mContext, mMaxVideoDuration, mMaxVideoSize).queryMedia());
            }
        } catch (SecurityException e) {
            // 没有读取权限时按没有媒体处理
            Log.w(TAG, "media store not readable", e);
        }
        ArrayList<MediaFile> files = new ArrayList<>();
        for (MediaFile file : all) {
            if (!TextUtils.isEmpty(file.getPath())) {
                files.add(file);
            }
        }
        // 图片和视频各自已按时间倒序，合并后再整体排一次（排序稳定，同一时间保持扫描顺序）
        Collections.sort(files, (a, b) -> Long.compare(b.getDateToken(), a.getDateToken()));

        List<MediaFolder> folders = new ArrayList<>();
        String allName = mContext.getString(isShowImage && isShowVideo ? R.string.image_picker_image_video
                : isShowVideo ? R.string.image_picker_all_videos : R.string.image_picker_all_images);
        folders.add(new MediaFolder(null, allName, files.isEmpty() ? null : files.get(0).getPath(), files));

        Map<String, ArrayList<MediaFile>> buckets = new LinkedHashMap<>();
        Map<String, String> bucketNames = new LinkedHashMap<>();
        for (MediaFile file : files) {
            String key = file.getFolderId() != null ? file.getFolderId() : String.valueOf(file.getFolderName());
            ArrayList<MediaFile> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
                bucketNames.put(key, file.getFolderName());
            }
            list.add(file);
        }
        for (Map.Entry<String, ArrayList<MediaFile>> entry : buckets.entrySet()) {
            ArrayList<MediaFile> list = entry.getValue();
            folders.add(new MediaFolder(entry.getKey(), bucketNames.get(entry.getKey()), list.get(0).getPath(), list));
        }
        return folders;
    }
}
