/*
 * Draws a round check box from two pieces of state. isChecked changes at once; fraction is moved
 * by an animator toward 0 or 1 and sets the fill radius. Taps and checked() share one path: it
 * ignores calls that change nothing, animates from wherever fraction is, then tells the listener.
 * Detaching cancels the animation and snaps fraction to the current state.
 */
package com.nortatec.app.svideo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Round check box: a grey ring when unchecked, a filled disc with a white tick when checked. A tap
 * toggles it; checked(boolean) sets it from code. Both tell the OnCheckedChangeListener when the
 * state really changes, and the fill animates between the states.
 */
public class SmoothCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private static final int CHECKED_COLOR = 0xFFB4282D;
    private static final int UNCHECKED_STROKE_COLOR = 0xFFDFDFDF;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private boolean isChecked;
    /** 0 = fully unchecked look, 1 = fully checked look. */
    private float fraction;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(CHECKED_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.5f * density);
        strokePaint.setColor(UNCHECKED_STROKE_COLOR);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setStrokeWidth(2f * density);
        tickPaint.setColor(Color.WHITE);
        setClickable(true);
        // A tap goes through checked(), so it animates and notifies exactly as a call from code
        // does.
        setOnClickListener(v -> checked(!isChecked));
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Sets the state with the fill animation; the listener hears of real changes only.
     */
    public void checked(boolean checked) {
        // Setting the current value does nothing, so a listener that sets the same state again
        // causes no further callback.
        if (isChecked == checked) {
            return;
        }
        isChecked = checked;
        animateTo(checked ? 1f : 0f);
        if (listener != null) {
            // isChecked has already changed, so isChecked() returns the new value inside the
            // callback.
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current fraction, so reversing mid-animation continues from there; for
        // example, it goes from 0.6 back to 0 without jumping.
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            // Cancelling leaves fraction midway. It is snapped to match isChecked so the view
            // draws the final state when attached again.
            fraction = isChecked ? 1f : 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 22dp, within the parent's exact or maximum size.
        int def = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is inset by a full stroke width. For example, a 66px view with a 4.5px stroke
        // gives 33 - 4.5 = 28.5.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokePaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, strokePaint);
        if (fraction > 0f) {
            // The fill grows from the centre out to the ring as fraction goes from 0 to 1.
            canvas.drawCircle(cx, cy, radius * fraction, fillPaint);
        }
        // The tick shows once fully checked, or while checking past halfway. When unchecking,
        // isChecked is false, so the tick goes as soon as fraction falls below 1.
        if (fraction >= 1f || (isChecked && fraction > 0.5f)) {
            tickPath.reset();
            // The tick points scale with the radius, so the tick keeps its shape at any size.
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            canvas.drawPath(tickPath, tickPaint);
        }
    }
}
