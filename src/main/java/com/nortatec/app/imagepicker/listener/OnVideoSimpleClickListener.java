package com.nortatec.app.imagepicker.listener;

/**
 * 预览视频
 */
public interface OnVideoSimpleClickListener {

    /**
     * 预览视频视频
     */
    public void onVideoSimpleClick(String videoPath);
}
