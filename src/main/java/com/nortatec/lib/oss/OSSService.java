/*
 * Runs asynchronous uploads and downloads against the bucket currently set in OSSManager, through
 * the OSS client given to the constructor. Each method builds an SDK request, starts it, and
 * returns the SDK's async task. It forwards progress, success and failure to an optional
 * ProgressCallback and logs failures. Resumable uploads keep a record in OSSDBManager, keyed by
 * module and the file's base64 MD5, so that a retry of the same file reuses the earlier object
 * key. Downloads stream the object body to a local file before success is reported.
 */
package com.nortatec.lib.oss;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.oss.callback.ProgressCallback;
import com.nortatec.lib.oss.database.OSSDBManager;
import com.nortatec.lib.oss.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * OSS 上传、下载
 */
public class OSSService {

    private static final String TAG = "OSSService";

    /**
     * Every request made by this instance goes through this client.
     */
    private final OSS mOss;

    public OSSService(@NonNull OSS oss) {
        mOss = oss;
    }

    /**
     * 普通上传
     *
     * @param localPath 本地文件
     * @param objectKey 上传路径，见 {@link OSSManager#getUploadImageAddress(String)}
     */
    public OSSAsyncTask<PutObjectResult> asyncPutFile(@NonNull String localPath, @NonNull String objectKey,
                                                      final ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        // The bucket name is read when the call is made, so an OSSManager.init before this call is
        // picked up.
        PutObjectRequest request = new PutObjectRequest(OSSManager.getBucketName(), objectKey, localPath);
        // The progress listener is always installed and checks for a null callback itself, so a
        // null callback is allowed.
        request.setProgressCallback((req, currentSize, totalSize) -> {
            if (callback != null) {
                callback.onProgress(req, currentSize, totalSize);
            }
        });
        L.d(TAG, "asyncPutFile: " + localPath + " -> " + objectKey);
        return mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                if (callback != null) {
                    callback.onSuccess(req, result);
                }
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientException, ServiceException serviceException) {
                // Failures are logged first and then forwarded unchanged; either exception may be
                // null.
                logFailure("asyncPutFile", clientException, serviceException);
                if (callback != null) {
                    callback.onFailure(req, clientException, serviceException);
                }
            }
        });
    }

    /**
     * 断点续传上传（大文件，如视频）。
     * <p>同一文件（按 MD5）上次未传完时沿用上次的 objectKey 和断点记录继续上传，上传成功后清除记录。</p>
     */
    public OSSAsyncTask<ResumableUploadResult> resumableUploadFile(@NonNull String localPath, @NonNull String objectKey,
                                                                   final ProgressCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        // Resume records are grouped by the key's first path segment, so the same file uploaded
        // under two modules gets two separate records.
        String module = OSSManager.getModule(objectKey);
        String base64Md5 = null;
        String uploadKey = objectKey;
        // If hashing fails, base64Md5 stays null. No record is then looked up, inserted or
        // deleted, and the upload uses the given objectKey.
        try {
            base64Md5 = BinaryUtil.calculateBase64Md5(localPath);
        } catch (IOException e) {
            L.e(TAG, "calculateBase64Md5 failed: " + e.getMessage());
        }
        if (!TextUtils.isEmpty(base64Md5)) {
            // A stored key means an earlier upload of this file did not finish. Reusing that key
            // lets the SDK find its checkpoint, and the objectKey passed in is ignored.
            String lastKey = OSSDBManager.queryResumeUploadObjectKey(module, base64Md5);
            if (!TextUtils.isEmpty(lastKey)) {
                uploadKey = lastKey;
            } else {
                // The record is written before the upload starts, so it stays if the upload fails
                // or the app stops. The next call with the same file and module then takes the
                // reuse branch.
                OSSDBManager.insertResumeUpload(module, objectKey, base64Md5);
            }
        }
        // A final copy is needed because the anonymous callback below captures it.
        final String md5 = base64Md5;

        ResumableUploadRequest request = new ResumableUploadRequest(OSSManager.getBucketName(), uploadKey, localPath);
        // The record directory is set only when getRecordDirectory returns a usable path;
        // otherwise the request keeps the SDK's default.
        String recordDirectory = getRecordDirectory();
        if (!TextUtils.isEmpty(recordDirectory)) {
            request.setRecordDirectory(recordDirectory);
        }
        // ResumableUploadRequest extends the raw MultipartUploadRequest, so the callback type is given here.
        OSSProgressCallback<ResumableUploadRequest> progressCallback = (req, currentSize, totalSize) -> {
            if (callback != null) {
                callback.onProgress(req, currentSize, totalSize);
            }
        };
        request.setProgressCallback(progressCallback);
        L.d(TAG, "resumableUploadFile: " + localPath + " -> " + uploadKey);
        return mOss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest req, ResumableUploadResult result) {
                // The record is removed only on success, so a finished file gets a fresh objectKey
                // the next time it is uploaded.
                if (!TextUtils.isEmpty(md5)) {
                    OSSDBManager.deleteResumeUpload(module, md5);
                }
                if (callback != null) {
                    callback.onSuccess(req, result);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest req, ClientException clientException, ServiceException serviceException) {
                logFailure("resumableUploadFile", clientException, serviceException);
                if (callback != null) {
                    callback.onFailure(req, clientException, serviceException);
                }
            }
        });
    }

    /**
     * 下载文件到 localPath，写完后回调 onSuccess；写文件出错回调 onError
     *
     * @param objectKey 远端路径（不带域名）
     */
    public OSSAsyncTask<GetObjectResult> download(@NonNull String objectKey, @NonNull String localPath,
                                                  final ProgressCallback<GetObjectRequest, GetObjectResult> callback) {
        // The key is the bare object path; a full URL from getWholeImageUrl would not match.
        GetObjectRequest request = new GetObjectRequest(OSSManager.getBucketName(), objectKey);
        L.d(TAG, "download: " + objectKey + " -> " + localPath);
        return mOss.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest req, GetObjectResult result) {
                // The file is written inside the SDK's completion callback, so onSuccess fires
                // only after every byte is on disk.
                try {
                    writeToFile(req, result, localPath, callback);
                } catch (IOException e) {
                    L.e(TAG, "download write failed: " + e.getMessage());
                    if (callback != null) {
                        callback.onError(e);
                    }
                    // After a write error the callback gets onError and never onSuccess. Network
                    // and service failures go to onFailure instead, so exactly one of the three is
                    // called per download.
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(req, result);
                }
            }

            @Override
            public void onFailure(GetObjectRequest req, ClientException clientException, ServiceException serviceException) {
                logFailure("download", clientException, serviceException);
                if (callback != null) {
                    callback.onFailure(req, clientException, serviceException);
                }
            }
        });
    }

    /**
     * Creates any missing parent directories, then copies the object stream to the file in 8 KB
     * chunks, reporting progress after each chunk.
     */
    private static void writeToFile(GetObjectRequest request, GetObjectResult result, String localPath,
                                    ProgressCallback<GetObjectRequest, GetObjectResult> callback) throws IOException {
        File file = new File(localPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory " + parent);
        }
        // A content length of 0 or less, meaning unknown, turns off progress reports but not the
        // copy. For a 20000-byte object, progress reports 8192, 16384 and then 20000.
        long total = result.getContentLength();
        long current = 0;
        // try-with-resources closes both streams even when the copy throws; the IOException still
        // reaches download, which reports it through onError.
        try (InputStream in = result.getObjectContent();
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Empty object content");
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                if (callback != null && total > 0) {
                    callback.onProgress(request, current, total);
                }
            }
            out.flush();
        }
    }

    /**
     * Returns the "record" folder under StorageUtil's file path, creating it if needed. It returns
     * "" when no base path is available or the folder cannot be created.
     */
    private static String getRecordDirectory() {
        String dir = StorageUtil.getFilePath();
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File file = new File(dir, "record");
        if (!file.exists() && !file.mkdirs()) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Either exception may be null, and each one present is logged on its own line; the service
     * line holds the OSS error code and raw message.
     */
    private static void logFailure(String action, ClientException clientException, ServiceException serviceException) {
        if (clientException != null) {
            L.e(TAG, action + " client error: " + clientException.getMessage());
        }
        if (serviceException != null) {
            L.e(TAG, action + " service error: " + serviceException.getErrorCode() + " " + serviceException.getRawMessage());
        }
    }
}
