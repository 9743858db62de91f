package com.norteren.dadedynasty.OSS;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.lib.oss.OSSService;
import com.nortatec.lib.oss.callback.ProgressCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads of the old RN modules to the app's bucket. Uploads run in the background; their outcome
 * goes to the callback set (it may be set after the upload was started): the bucket and the
 * object's URL, or "error" as bucket. Progress is told in percent.
 */
public class OssService {

    private static final String TAG = "OssService";
    /** Where ossUpload puts its pictures (see OSSManager.getUploadImageAddress). */
    static final String MODULE = "rn";

    public interface UploadImageCallback {
        /** bucket is "error" when the upload failed; number is the one given to asyncPutImage. */
        void uploadImageCallback(String bucket, String imgUrl, int number);

        void upLoadProgressCallback(int progress);
    }

    public interface UploadImageCallbacks {
        /** For each file, in the order given: its bucket and URL; bucket is ["error"] when one failed. */
        void uploadImageCallback(List<String> bucket, List<String> imgUrl, int sum);

        void upLoadProgressCallback(int progress);
    }

    private final OSSService oss;
    private volatile UploadImageCallback uploadImageCallback;
    private volatile UploadImageCallbacks uploadImageCallbacks;

    public OssService(OSSService oss) {
        this.oss = oss;
    }

    public void setUploadImageCallback(UploadImageCallback callback) {
        uploadImageCallback = callback;
    }

    public void setUploadImageCallbacks(UploadImageCallbacks callbacks) {
        uploadImageCallbacks = callbacks;
    }

    /** Uploads the local file as the object of that key. */
    public void asyncPutImage(String object, String localFile, final int number) {
        oss.asyncPutFile(localFile, object, new ProgressCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                UploadImageCallback callback = uploadImageCallback;
                if (callback != null && totalSize > 0) {
                    callback.upLoadProgressCallback((int) (currentSize * 100 / totalSize));
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                UploadImageCallback callback = uploadImageCallback;
                if (callback != null) {
                    callback.uploadImageCallback(request.getBucketName(), OSSManager.getWholeImageUrl(request.getObjectKey()), number);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, "upload of " + localFile + " failed", clientException != null ? clientException : serviceException);
                UploadImageCallback callback = uploadImageCallback;
                if (callback != null) {
                    callback.uploadImageCallback("error", "", number);
                }
            }
        });
    }

    /**
     * Uploads the local files one after the other, each under a new key of its own; the outcome
     * comes once, after the last one, or at the first failure.
     */
    public void ossUpload(final List<String> localFiles) {
        next(new ArrayList<>(localFiles), 0, new ArrayList<String>(), new ArrayList<String>());
    }

    private void next(final List<String> files, final int index, final List<String> buckets, final List<String> urls) {
        if (index == files.size()) {
            UploadImageCallbacks callbacks = uploadImageCallbacks;
            if (callbacks != null) {
                callbacks.uploadImageCallback(buckets, urls, files.size());
            }
            return;
        }
        oss.asyncPutFile(files.get(index), OSSManager.getUploadImageAddress(MODULE),
                new ProgressCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        UploadImageCallbacks callbacks = uploadImageCallbacks;
                        if (callbacks != null && totalSize > 0) {
                            callbacks.upLoadProgressCallback((int) ((index * 100 + currentSize * 100 / totalSize) / files.size()));
                        }
                    }

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        buckets.add(request.getBucketName());
                        urls.add(OSSManager.getWholeImageUrl(request.getObjectKey()));
                        next(files, index + 1, buckets, urls);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        Log.e(TAG, "upload of " + files.get(index) + " failed", clientException != null ? clientException : serviceException);
                        UploadImageCallbacks callbacks = uploadImageCallbacks;
                        if (callbacks != null) {
                            callbacks.uploadImageCallback(Collections.singletonList("error"), new ArrayList<String>(), files.size());
                        }
                    }
                });
    }
}
