package com.nortatec.lib.im.record;

import java.io.File;

/**
 * 录音事件回调
 */
public interface IMAudioRecordCallback {

    /**
     * 录音准备
     */
    void onRecordReady();

    /**
     * 录音开始
     *
     * @param file 录音文件
     */
    void onRecordStart(File file, IMRecordType recordType);

    /**
     * 录音结束成功
     *
     * @param file
     * @param length 录音时长
     * @param recordType 录音类型
     */
    void onRecordSuccess(File file, long length, IMRecordType recordType);

    /**
     * 录音失败
     */
    void onRecordFail();

    /**
     * 录音取消
     */
    void onRecordCancel();

    /**
     * 录音达到最大时长限制
     */
    void onRecordReachedMaxTime(final int maxTime);
}
