/*
 * A press-and-hold button that drives a recording dialog. Pressing starts recording, sliding the
 * finger off the button switches to the cancel state and sliding back resumes it, and lifting
 * either keeps or discards the recording. The dialog is built in init with a 60 second maximum and
 * a 1 second minimum. It reports recorder events back to this button, which forwards each one to
 * the listener set through setAudioRecordCallBack when one is set. releaseAudioRecorder,
 * isRecording, callEndRecord and cancelAudioRecorder pass through to the dialog when it is not
 * null.
 */
package com.nortatec.message.widget.audiorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;

public class AudioRecordButton extends androidx.appcompat.widget.AppCompatButton implements MyRecordingDialog.OnAudioRecordCallback {
    //录音最大时长
    private static final int RECORD_MAX_TIME = 60;
    //录音最小时长
    private static final int RECORD_MIN_TIME = 1;

    private MyRecordingDialog dialog;
    private MyRecordingDialog.OnAudioRecordCallback audioRecordCallBack;

    private Context mContext;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void init() {
        dialog = new MyRecordingDialog.Builder(mContext)
                .setRecordMexTime(RECORD_MAX_TIME)
                .setRecordMinTime(RECORD_MIN_TIME)
                .setOnAudioRecordCallback(this)
                .build();
    }

    public void setAudioRecordCallBack(MyRecordingDialog.OnAudioRecordCallback audioRecordCallBack) {
        this.audioRecordCallBack = audioRecordCallBack;
    }

    /**
     * @param finish true 完成录音，false 取消录音
     */
    public void stop(boolean finish) {
        // This has no effect unless the dialog is on screen, so calling it when nothing is being
        // recorded does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.setState(finish ? MyRecordingDialog.STATE_FINISH : MyRecordingDialog.STATE_CANCEL);
        }
    }

    public void releaseAudioRecorder() {
        if (null != dialog) {
            dialog.releaseAudioRecorder();
        }
    }

    public boolean isRecording() {
        if (null != dialog) {
            return dialog.isRecording();
        }
        return false;
    }

    public void callEndRecord(boolean success, int maxTime) {
        if (null != dialog) {
            dialog.callEndRecord(success, maxTime);
        }
    }

    public void cancelAudioRecorder() {
        if (null != dialog) {
            // Passing true asks the recorder to complete the current recording as cancelled,
            // whether or not the dialog is showing.
            dialog.stopAudioRecorder(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new recording starts only from the finished state. For example, during the 500
                // ms that a too-short notice stays up, the dialog is in the cancel state and a new
                // press is ignored.
                if (dialog.getRecordingState() == MyRecordingDialog.STATE_FINISH) {
                    dialog.setState(MyRecordingDialog.STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the recording is finished, for example because the maximum time was
                // reached, further moves are consumed without reopening the dialog.
                if (dialog.getRecordingState() == MyRecordingDialog.STATE_FINISH) {
                    return true;
                }
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int[] xy = new int[2];
                this.getLocationOnScreen(xy);
                int bottom = xy[1] + this.getHeight();
                int right = xy[0] + this.getWidth();
                // The hit area is the button's screen rectangle extended 100 px above its top
                // edge, so a small upward drift still counts as being on the button.
                if (xy[0] < x && x < right && xy[1] - 100 < y && y < bottom) {//滑动手指到audioBtn控件上
                    if (dialog.getRecordingState() != MyRecordingDialog.STATE_RECORDING) {
                        dialog.setState(MyRecordingDialog.STATE_RECORDING);
                    }
                } else {//滑动手指到audioBtn控件外
                    if (dialog.getRecordingState() != MyRecordingDialog.STATE_CANCEL) {
                        dialog.setState(MyRecordingDialog.STATE_CANCEL);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both branches request STATE_FINISH, but the dialog keeps a cancel state as
                // cancel. Lifting while on the button therefore keeps the recording, and lifting
                // while off it discards it.
                if (dialog.getRecordingState() == MyRecordingDialog.STATE_RECORDING) {
                    //正常结束录音
                    dialog.setState(MyRecordingDialog.STATE_FINISH);
                } else if (dialog.getRecordingState() == MyRecordingDialog.STATE_CANCEL) {
                    //取消录音
                    dialog.setState(MyRecordingDialog.STATE_FINISH);
                }
                break;
        }

        // Every event is consumed and super.onTouchEvent is never called, so the button's normal
        // press and click handling does not run.
        return true;
    }


    @Override
    public void onRecordReady() {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordReady();
        }
    }

    @Override
    public void onRecordStart(File audioFile) {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordStart(audioFile);
        }
    }

    @Override
    public void onRecordSuccess(File audioFile, long duration) {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordSuccess(audioFile, duration);
        }
    }

    @Override
    public void onRecordFail() {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordFail();
        }
    }

    @Override
    public void onRecordCancel() {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordCancel();
        }
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordReachedMaxTime(maxTime);
        }
    }
}
