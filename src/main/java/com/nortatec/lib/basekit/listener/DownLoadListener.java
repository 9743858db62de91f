/*
 * Receives a download's progress, the saved file's path and name on finish, or an error message on
 * failure.
 */
package com.nortatec.lib.basekit.listener;

public interface DownLoadListener {

    /**
     * 下载进度返回
     */
    void onProgress(long progress);

    /**
     * 下载完成
     */
    void onFinish(String savePath, String saveName);

    /**
     * 下载失败、错误
     *
     * @param errMsg
     */
    void onError(String errMsg);
}
