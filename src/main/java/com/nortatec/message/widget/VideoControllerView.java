/*
 * Inflates a playback control bar with a play/pause checkbox, a seek bar and current and total
 * time labels, and advances the seek bar by itself while playing. onVideoStart checks the box and
 * sends a handler message that reposts itself every second, adding 1000 to the progress each time.
 * onVideoPause, a seek bar drag and detaching from the window all clear that message chain. User
 * clicks and drags are forwarded to an optional OnVideoControlListener, while progress changes
 * made in code only refresh the current-time label. initProgress sets the seek bar maximum to the
 * duration, so progress and both labels share the duration's unit.
 */
package com.nortatec.message.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortatec.message.R;
import com.nortatec.message.util.TimeUtils;

/**
 * @Description: 视频控制的view
 */
public class VideoControllerView extends FrameLayout {

    public VideoControllerView(Context context) {
        this(context,null);
    }

    public VideoControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 播放/暂停按钮
    CheckBox videoPlay;
    // 播放当前时间
    TextView currentTime;
    // 播放总时间
    TextView totalTime;
    // 播放进度条
    SeekBar mPlayerSeekBar;

    ViewGroup videoController;

    /**
     * 播放进度更新
     */
    private static final int UPDATE_SEEK_BAR_PROGRESS = 100;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * view. It is the only timer that moves the seek bar during playback.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_SEEK_BAR_PROGRESS) {
                // Both bundle keys are written by startProgressUpdate, and each repost carries
                // them forward.
                int progress = msg.getData().getInt("progress", 0);
                if (mPlayerSeekBar != null) {
                    initCurrentProgress(progress);
                }
                boolean isUpdate = msg.getData().getBoolean("isUpdate", false);
                if (isUpdate) {
                    // Each tick schedules a copy 1000 ms later with progress plus 1000. For
                    // example, a start at 5000 shows 5000 now, 6000 after one second and 7000
                    // after two. The chain stops only when removeCallbacksAndMessages runs.
                    Message updateMsg = progressHandler.obtainMessage(msg.what);
                    updateMsg.copyFrom(msg);
                    updateMsg.getData().putInt("progress", progress + 1000);
                    progressHandler.sendMessageDelayed(updateMsg, 1000);
                }
            }
            return false;
        }
    });

    private void init(){
        View.inflate(getContext(), R.layout.layout_message_video_controller,this);
        videoController = findViewById(R.id.vod_controller);
        mPlayerSeekBar = findViewById(R.id.vod_display_seekbar);
        videoPlay = findViewById(R.id.vod_display_pause);
        currentTime = findViewById(R.id.vod_display_current_time);
        totalTime = findViewById(R.id.vod_display_total_time);

        // Field initializers run before the constructor body, so this listener and progressHandler
        // already exist when the constructor calls init().
        mPlayerSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        videoPlay.setOnClickListener(v -> {
            // The CheckBox has already toggled when the click listener runs, so isChecked is the
            // state the user just chose.
            boolean status = ((CheckBox) v).isChecked();
            if (status) {
                if(onVideoControlListener != null){
                    onVideoControlListener.onControlStart();
                }
                // Playback resumes from wherever the seek bar currently sits, not from zero.
                onVideoStart(mPlayerSeekBar.getProgress());
            } else {
                onVideoPause();
                if(onVideoControlListener != null){
                    onVideoControlListener.onControlPause();
                }
            }
        });
    }


    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label updates on every change, including handler ticks. The listener below hears
            // only user drags.
            currentTime.setText(TimeUtils.millisToString(progress));
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            if(onVideoControlListener != null){
                onVideoControlListener.onControlProgressChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 拖动开始停止进度更新
            onVideoPause();
            if(onVideoControlListener != null){
                onVideoControlListener.onControlPause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(onVideoControlListener != null){
                onVideoControlListener.onControlStart();
            }
            // The listener hears the start before the ticks restart from the position where the
            // thumb was released.
            onVideoStart(seekBar.getProgress());
        }
    };

    private void initCurrentProgress(int progress) {
        // The animated setProgress overload exists only from API 24, so older versions jump
        // straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mPlayerSeekBar.setProgress(progress, true);
        } else {
            mPlayerSeekBar.setProgress(progress);
        }
    }

    /**
     * 设置播放或者暂停的按钮状态
     * @param status true-播放状态；false-暂停状态
     */
    public void setPlayerChecked(boolean status){
        if(videoPlay != null){
            videoPlay.setChecked(status);
        }
    }

    /**
     * 视频进度开始更新
     * @param progress
     */
    public void startProgressUpdate(int progress){
        if(progressHandler != null){
            // The first tick is sent at once. Its isUpdate flag makes handleMessage keep
            // rescheduling.
            Message message = progressHandler.obtainMessage(UPDATE_SEEK_BAR_PROGRESS);
            message.getData().putBoolean("isUpdate",true);
            message.getData().putInt("progress",progress);
            progressHandler.sendMessage(message);
        }
    }

    /**
     * 初始化播放时长
     * @param duration 总时长
     */
    public void initProgress(long duration){
        currentTime.setText(TimeUtils.millisToString(0));
        totalTime.setText(TimeUtils.millisToString(duration));
        // The maximum is the duration narrowed to int, and the seek bar position is reset to zero.
        mPlayerSeekBar.setMax((int) duration);
        mPlayerSeekBar.setProgress(0);
    }

    /**
     * 视频复位
     */
    public void onVideoReset(){
        // Pausing before zeroing the bar keeps a pending tick from moving it forward again.
        onVideoPause();
        mPlayerSeekBar.setProgress(0);
    }

    /**
     * 视频暂停
     */
    public void onVideoPause(){
        setPlayerChecked(false);
        if(progressHandler != null){
            // Passing null removes every pending message and callback on this handler, whatever
            // its what value.
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 视频开始播放
     * @param progress 初始播放进度
     */
    public void onVideoStart(int progress){
        setPlayerChecked(true);
        startProgressUpdate(progress);
    }

    /**
     * 禁用SeekBar
     */
    public void disableSeekBar(){
        if(mPlayerSeekBar != null){
            mPlayerSeekBar.setEnabled(false);
        }
    }

    /**
     * 启用SeekBar
     */
    public void enableSeekBar(){
        if(mPlayerSeekBar != null){
            mPlayerSeekBar.setEnabled(true);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSeekBarChangeListener != null) {
            mSeekBarChangeListener = null;
        }
        // Pending progress updates stop while detached; the handler stays for the next attach.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 对外的接口视频播放结果的控制接口
     */
    public interface OnVideoControlListener {
        /**
         * 开始
         */
        void onControlStart();
        /**
         * 暂停
         */
        void onControlPause();
        /**
         * 进度改变
         * @param progress
         */
        void onControlProgressChanged(int progress);
    }

    private OnVideoControlListener onVideoControlListener;

    /**
     * The listener is optional. Every call site checks it for null, and it can be replaced at any
     * time.
     */
    public void setOnVideoControlListener(OnVideoControlListener listener){
        onVideoControlListener = listener;
    }
}
