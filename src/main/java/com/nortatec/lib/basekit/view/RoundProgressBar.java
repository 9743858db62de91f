/*
 * Custom view drawing a background ring, a clockwise progress arc starting at 12 o'clock, and an
 * optional centred percentage. Stroke width and text size are fixed at 4dp and 14dp via the
 * display density. setMax and setProgress are synchronized and use postInvalidate, so they may be
 * called off the UI thread, and onDraw reads the fields on the next frame.
 */
package com.nortatec.lib.basekit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 圆环进度条，中间可显示百分比
 */
public class RoundProgressBar extends View {

    /**
     * One Paint is reused for the ring, the arc and the text, so onDraw sets style, width and
     * colour again before each part.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    /** 圆环底色 */
    private int mRoundColor = Color.parseColor("#66FFFFFF");
    /** 进度颜色 */
    private int mProgressColor = Color.WHITE;
    /** 百分比文字颜色 */
    private int mTextColor = Color.WHITE;

    private float mRoundWidth;
    private float mTextSize;

    private int mMax = 100;
    private int mProgress;
    private boolean mTextIsDisplayable = true;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mRoundWidth = 4 * density;
        mTextSize = 14 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Half the stroke is subtracted so the ring stays inside the view. A 100x80 view at
        // density 2 gives stroke 8, centre (50, 40) and radius 40 - 4 = 36.
        float radius = Math.min(centerX, centerY) - mRoundWidth / 2f;
        // A view too small to fit the stroke draws nothing.
        if (radius <= 0) {
            return;
        }

        // 底环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        // 进度弧
        mPaint.setColor(mProgressColor);
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Example: progress 25 of 100 sweeps 90 degrees from -90, the top of the circle. A max of
        // 0 gives no arc.
        float sweep = mMax > 0 ? 360f * mProgress / mMax : 0f;
        canvas.drawArc(mOval, -90, sweep, false, mPaint);

        // 百分比
        if (mTextIsDisplayable) {
            // 100L keeps the product in long so a large progress cannot overflow int; 1 of 3 gives
            // 33 after truncation.
            int percent = mMax > 0 ? (int) (100L * mProgress / mMax) : 0;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            String text = percent + "%";
            float textWidth = mPaint.measureText(text);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // The ascent is negative and the descent positive, so subtracting their mean puts the
            // text's vertical middle on centerY.
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, centerX - textWidth / 2f, baseline, mPaint);
        }
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max must not be less than 0");
        }
        mMax = max;
        // Lowering max below the current progress pulls the progress down with it.
        if (mProgress > max) {
            mProgress = max;
        }
        postInvalidate();
    }

    /**
     * 设置进度，超出 [0, max] 的值按边界处理；可在子线程调用
     */
    public synchronized void setProgress(int progress) {
        // Example: -5 becomes 0, and 120 with max 100 becomes 100. The value is clamped against
        // the current max, so setMax should come before setProgress.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        mTextIsDisplayable = textIsDisplayable;
        postInvalidate();
    }
}
