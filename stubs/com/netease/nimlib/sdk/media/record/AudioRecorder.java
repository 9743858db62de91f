/* Stand-in for the NetEase NIM IM SDK: records the microphone with the platform MediaRecorder into the SDK's audio folder. */
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nimlib.standin.Storage;

import java.io.File;
import java.util.UUID;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private final Runnable reachedMax = new Runnable() {
        @Override
        public void run() {
            if (recorder != null && callback != null) {
                callback.onRecordReachedMaxTime(maxDuration);
            }
        }
    };

    /**
     * @param maxDuration longest recording in seconds (0 or less: 120)
     */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType == null ? RecordType.AMR : recordType;
        this.maxDuration = maxDuration > 0 ? maxDuration : 120;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        if (callback != null) {
            callback.onRecordReady();
        }
        file = new File(Storage.dir(Storage.TYPE_AUDIO), UUID.randomUUID().toString().replace("-", "") + recordType.getFileSuffix());
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(recordType.getOutputFormat());
            mediaRecorder.setAudioEncoder(recordType == RecordType.AAC ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            file.delete();
            if (callback != null) {
                callback.onRecordFail();
            }
            return;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(reachedMax, maxDuration * 1000L);
        if (callback != null) {
            callback.onRecordStart(file, recordType);
        }
    }

    /**
     * Ends the recording: thrown away when cancel (onRecordCancel), else kept (onRecordSuccess, or onRecordFail
     * when nothing was written).
     */
    public void completeRecord(boolean cancel) {
        MediaRecorder mediaRecorder = recorder;
        if (mediaRecorder == null) {
            return;
        }
        recorder = null;
        handler.removeCallbacks(reachedMax);
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        mediaRecorder.release();
        long length = SystemClock.elapsedRealtime() - startTime;
        if (cancel) {
            file.delete();
            if (callback != null) {
                callback.onRecordCancel();
            }
        } else if (!stopped || !file.exists() || file.length() == 0) {
            file.delete();
            if (callback != null) {
                callback.onRecordFail();
            }
        } else if (callback != null) {
            callback.onRecordSuccess(file, length, recordType);
        }
    }

    /** Ends the recording as the user's gesture decided (isSuccess false: cancelled). */
    public void handleEndRecord(boolean isSuccess, int time) {
        completeRecord(!isSuccess);
    }

    public void destroyAudioRecorder() {
        completeRecord(true);
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public int getCurrentRecordMaxAmplitude() {
        MediaRecorder mediaRecorder = recorder;
        if (mediaRecorder == null) {
            return 0;
        }
        try {
            return mediaRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
