/*
 * Wraps the SDK AudioRecorder behind the library's own IMRecordType and IMAudioRecordCallback. The
 * constructor maps the requested type to an SDK RecordType, builds the recorder with the given
 * maximum duration, and relays each SDK record event to the callback. Along the way it converts
 * the SDK RecordType back to an IMRecordType by its output format. The public methods forward
 * directly to the one recorder built in the constructor.
 */
package com.nortatec.lib.im.record;

import android.content.Context;

import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

/**
 * 音频录制工具类
 */

public class IMAudioRecorder {

    /**
     * Not applied by this class; the constructor uses whatever maxDuration the caller passes.
     */
    public static final int DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND = 120;

    private AudioRecorder audioRecorder;

    public IMAudioRecorder(Context context, IMRecordType iMRecordType, int maxDuration, final IMAudioRecordCallback callback) {
        RecordType recordType = transRecordType(iMRecordType);
        audioRecorder = new AudioRecorder(context, recordType, maxDuration, new IAudioRecordCallback() {
            @Override
            public void onRecordReady() {
                if (callback != null) {
                    callback.onRecordReady();
                }
            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {
                if (callback != null) {
                    // The type is matched by output format, and a format with no IMRecordType
                    // match is reported as AMR.
                    IMRecordType iMRecordType = IMRecordType.typeOfValue(recordType.getOutputFormat());
                    callback.onRecordStart(audioFile, iMRecordType);
                }
            }

            @Override
            public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                if (callback != null) {
                    IMRecordType iMRecordType = IMRecordType.typeOfValue(recordType.getOutputFormat());
                    callback.onRecordSuccess(audioFile, audioLength, iMRecordType);
                }
            }

            @Override
            public void onRecordFail() {
                if (callback != null) {
                    callback.onRecordFail();
                }
            }

            @Override
            public void onRecordCancel() {
                if (callback != null) {
                    callback.onRecordCancel();
                }
            }

            @Override
            public void onRecordReachedMaxTime(int maxTime) {
                if (callback != null) {
                    callback.onRecordReachedMaxTime(maxTime);
                }
            }
        });
    }

    /**
     * 转换录音类型
     * @param iMRecordType
     * @return
     */
    private RecordType transRecordType(IMRecordType iMRecordType) {
        // A null type, or one whose output format matches no SDK RecordType, falls back to AMR.
        // For IMRecordType.AAC the loop returns RecordType.AAC, because both carry the same output
        // format value.
        if (iMRecordType == null)
            return RecordType.AMR;

        RecordType[] recordTypes = RecordType.values();
        for (RecordType recordType : recordTypes) {
            if (recordType.getOutputFormat() == iMRecordType.getOutputFormat()) {
                return recordType;
            }
        }
        return RecordType.AMR;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        audioRecorder.startRecord();
    }

    /**
     * 结束录音
     * cancel: 是否取消录音（取消则丢弃）
     */
    public void completeRecord(boolean cancel) {
        audioRecorder.completeRecord(cancel);
    }

    /**
     * 销毁音频录制
     */
    public void destroyAudioRecorder() {
        audioRecorder.destroyAudioRecorder();
    }

    public boolean isRecording() {
        return audioRecorder.isRecording();
    }

    /**
     * Passes the cancel flag and the y value unchanged to the SDK recorder's handleEndRecord,
     * which decides how y is used.
     */
    public void handleEndRecord(boolean cancel, int y) {
        audioRecorder.handleEndRecord(cancel, y);
    }

    public int getCurrentRecordMaxAmplitude() {
        return audioRecorder.getCurrentRecordMaxAmplitude();
    }
}
