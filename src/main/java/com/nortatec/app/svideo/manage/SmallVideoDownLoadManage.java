/*
 * Downloads a video or image through OSS into a per-type cache file, then copies it to a public
 * save directory and reports progress, success or failure to a DownLoadListener. Once the copy
 * succeeds, it registers the saved file with the media store on a background thread. downLoad
 * works out the save directory and file name, hands the transfer to
 * SmallVideoOSSManage.downloadVideo, and handles the outcome inside its ProgressCallback. The
 * cache file is deleted after a successful copy or a failed transfer, but it is left in place when
 * the copy itself fails.
 */
package com.nortatec.app.svideo.manage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.nortatec.app.svideo.utils.ImageUtils;
import com.nortatec.app.svideo.utils.VideoUtils;
import com.nortatec.app.svideo.utils.digest.MD5;
import com.nortatec.app.svideo.utils.storage.ExternalStorage;
import com.nortatec.app.svideo.utils.storage.StorageType;
import com.nortatec.lib.basekit.FileUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.listener.DownLoadListener;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.lib.oss.callback.ProgressCallback;

import java.io.File;

/**
 * @Description: 下载
 */
public class SmallVideoDownLoadManage {

    /**
     * Log tag used only by copyFile when a copy throws.
     */
    private static String TAG = "SmallVideoManage";

    /**
     * 视频下载
     */
    public static final int TYPE_VIDEO = 1;

    /**
     * 图片下载
     */
    public static final int TYPE_IMAGE = 2;

    /**
     * Shortcut for downLoad with TYPE_VIDEO; the returned Object is the async task from the OSS
     * download.
     */
    public static Object downLoadVideo(Context context, String url, String saveUrl, String fileName, DownLoadListener listener){
        return downLoad(context, url, saveUrl, fileName, TYPE_VIDEO, listener);
    }

    /**
     * Any downloadType other than TYPE_VIDEO is handled as an image: the cache directory, the
     * default extension and the media store insert all switch on isVideo alone. An empty saveUrl
     * falls back to DCIM/<package name> on external storage.
     */
    public static Object downLoad(Context context, String url, String saveUrl, String fileName, int downloadType, DownLoadListener listener) {
        boolean isVideo = downloadType == TYPE_VIDEO;
        //默认存储地址  /sdcard/DCIM/包名
        final String savePath = TextUtils.isEmpty(saveUrl)
                ? Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/" + context.getPackageName()
                : saveUrl;
        // Without a fileName, the name is the MD5 of the url (or the current time in milliseconds
        // if that is empty) plus an extension from the last path segment. For example, a url
        // ending in clip.mov gives <md5>.mov, while one ending in clip gives <md5>.mp4 for a
        // video.
        if (TextUtils.isEmpty(fileName)){
            String name = MD5.getStringMD5(url);
            name = TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
            String extension = isVideo ? "mp4" : "jpg";
            String lastSegment = url.substring(url.lastIndexOf('/') + 1);
            // The split check needs text after a dot: "clip." splits into one part and keeps the
            // default, while ".mp4" splits into two parts and yields mp4.
            if (lastSegment.contains(".") && lastSegment.split("\\.").length > 1){
                extension = lastSegment.substring(lastSegment.lastIndexOf('.') + 1);
            }
            fileName = name + "." + extension;
        }

        // 临时存储地址
        String tempFilePath = ExternalStorage.getInstance()
                .getCacheDir(context, isVideo ? StorageType.TYPE_SMALL_VIDEO : StorageType.TYPE_IMAGE) + "/" + fileName;
        // 存储地址
        final String targetFilePath = savePath + "/" + fileName;

        // A fixed host prefix is stripped so only the remote path reaches OSS, and the bytes land
        // in tempFilePath first, not in the target.
        return SmallVideoOSSManage.downloadVideo(url.replace("https://res.example/", ""), tempFilePath, new ProgressCallback<GetObjectRequest, GetObjectResult>() {

            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                if (null != listener){
                    // Multiplying before dividing in long arithmetic keeps the percent exact to
                    // the integer, e.g. 512 of 2048 bytes gives 25.
                    listener.onProgress((int) (currentSize * 100 / totalSize));
                }
            }

            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // The listener gets onFinish only after the cache file has been copied to
                // targetFilePath; if the copy fails it gets onError and the cache file is kept.
                if (!copyFile(tempFilePath, targetFilePath)){
                    if (null != listener){
                        listener.onError("下载失败");
                    }
                    return;
                }
                FileUtils.deleteFile(tempFilePath);
                if (null != listener){
                    listener.onFinish(savePath, targetFilePath);
                }
                // 通知图库更新
                JDThreadExecutor.getInstance().execute(() -> {
                    // Runs on the JDThreadExecutor pool after onFinish has been called, so the
                    // media store insert happens after the listener is told.
                    if (null != context && !TextUtils.isEmpty(targetFilePath)) {
                        if (isVideo){
                            int[] params = VideoUtils.getVideoSize(targetFilePath);
                            // Indices 0 to 2 are passed on below, so fewer than three values from
                            // getVideoSize skip the media store insert entirely.
                            if (params.length <= 2) {
                                return;
                            }
                            VideoUtils.insertVideoToMediaStore(context,
                                    targetFilePath, System.currentTimeMillis(), params[1], params[2], params[0]);
                        } else{
                            // Images are inserted with the current time and 0 for both trailing
                            // numeric arguments.
                            ImageUtils.insertImageToMediaStore(context, targetFilePath, System.currentTimeMillis(), 0, 0);
                        }
                    }
                });
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed transfer reports the same message as onError and removes the partial
                // cache file.
                if (null != listener){
                    listener.onError("下载失败");
                }
                FileUtils.deleteFile(tempFilePath);
            }

            @Override
            public void onError(Exception exception) {
                // The superclass handler runs before the listener is told and before the cache
                // file is deleted.
                super.onError(exception);
                if (null != listener){
                    listener.onError("下载失败");
                }
                FileUtils.deleteFile(tempFilePath);
            }
        });
    }

    /**
     *  复制单个文件
     * @param oldPath String 原文件路径  如：c:/fqf.txt
     * @param newPath String 复制后路径  如：f:/fqf.txt
     * @return boolean
     */
    private static boolean copyFile(String oldPath, String newPath) {
        try {
            // Any exception during the copy is logged and turned into false, which onSuccess
            // reports to the listener as a download error.
            return FileUtils.copyFile(new File(oldPath), new File(newPath));
        } catch (Exception e) {
            L.e(TAG, "复制单个文件操作出错");
            e.printStackTrace();
            return false;
        }
    }
}
