package com.nortatec.app.svideo.listener;

/**
 * @Description: 视频播放状态监听器
 */
public interface VideoPlayerStatusListener {

    /**
     * 播放中
     */
    void playing();
}
