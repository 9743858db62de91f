/*
 * Callback interface that reports download byte counts and whether the download has completed.
 */
package com.norteren.dadedynasty.retrofitdownload.http;

/**
 * 进度回调接口
 */
public interface DownloadProgressListener {

    void progress(long cacheLength, long readLength, boolean completed);

}
