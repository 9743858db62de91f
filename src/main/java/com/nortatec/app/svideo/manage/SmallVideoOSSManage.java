/*
 * Wraps OSS uploads and downloads for the short-video module and forwards data arriving from RN.
 * Each transfer method builds a client with OSSUtils.initOSS, uses a remote address under the
 * video module for uploads or the given remote path for downloads, and returns the async task from
 * OSSService. Results reach the caller only through the ProgressCallback it supplies.
 * onSmallViewDataChanged parses a JSON string into a DataSyncBean, posts it as an event and also
 * passes it to the data synchronizer.
 */
package com.nortatec.app.svideo.manage;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.app.svideo.eventbus.DataSyncBean;
import com.nortatec.app.svideo.eventbus.DataSynchronizerDelegate;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.eventbus.EventBusUtils;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.lib.oss.OSSService;
import com.nortatec.lib.oss.OSSUtils;
import com.nortatec.lib.oss.callback.ProgressCallback;

public class SmallVideoOSSManage {


    /**
     * 上传封面
     * @param localPath 本地封面路径
     */
    public static OSSAsyncTask uploadCover(@NonNull String localPath, ProgressCallback<PutObjectRequest, PutObjectResult> progress){
        // A client is built on every call; this class keeps no client between calls.
        OSS oss = OSSUtils.initOSS();
        // Cover images go to the image upload address of the video module; uploadCoverForGif
        // differs only in using the GIF address.
        String address = OSSManager.getUploadImageAddress(SVideoOSSConfig.OSS_MODULE_VIDEO);
        return new OSSService(oss).asyncPutFile(localPath, address, progress);
    }

    /**
     * 上传GIF封面
     * @param localPath 本地封面路径
     */
    public static OSSAsyncTask uploadCoverForGif(@NonNull String localPath, ProgressCallback<PutObjectRequest, PutObjectResult> progress){
        OSS oss = OSSUtils.initOSS();
        String address = OSSManager.getUploadGifAddress(SVideoOSSConfig.OSS_MODULE_VIDEO);
        return new OSSService(oss).asyncPutFile(localPath, address, progress);
    }

    /**
     * 上传视频
     * @param localPath 本地路径
     */
    public static OSSAsyncTask uploadVideo(@NonNull String localPath, ProgressCallback<ResumableUploadRequest, ResumableUploadResult> progress){
        OSS oss = OSSUtils.initOSS();
        String address = OSSManager.getUploadVideoAddress(SVideoOSSConfig.OSS_MODULE_VIDEO);
        // Videos use a resumable upload, unlike the single put used for both cover types.
        return new OSSService(oss).resumableUploadFile(localPath, address, progress);
    }

    /**
     * 下载视频
     *
     * @param remotePath
     * @param localPath
     */
    public static OSSAsyncTask downloadVideo(@NonNull String remotePath, @NonNull String localPath, ProgressCallback<GetObjectRequest, GetObjectResult> progressCallback){
        OSS oss = OSSUtils.initOSS();
        // No address lookup is done here: remotePath is passed as given and the object is written
        // to localPath.
        return new OSSService(oss).download(remotePath, localPath, progressCallback);
    }

    /**
     * 收到RN发来的数据，发送事件并同步到Native
     *
     * @param params
     */
    public static void onSmallViewDataChanged(String params) {

        // The raw JSON string is logged as received, before any parsing.
        Log.d("JDTreasurePickModule","收到RN数据:" + params);


        // RN监听
        EventBusUtils.sendEvent(new Event<>(
                "EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED",
                JSONUtils.toBean(params, DataSyncBean.class)));

        // 同步数据到Native
        DataSynchronizerDelegate.getInstance().syncTreasureFilterData(JSONUtils.toBean(params, DataSyncBean.class));
    }
}
