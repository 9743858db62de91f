package com.nortatec.lib.videoeditor.retriever.hardware.listener;

/**
 * 取帧结束（在取帧线程回调），此时解码器已释放
 */
public interface OnExtractFrameFinishListener {

    /**
     * @param result true 为正常取完；出错或被 release 中止为 false
     */
    void onExtractFrameFinish(boolean result);
}
