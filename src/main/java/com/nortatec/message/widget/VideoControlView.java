/*
 * Turns touches into either a tap or a hold-to-record gesture, using main-thread Handler timers.
 * ACTION_DOWN schedules mStartRecord after LONG_PRESS_TIME. If the finger is still down it sets
 * mRecording, stores the start time and starts mProgress, which redraws every PROGRESS_INTERVAL
 * and ends the recording at MAX_RECORD_TIME. Release or cancel either ends a running recording
 * through finishRecord or, for a release before the delay, reports onShortClick. onDraw reads
 * mPressed, mRecording and the elapsed time to draw the button and arc.
 */
package com.nortatec.message.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 拍摄按钮：轻点拍照，按住录像，松开结束。按下超过 LONG_PRESS_TIME 才开始录像（OnRecordStartClick），
 * 录像中外圈显示进度；松开或到 MAX_RECORD_TIME 时回调 OnFinish：不足 MIN_RECORD_TIME 为类型 0（太短），
 * 否则为类型 1（正常结束），并带上录制时长（毫秒）。
 */
public class VideoControlView extends View {

    /** OnFinish type: the recording was shorter than MIN_RECORD_TIME. */
    public static final int FINISH_TOO_SHORT = 0;
    /** OnFinish type: the recording ended normally (released or reached MAX_RECORD_TIME). */
    public static final int FINISH_NORMAL = 1;

    /**
     * All four values are milliseconds compared with SystemClock.uptimeMillis. Recording starts
     * after 0.5 s of holding and runs at most 15 s, redrawing every 50 ms, which is about 300
     * progress ticks for a full-length recording.
     */
    private static final long LONG_PRESS_TIME = 500;
    private static final long MIN_RECORD_TIME = 1500;
    private static final long MAX_RECORD_TIME = 15 * 1000;
    private static final long PROGRESS_INTERVAL = 50;

    public abstract static class OnRecordListener {
        /** 轻点（拍照） */
        public void onShortClick() {
        }

        /** 开始录像 */
        public abstract void OnRecordStartClick();

        /**
         * 录像结束
         * @param type 0 太短，1 正常结束
         * @param time 录制时长（毫秒）
         */
        public abstract void OnFinish(int type, long time);
    }

    /**
     * Bound to the main looper, so both runnables change view state and call invalidate on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private OnRecordListener mOnRecordListener;

    /**
     * mPressed follows the finger. mRecording is set only by mStartRecord and cleared only by
     * finishRecord.
     */
    private boolean mPressed = false;
    private boolean mRecording = false;
    private long mRecordStartTime = 0;

    private final Runnable mStartRecord = () -> {
        // Starts nothing if the finger has already lifted by the time the delayed post runs.
        if (!mPressed) {
            return;
        }
        mRecording = true;
        mRecordStartTime = SystemClock.uptimeMillis();
        if (mOnRecordListener != null) {
            mOnRecordListener.OnRecordStartClick();
        }
        // Qualified with this because mProgress is declared further down. A simple name in this
        // field initializer's lambda would be an illegal forward reference.
        mHandler.postDelayed(this.mProgress, PROGRESS_INTERVAL);
        invalidate();
    };

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            // Example: a recording started at uptime 10,000 ends on the first tick at 25,000 or
            // later, instead of redrawing.
            if (getRecordTime() >= MAX_RECORD_TIME) {
                finishRecord();
                return;
            }
            invalidate();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mOnRecordListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false so the gesture goes to its parents.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                invalidate();
                // Returning true keeps the gesture here so the matching UP or CANCEL arrives. That
                // event removes this pending start.
                mHandler.postDelayed(mStartRecord, LONG_PRESS_TIME);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Saved before clearing, so a tap is reported only when this view saw the DOWN. A
                // CANCEL during recording still ends it through finishRecord, but a CANCEL never
                // counts as a tap.
                boolean wasPressed = mPressed;
                mPressed = false;
                mHandler.removeCallbacks(mStartRecord);
                if (mRecording) {
                    finishRecord();
                } else if (wasPressed && event.getAction() == MotionEvent.ACTION_UP) {
                    invalidate();
                    if (mOnRecordListener != null) {
                        mOnRecordListener.onShortClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private long getRecordTime() {
        return SystemClock.uptimeMillis() - mRecordStartTime;
    }

    private void finishRecord() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mPressed = false;
        mHandler.removeCallbacks(mProgress);
        // Clamped because the last tick can run slightly past the limit: a measured 15,030 is
        // reported as 15,000. Example: releasing at 1,200 ms gives 1,200 < 1,500, so type
        // FINISH_TOO_SHORT.
        long time = Math.min(getRecordTime(), MAX_RECORD_TIME);
        invalidate();
        if (mOnRecordListener != null) {
            mOnRecordListener.OnFinish(time < MIN_RECORD_TIME ? FINISH_TOO_SHORT : FINISH_NORMAL, time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears pending start and progress posts so none run after the view leaves its window.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes derive from the shorter side so the circles fit a non-square view. Example: size
        // 200 gives stroke 16 and an outer radius of 76 at rest, or 92 while recording.
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = size * 0.08f;
        // outer ring: grey at rest, larger while recording
        float outer = (mRecording ? size / 2f : size * 0.42f) - stroke / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#CCDDDDDD"));
        canvas.drawCircle(cx, cy, outer, mPaint);
        // inner button: white, red while pressed or recording
        mPaint.setColor(mPressed || mRecording ? Color.parseColor("#EC2B24") : Color.WHITE);
        // The inner circle shrinks from 0.3 to 0.22 of size while recording, which is 60 to 44 for
        // size 200.
        canvas.drawCircle(cx, cy, mRecording ? size * 0.22f : size * 0.3f, mPaint);
        if (mRecording) {
            // recorded share of the maximum length as a green arc
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.parseColor("#55A948"));
            mArcRect.set(cx - outer, cy - outer, cx + outer, cy + outer);
            // Starting at -90 degrees puts the arc's start at the top. The sweep grows with
            // elapsed time, so 7,500 ms gives 180 degrees, and the mProgress ticks keep it moving.
            canvas.drawArc(mArcRect, -90, 360f * getRecordTime() / MAX_RECORD_TIME, false, mPaint);
        }
    }
}
