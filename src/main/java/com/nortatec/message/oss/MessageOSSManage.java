package com.nortatec.message.oss;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nortatec.app.imagepicker.imagepicker.ImagePickerMediaFileUtils;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.lib.oss.OSSService;
import com.nortatec.lib.oss.OSSUtils;
import com.nortatec.lib.oss.callback.ProgressCallback;

/**
 * Uploads of the message module (report images) to OSS, under the module directory
 * OSS_MODULE_MESSAGE. Each call creates a new OSS client and OSSService; nothing is cached.
 */
public class MessageOSSManage {

    /**
     * OSS 上传目录（模块名）
     */
    public static final String OSS_MODULE_MESSAGE = "message";

    /**
     * 上传图片（GIF 存到 gif 目录，其余存到 image 目录）；回调在上传线程上
     *
     * @return 上传任务，可用 OSSUtils.cancelAsyncTask 取消
     */
    public static OSSAsyncTask uploadPicture(@NonNull String localPath, ProgressCallback<PutObjectRequest, PutObjectResult> progress) {
        OSS oss = OSSUtils.initOSS();
        String address = ImagePickerMediaFileUtils.isGifFileType(localPath)
                ? OSSManager.getUploadGifAddress(OSS_MODULE_MESSAGE)
                : OSSManager.getUploadImageAddress(OSS_MODULE_MESSAGE);
        return new OSSService(oss).asyncPutFile(localPath, address, progress);
    }
}
