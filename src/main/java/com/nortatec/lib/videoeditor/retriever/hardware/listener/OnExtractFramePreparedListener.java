package com.nortatec.lib.videoeditor.retriever.hardware.listener;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.nortatec.lib.videoeditor.retriever.hardware.ExtractVideoFrameConfig;

/**
 * 解码器已配置好：填写取帧设置后调用 mediaCodec.start() 开始取帧
 */
public interface OnExtractFramePreparedListener {

    /**
     * @param mediaFormat 视频轨道格式，含时长（KEY_DURATION，微秒）和宽高
     */
    void onExtractFramePrepared(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat,
                                @NonNull ExtractVideoFrameConfig extractVideoFrameConfig);
}
