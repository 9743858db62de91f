/*
 * A FrameLayout that lays itself out again after every requestLayout call. It posts a task that
 * measures the view at its current width and height with EXACTLY specs, then lays it out at its
 * current bounds. This makes its children get measured and positioned even if no layout pass comes
 * down from the parent.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RnFrameLayout extends FrameLayout {

    public RnFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RnFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RnFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measuring at the current size keeps this view's bounds unchanged; only its children are
     * measured and placed again.
     */
    private final Runnable measureAndLayout = () -> {
        measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting waits until the current message finishes, and each call queues its own run.
        post(measureAndLayout);
    }
}
