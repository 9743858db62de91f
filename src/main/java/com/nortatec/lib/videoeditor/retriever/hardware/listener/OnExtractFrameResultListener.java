package com.nortatec.lib.videoeditor.retriever.hardware.listener;

import android.graphics.Bitmap;

/**
 * 取到一帧（在取帧线程回调）
 */
public interface OnExtractFrameResultListener {

    /**
     * @param index  第几帧（从 0 开始）
     * @param timeUs 该帧的显示时间（微秒）
     * @param frame  按设置尺寸裁剪缩放后的图片
     */
    void onExtractFrameResult(int index, long timeUs, Bitmap frame);
}
