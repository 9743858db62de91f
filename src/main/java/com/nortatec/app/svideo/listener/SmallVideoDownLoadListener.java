package com.nortatec.app.svideo.listener;

import com.nortatec.app.svideo.impl.SmallVideoClickCallback;

/**
 * @Description: 下载结果监听
 */
public interface SmallVideoDownLoadListener extends SmallVideoClickCallback{

    /**
     * 下载进度
     * @param progress
     */
    void sendProgress(long progress);

    /**
     * 下载完成回调
     * @param uriString
     */
    void downloadFinish(String uriString, String filePath);

    /**
     * 下载错误
     */
    void downloadError(String msg);

    /**
     * 发送当前的位置，以方便停止视频
     * @param position
     */
    void sendCurrentPosition(int position);
}
