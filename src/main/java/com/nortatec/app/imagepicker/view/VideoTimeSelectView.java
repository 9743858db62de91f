/*
 * Lets the user pick a time range with two handles and shows a playback line inside it. Times are
 * stored in microseconds and mapped linearly onto the selectable width by timeToX and xToTime.
 * onTouchEvent chooses a target on down, moveTo applies each drag clamped against the minimum gap,
 * and release callbacks fire on up or cancel. The line is driven either by the user dragging
 * inside the range or, between onProgressStart and onProgressPause, by a ticker that polls the
 * listener's playback offset. Call setSelectMaxTime before setSelectMinTime, because the minimum
 * is clamped to the maximum in effect at that moment.
 */
package com.nortatec.app.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nortatec.app.imagepicker.R;

/**
 * 视频剪辑时间选择框：左右两个拖动条框出一段时间，中间的进度线显示播放位置。
 * <p>
 * 布局为 [左拖动条][可选区域][右拖动条]，可选区域的宽度（getSelectedMaxWidth）对应最长可选时间
 * （setSelectMaxTime）。时间均为微秒，从可选区域左边开始计算。两个拖动条之间的时间不小于最短时间
 * （setSelectMinTime）。
 */
public class VideoTimeSelectView extends View {

    /**
     * 拖动条回调。位置为距可选区域左边的时间（微秒）
     */
    public interface OnSeekBarListener {

        /**
         * Fired on down over the start handle. onStartSeekBarSlide and onSeekTime follow each
         * change of the start time, and onStartSeekBarRelease comes on up or cancel. The end
         * handle follows the same order.
         */
        void onStartSeekBarTouch();

        void onStartSeekBarRelease();

        void onStartSeekBarSlide(long startPosition);

        void onEndSeekBarTouch();

        void onEndSeekBarRelease();

        void onEndSeekBarSlide(long endPosition);

        /**
         * 选中的时长（微秒）变化
         */
        void onSeekTime(long seekTime);
    }

    /**
     * 进度线回调
     */
    public interface OnProgressBarListener {

        /**
         * @param totalTime       选中的时长（微秒）
         * @param progressPercent 播放位置在选中范围内的比例，播放超出范围时小于0或大于1
         * @param fromUser        是否为手指拖动
         */
        void onProgressBarChanged(View view, long totalTime, float progressPercent, boolean fromUser);

        /**
         * Fired on down inside the range, before the first onProgressBarChanged with fromUser
         * true; onProgressBarTrackingRelease follows on up or cancel.
         */
        void onProgressBarTrackingTouch(View view);

        void onProgressBarTrackingRelease(View view);

        /**
         * 播放位置距选中范围开始的时间（微秒）
         */
        long getVideoOffsetPosition();
    }

    /**
     * Ticker period, giving about 20 progress updates per second while running.
     */
    private static final long PROGRESS_INTERVAL_MS = 50;

    /**
     * Records which part a gesture grabbed; it is set on down and reset to TOUCH_NONE on up or
     * cancel.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_START = 1;
    private static final int TOUCH_END = 2;
    private static final int TOUCH_PROGRESS = 3;

    private final int mSeekBarWidth;
    private final int mBorderWidth;
    private final Paint mSeekBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint();
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long mSelectMaxTime;
    private long mSelectMinTime;
    private long mStartTime;
    private long mEndTime;
    /**
     * Position of the line as a fraction of the selected range. The ticker may store values
     * outside 0 to 1; only onDraw clamps them.
     */
    private float mProgressPercent;

    private int mTouchTarget = TOUCH_NONE;
    /**
     * These hold the finger x and both handle positions at down, so each move is computed from
     * where the gesture began rather than from the previous move.
     */
    private float mDownX;
    private float mDownStartX;
    private float mDownEndX;

    private boolean isProgressRunning;

    private OnSeekBarListener mOnSeekBarListener;
    private OnProgressBarListener mOnProgressBarListener;

