/*
 * A borderless, undimmed dialog that shows recording progress while an IMAudioRecorder captures
 * AAC audio. Callers move it through the STATE_ constants with setState. Entering the recording
 * state shows the dialog, and show lazily creates the recorder and starts it. Finishing dismisses
 * the dialog, after a short notice if the recording ran under the minimum, and dismiss completes
 * or cancels the recording depending on recordingState. Recorder callbacks start or stop two
 * self-repeating handlers, one updating the volume image every 200 ms and one showing a countdown
 * each second, and are forwarded to the OnAudioRecordCallback.
 */
package com.nortatec.message.widget.audiorecord;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatec.lib.im.record.IMAudioRecordCallback;
import com.nortatec.lib.im.record.IMAudioRecorder;
import com.nortatec.lib.im.record.IMRecordType;
import com.nortatec.message.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class MyRecordingDialog extends Dialog implements IMAudioRecordCallback {

    private Context context;

    private IMAudioRecorder audioMessageHelper;
    private OnAudioRecordCallback onAudioRecordCallback;

    private TextView recordingText;
    private ImageView cancelImage;
    private ImageView dbImage;

    private int maxDuration;
    private int minDuration;

    /**
     * Starts as STATE_FINISH, the idle state in which a press may start a new recording.
     * STATE_SHORT is never stored here; setState turns it into STATE_CANCEL.
     */
    private int recordingState = STATE_FINISH;
    /**
     * Set on reaching the maximum time so that dismiss skips stopping the recorder and leaves
     * recordingState unchanged; onRecordStart clears it.
     */
    private boolean isMaxTime = false;
    private long showTime = -1;

    public static final int STATE_RECORDING = 10;//正在录音
    public static final int STATE_FINISH = 11;//完成录音
    public static final int STATE_CANCEL = 12;//取消了录音
    public static final int STATE_SHORT = 13;//时间太短

    private Handler soundHandler = new AudioSoundHandler(this);
    private Handler timerCountHandler = new TimerCountHandler(this);

    public MyRecordingDialog(Context context, int maxDuration, int minDuration, OnAudioRecordCallback onAudioRecordCallback) {
        super(context);
        this.context = context;

        this.maxDuration = maxDuration;
        this.minDuration = minDuration;
        setOnAudioRecordCallback(onAudioRecordCallback);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉dialog的默认头部

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去掉dialog的默认背景
        // A dim amount of 0 keeps the screen behind the dialog at full brightness.
        getWindow().setDimAmount(0);

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_message_recording);

        recordingText = (TextView) findViewById(R.id.tv_recording_text);
        cancelImage = (ImageView) findViewById(R.id.iv_cancel_image);
        dbImage = (ImageView) findViewById(R.id.iv_recording_db);
    }

    private void openTimerCount() {
        // TimerCountHandler calls this again after each message, so one call starts a one-second
        // loop that runs until stopTimerCount removes the pending message.
        timerCountHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopTimerCount() {
        timerCountHandler.removeCallbacksAndMessages(null);
    }

    private void refreshSoundAmplitude() {
        soundHandler.sendEmptyMessageDelayed(0, 200);
    }

    private void stopSoundRefresh() {
        soundHandler.removeCallbacksAndMessages(null);
    }

    private void initAudioRecorder() {
        // The recorder is created once, with maxDuration, and reused across shows. Only
        // releaseAudioRecorder discards it, and the next show then builds a new one.
        if (audioMessageHelper == null) {
            audioMessageHelper = new IMAudioRecorder(context, IMRecordType.AAC, maxDuration, this);
        }
    }

    public void releaseAudioRecorder() {
        if (audioMessageHelper != null) {
            audioMessageHelper.destroyAudioRecorder();
            audioMessageHelper = null;
        }
    }

    public void callEndRecord(boolean success, int max) {
        if (null != audioMessageHelper) {
            audioMessageHelper.handleEndRecord(success, max);
        }
    }

    public void setState(int state) {
        switch (state) {
            case STATE_RECORDING:
                setRecordingText(context.getString(R.string.message_recording_audio_cancel1));
                recordingText.setBackgroundResource(0);
                dbImage.setVisibility(View.VISIBLE);
                cancelImage.setVisibility(View.GONE);
                recordingState = STATE_RECORDING;
                if (!isShowing()) {
                    show();
                }
                break;
            case STATE_FINISH:
                // Only the recording state is converted. A cancel state stays cancel, so the
                // dismiss below completes the recording as cancelled instead of keeping it.
                if (recordingState == STATE_RECORDING) {
                    recordingState = STATE_FINISH;
                }
                // showTime is -1 when the dialog is not showing, which makes the elapsed time huge
                // and skips the short check. With minDuration 1, a release 600 ms after show gives
                // 600 < 1000, so the too-short notice is shown instead of dismissing.
                if (System.currentTimeMillis() - showTime < minDuration * 1000) {
                    setState(STATE_SHORT);
                } else {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                break;
            case STATE_CANCEL:
                setRecordingText(context.getString(R.string.message_recording_audio_cancel2));
                recordingText.setBackgroundResource(R.drawable.message_bg_bottom_ec2b24_corners_6);
                cancelImage.setVisibility(View.VISIBLE);
                cancelImage.setImageResource(R.drawable.message_cancel_send);
                dbImage.setVisibility(View.GONE);
                recordingState = STATE_CANCEL;
                break;
            case STATE_SHORT:
                setRecordingText(context.getString(R.string.message_recording_time_short));
                recordingText.setBackgroundResource(0);
                cancelImage.setVisibility(View.VISIBLE);
                cancelImage.setImageResource(R.drawable.message_service_plaint);
                dbImage.setVisibility(View.GONE);
                // A too-short recording is marked as cancelled, so the delayed dismiss below calls
                // stopAudioRecorder(true).
                recordingState = STATE_CANCEL;
                if (getWindow() != null) {
                    // The notice stays visible for 500 ms before the dialog closes itself.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing()) {
                                dismiss();
                            }
                        }
                    }, 500);
                }
                break;
        }
    }

    public void setDb(double db) {
        // Four volume images are split at 45, 65 and 85. For example, 60 selects the second image
        // and 90 selects the fourth.
        if (db < 45) {
            dbImage.setImageResource(R.drawable.message_service_voice1);
        } else if (45 <= db && db < 65) {
            dbImage.setImageResource(R.drawable.message_service_voice2);
        } else if (65 <= db && db < 85) {
            dbImage.setImageResource(R.drawable.message_service_voice3);
        } else if (85 <= db) {
            dbImage.setImageResource(R.drawable.message_service_voice4);
        }

    }

    @Override
    public void show() {
        super.show();
        // The recorder starts only when setState has already moved recordingState out of
        // STATE_FINISH, so a plain show call in the idle state only displays the dialog.
        if (recordingState == STATE_FINISH) {
            return;
        }
        initAudioRecorder();
        showTime = System.currentTimeMillis();

        startAudioRecorder();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showTime = -1;
        // After the maximum time, the state is left as it is and the recorder is not touched.
        if (isMaxTime) {
            return;
        }
        // Dismissing while still recording counts as a cancel, for example when the back key
        // cancels the dialog.
        if (recordingState == STATE_RECORDING) {
            recordingState = STATE_CANCEL;
        }
        if (recordingState == STATE_CANCEL) {
            stopAudioRecorder(true);
            // Resetting to STATE_FINISH after a cancel lets the next press start a new recording.
            recordingState = STATE_FINISH;
        } else if (recordingState == STATE_FINISH) {
            stopAudioRecorder(false);
        }
    }

    private void setRecordingText(String textStr) {
        recordingText.setText(textStr);
    }

    public boolean isRecording() {
        return recordingState == STATE_RECORDING;
    }

    public int getRecordingState() {
        return recordingState;
    }

    private void startAudioRecorder() {
        if (audioMessageHelper != null) {
            if (!audioMessageHelper.isRecording()) {
                audioMessageHelper.startRecord();
            }
        }
    }

    public void stopAudioRecorder(boolean cancel) {
        if (audioMessageHelper != null) {
            audioMessageHelper.completeRecord(cancel);
        }
    }

    @Override
    public void onRecordReady() {
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordReady();
        }
    }

    @Override
    public void onRecordStart(File audioFile, IMRecordType recordType) {
        isMaxTime = false;
        // Both polling loops start only once the recorder reports that it has started. Each of the
        // success, fail, cancel and max-time callbacks removes them.
        refreshSoundAmplitude();
        openTimerCount();
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordStart(audioFile);
        }
    }

    @Override
    public void onRecordSuccess(File audioFile, long duration, IMRecordType recordType) {
        stopSoundRefresh();
        stopTimerCount();
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordSuccess(audioFile, duration);
        }
    }

    @Override
    public void onRecordFail() {
        // A failure leaves recordingState at STATE_CANCEL, so a later dismiss completes the
        // recorder as cancelled.
        setState(STATE_CANCEL);
        stopSoundRefresh();
        stopTimerCount();
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordFail();
        }
    }

    @Override
    public void onRecordCancel() {
        stopSoundRefresh();
        stopTimerCount();
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordCancel();
        }
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        isMaxTime = true;
        stopSoundRefresh();
        stopTimerCount();
        // isMaxTime is set before this call so that the dismiss triggered by STATE_FINISH leaves
        // the recorder alone.
        setState(MyRecordingDialog.STATE_FINISH);
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordReachedMaxTime(maxTime);
        }
    }

    public void setOnAudioRecordCallback(OnAudioRecordCallback onAudioRecordCallback) {
        this.onAudioRecordCallback = onAudioRecordCallback;
    }

    public interface OnAudioRecordCallback {

        void onRecordReady();

        void onRecordStart(File audioFile);

        void onRecordSuccess(File audioFile, long duration);

        void onRecordFail();

        void onRecordCancel();

        void onRecordReachedMaxTime(int maxTime);
    }

    private static class AudioSoundHandler extends Handler {
        private WeakReference<MyRecordingDialog> weakReference;
        /**
         * With BASE at 1, the ratio below is the raw amplitude.
         */
        private int BASE = 1;

        AudioSoundHandler(MyRecordingDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The weak reference lets the dialog be garbage collected while messages are still
            // queued; a collected dialog ends the loop.
            if (weakReference == null || weakReference.get() == null) {
                return;
            }

            MyRecordingDialog dialog = weakReference.get();
            if (dialog.audioMessageHelper == null) {
                return;
            }

            double ratio = (double) dialog.audioMessageHelper.getCurrentRecordMaxAmplitude() / BASE;
            double db = 0;
            if (ratio > 1) {
                // Decibels relative to BASE: an amplitude of 1000 gives 20 × 3 = 60. Any amplitude
                // of 1 or less stays at 0.
                db = 20 * Math.log10(ratio);
            }
            dialog.setDb(db);

            dialog.refreshSoundAmplitude();
        }

    }

    private static class TimerCountHandler extends Handler {

        private WeakReference<MyRecordingDialog> weakReference;

        TimerCountHandler(MyRecordingDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (weakReference == null || weakReference.get() == null) {
                return;
            }

            MyRecordingDialog dialog = weakReference.get();
            // Remaining milliseconds. With maxDuration 60 and 52,300 ms elapsed, this is 7,700,
            // shown as 7 seconds because of integer division. Nothing is written until 10 seconds
            // or less remain.
            long lastTime = dialog.maxDuration * 1000 - (System.currentTimeMillis() - dialog.showTime);
            if (lastTime <= 10 * 1000) {
                dialog.setRecordingText("还可以说" + lastTime / 1000 + "秒");
            }
            dialog.openTimerCount();
        }
    }

    public static class Builder {
        private Context context;
        private int maxDuration;
        private int minDuration;
        private OnAudioRecordCallback onAudioRecordCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRecordMexTime(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder setRecordMinTime(int minDuration) {
            this.minDuration = minDuration;
            return this;
        }

        public Builder setOnAudioRecordCallback(OnAudioRecordCallback onAudioRecordCallback) {
            this.onAudioRecordCallback = onAudioRecordCallback;
            return this;
        }

        public MyRecordingDialog build() {
            // Durations that were never set stay 0, and a minDuration of 0 means no recording is
            // ever too short.
            return new MyRecordingDialog(context, maxDuration, minDuration, onAudioRecordCallback);
        }
    }

}
