package com.norteren.dadedynasty.utils.HttpUtils;

import java.io.File;

/**
 * What a download (DownLoadFile, DownLoadAsyncTask) reports. The start, length and progress calls
 * come from the downloading thread; success and failure from the task's result on the main thread.
 */
public interface DownLoadListener {

    void downLoadStart();

    /** The size of the file in bytes, as the server gives it (-1 when it does not). */
    void downLoadFileLength(int length);

    /** Percent done (0-100), told when it rises. */
    void downLoadProgress(int progress);

    void downLoadSuccess(File file);

    /** Bytes written so far. */
    void downLoadProgressApk(int progress);

    void downLoadFailure(String err);
}
