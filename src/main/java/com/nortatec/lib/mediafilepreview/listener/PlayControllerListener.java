package com.nortatec.lib.mediafilepreview.listener;

/**
 * @Description: 视频播放时的回调
 */
public interface PlayControllerListener {

    /**
     * 封面点击事件
     */
    void onCoverClick();

    /**
     * 开始播放
     */
    void onStartPlay();

    /**
     *  返回事件
     */
    void onPlayBackClick();
}