    private final Runnable mProgressTicker = new Runnable() {
        @Override
        public void run() {
            if (!isProgressRunning) {
                return;
            }
            // Skipped while a finger is down, so playback does not fight a drag of the line or a
            // handle.
            if (mOnProgressBarListener != null && mTouchTarget == TOUCH_NONE) {
                long totalTime = getTotalTime();
                // Example: an offset of 2,000,000 in a range of 8,000,000 gives 0.25; an empty
                // range gives 0 instead of dividing by zero.
                float percent = totalTime <= 0 ? 0 : (float) mOnProgressBarListener.getVideoOffsetPosition() / totalTime;
                mProgressPercent = percent;
                invalidate();
                mOnProgressBarListener.onProgressBarChanged(VideoTimeSelectView.this, totalTime, percent, false);
            }
            // Checked again because the listener call above may have paused the ticker; without
            // this check, a stopped ticker would reschedule itself.
            if (isProgressRunning) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VideoTimeSelectView(Context context) {
        this(context, null);
    }

    public VideoTimeSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTimeSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3 the handle is 42px wide and the border 6px.
        mSeekBarWidth = (int) (14 * density + 0.5f);
        mBorderWidth = (int) (2 * density + 0.5f);
        mSeekBarPaint.setColor(ContextCompat.getColor(context, R.color.image_picker_theme_accent));
        mShadowPaint.setColor(Color.parseColor("#99000000"));
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStrokeWidth(mBorderWidth);
    }

    public void setOnSeekBarListener(OnSeekBarListener listener) {
        this.mOnSeekBarListener = listener;
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.mOnProgressBarListener = listener;
    }

    /**
     * 最长可选时间（微秒），同时把选择范围重置为 0 到该时间
     */
    public void setSelectMaxTime(long selectMaxTime) {
        mSelectMaxTime = Math.max(0, selectMaxTime);
        // Keeps the minimum from exceeding a lowered maximum.
        mSelectMinTime = Math.min(mSelectMinTime, mSelectMaxTime);
        mStartTime = 0;
        mEndTime = mSelectMaxTime;
        mProgressPercent = 0;
        invalidate();
        if (mOnSeekBarListener != null) {
            // Reports the reset range, which now equals the maximum.
            mOnSeekBarListener.onSeekTime(getTotalTime());
        }
    }

    /**
     * 最短可选时间（微秒），不超过最长可选时间
     */
    public void setSelectMinTime(long selectMinTime) {
        // Example: with a maximum of 10,000,000, a request for 15,000,000 is stored as 10,000,000;
        // before any maximum is set, the result is 0.
        mSelectMinTime = Math.max(0, Math.min(selectMinTime, mSelectMaxTime));
    }

    public int getSeekBarWidth() {
        return mSeekBarWidth;
    }

    /**
     * 可选区域宽度（像素），对应最长可选时间
     */
    public int getSelectedMaxWidth() {
        // Example: a 1080px view with 42px handles has 996px for the range; a view narrower than
        // two handles gives 0.
        return Math.max(0, getWidth() - 2 * mSeekBarWidth);
    }

    /**
     * 选中的时长（微秒）
     */
    public long getTotalTime() {
        return mEndTime - mStartTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public float getProgressPercent() {
        return mProgressPercent;
    }

    /**
     * 开始按播放位置刷新进度线
     */
    public void onProgressStart() {
        if (!isProgressRunning) {
            isProgressRunning = true;
            // Drops any queued tick, so only one chain of ticks runs.
            removeCallbacks(mProgressTicker);
            post(mProgressTicker);
        }
    }

    public void onProgressPause() {
        isProgressRunning = false;
        removeCallbacks(mProgressTicker);
    }

    /**
     * 进度线回到选中范围开始
     */
    public void onProgressRest() {
        mProgressPercent = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticker so it does not keep rescheduling itself after the view leaves the
        // window.
        onProgressPause();
    }

    private float timeToX(long time) {
        // Example: with a maximum of 10,000,000 over 1000px, 2,500,000 maps to 250px; a zero
        // maximum maps every time to 0.
        return mSelectMaxTime <= 0 ? 0 : (float) ((double) time * getSelectedMaxWidth() / mSelectMaxTime);
    }

    private long xToTime(float x) {
        int width = getSelectedMaxWidth();
        // Inverse of timeToX, rounded to the nearest microsecond: 250px gives back 2,500,000.
        return width <= 0 ? 0 : Math.round((double) x * mSelectMaxTime / width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down, here or when the touch hits nothing, means the view receives
        // no more events of that gesture.
        if (!isEnabled() || getSelectedMaxWidth() <= 0 || mSelectMaxTime <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float startX = timeToX(mStartTime);
                float endX = timeToX(mEndTime);
                // 拖动条左右各放宽一个拖动条宽度便于按中；两者都能按中时取较近的
                float startCenter = startX + mSeekBarWidth / 2f;
                // Example with 42px handles and the full range over 996px: the start center is 21
                // and the end center 1059, so a touch at 50 is 29px from the start and grabs it.
                float endCenter = mSeekBarWidth + endX + mSeekBarWidth / 2f;
                float startDistance = Math.abs(x - startCenter);
                float endDistance = Math.abs(x - endCenter);
                if (startDistance <= mSeekBarWidth && startDistance <= endDistance) {
                    mTouchTarget = TOUCH_START;
                } else if (endDistance <= mSeekBarWidth) {
                    mTouchTarget = TOUCH_END;
                } else if (x > mSeekBarWidth + startX && x < mSeekBarWidth + endX) {
                    mTouchTarget = TOUCH_PROGRESS;
                } else {
                    mTouchTarget = TOUCH_NONE;
                    return false;
                }
                mDownX = x;
                mDownStartX = startX;
                mDownEndX = endX;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mTouchTarget == TOUCH_START) {
                    if (mOnSeekBarListener != null) {
                        mOnSeekBarListener.onStartSeekBarTouch();
                    }
                } else if (mTouchTarget == TOUCH_END) {
                    if (mOnSeekBarListener != null) {
                        mOnSeekBarListener.onEndSeekBarTouch();
                    }
                } else {
                    if (mOnProgressBarListener != null) {
                        mOnProgressBarListener.onProgressBarTrackingTouch(this);
                    }
                    // A tap inside the range moves the line at once, without waiting for a move
                    // event.
                    updateProgressFromTouch(x);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The last position is applied before the release callbacks, so they see final
                // values.
                moveTo(x);
                int target = mTouchTarget;
                // Cleared before the callbacks, so the ticker resumes updating even if a callback
                // restarts playback.
                mTouchTarget = TOUCH_NONE;
                if (target == TOUCH_START) {
                    if (mOnSeekBarListener != null) {
                        mOnSeekBarListener.onStartSeekBarRelease();
                    }
                } else if (target == TOUCH_END) {
                    if (mOnSeekBarListener != null) {
                        mOnSeekBarListener.onEndSeekBarRelease();
                    }
                } else if (target == TOUCH_PROGRESS) {
                    if (mOnProgressBarListener != null) {
                        mOnProgressBarListener.onProgressBarTrackingRelease(this);
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        float minGap = timeToX(mSelectMinTime);
        int width = getSelectedMaxWidth();
        if (mTouchTarget == TOUCH_START) {
            float endX = timeToX(mEndTime);
            // The new handle x is its position at down plus the finger's travel, kept between 0
            // and the minimum gap before the end handle.
            float newX = Math.max(0, Math.min(mDownStartX + (x - mDownX), endX - minGap));
            // At the clamp, the time is set exactly to end minus minimum instead of being
            // converted back from pixels. Example: maximum 10,000,000 over 1000px, end 8,000,000,
            // minimum 3,000,000; dragging to 600px clamps at 500px, and the start becomes exactly
            // 5,000,000.
            long newTime = newX >= endX - minGap ? mEndTime - mSelectMinTime : xToTime(newX);
            newTime = Math.max(0, newTime);
            if (newTime != mStartTime) {
                mStartTime = newTime;
                // Moving a handle changes the start or length of the range, so the line returns to
                // the range start.
                mProgressPercent = 0;
                invalidate();
                if (mOnSeekBarListener != null) {
                    mOnSeekBarListener.onStartSeekBarSlide(mStartTime);
                    mOnSeekBarListener.onSeekTime(getTotalTime());
                }
            }
        } else if (mTouchTarget == TOUCH_END) {
            float startX = timeToX(mStartTime);
            // Mirrors the start case: the end is kept between the minimum gap after the start
            // handle and the right edge of the range, then capped at the maximum time.
            float newX = Math.min(width, Math.max(mDownEndX + (x - mDownX), startX + minGap));
            long newTime = newX <= startX + minGap ? mStartTime + mSelectMinTime : xToTime(newX);
            newTime = Math.min(mSelectMaxTime, newTime);
            if (newTime != mEndTime) {
                mEndTime = newTime;
                mProgressPercent = 0;
                invalidate();
                if (mOnSeekBarListener != null) {
                    mOnSeekBarListener.onEndSeekBarSlide(mEndTime);
                    mOnSeekBarListener.onSeekTime(getTotalTime());
                }
            }
        } else if (mTouchTarget == TOUCH_PROGRESS) {
            updateProgressFromTouch(x);
        }
    }

    private void updateProgressFromTouch(float x) {
        float startX = mSeekBarWidth + timeToX(mStartTime);
        float endX = mSeekBarWidth + timeToX(mEndTime);
        // Example: inner edges at 142 and 542 with a touch at 242 give 0.25; touches outside the
        // range are clamped to 0 or 1.
        float percent = endX <= startX ? 0 : (x - startX) / (endX - startX);
        mProgressPercent = Math.max(0, Math.min(1, percent));
        invalidate();
        if (mOnProgressBarListener != null) {
            mOnProgressBarListener.onProgressBarChanged(this, getTotalTime(), mProgressPercent, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float startX = timeToX(mStartTime);
        float endX = timeToX(mEndTime);
        float innerLeft = mSeekBarWidth + startX;
        float innerRight = mSeekBarWidth + endX;
        // 选中范围以外压暗
        canvas.drawRect(mSeekBarWidth, 0, innerLeft, height, mShadowPaint);
        canvas.drawRect(innerRight, 0, mSeekBarWidth + getSelectedMaxWidth(), height, mShadowPaint);
        // 上下边框和左右拖动条
        canvas.drawRect(innerLeft, 0, innerRight, mBorderWidth, mSeekBarPaint);
        canvas.drawRect(innerLeft, height - mBorderWidth, innerRight, height, mSeekBarPaint);
        // The start handle fills the bar width to the left of the range, from startX to innerLeft;
        // the end handle sits just to the right of innerRight.
        canvas.drawRect(startX, 0, innerLeft, height, mSeekBarPaint);
        canvas.drawRect(innerRight, 0, innerRight + mSeekBarWidth, height, mSeekBarPaint);
        // 进度线
        float percent = Math.max(0, Math.min(1, mProgressPercent));
        // The fraction is clamped only for drawing, so an out-of-range playback position pins the
        // line to an edge while the stored fraction keeps its real value.
        float progressX = innerLeft + (innerRight - innerLeft) * percent;
        canvas.drawLine(progressX, mBorderWidth, progressX, height - mBorderWidth, mProgressPaint);
    }
}
