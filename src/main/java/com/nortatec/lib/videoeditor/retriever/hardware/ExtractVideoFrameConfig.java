package com.nortatec.lib.videoeditor.retriever.hardware;

/**
 * 取帧设置，由 OnExtractFramePreparedListener 在解码器启动前填写。时间单位为微秒，尺寸为像素。
 */
public class ExtractVideoFrameConfig {

    /**
     * 第一帧的时间
     */
    public long startTime;
    /**
     * 最后一帧不晚于此时间
     */
    public long endTime;
    /**
     * 最多取多少帧
     */
    public int maxCount;
    /**
     * 相邻两帧的时间间隔，不能为负
     */
    public long interval;
    /**
     * 输出图片宽高，画面按比例居中裁剪到此尺寸；不大于 0 时按画面比例、宽不超过 DEFAULT_TARGET_SIZE
     */
    public int targetWidth;
    public int targetHeight;

    public static final int DEFAULT_TARGET_SIZE = 256;
}
