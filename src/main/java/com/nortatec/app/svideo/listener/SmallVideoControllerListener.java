package com.nortatec.app.svideo.listener;

/**
 * @Description: 短视频播放控制面板监听器
 */
public interface SmallVideoControllerListener {
    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void hide();
}
