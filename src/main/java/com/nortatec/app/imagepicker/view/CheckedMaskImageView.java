/*
 * A center-cropped thumbnail that is always as tall as it is measured wide, and that draws a
 * translucent dark layer over itself when checked. setChecked redraws only when the state changes.
 */
package com.nortatec.app.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 列表缩略图：宽高相等，选中时盖一层半透明黑色
 */
public class CheckedMaskImageView extends AppCompatImageView {

    private static final int MASK_COLOR = Color.parseColor("#80000000");

    private boolean isChecked;

    public CheckedMaskImageView(Context context) {
        this(context, null);
    }

    public CheckedMaskImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedMaskImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setChecked(boolean checked) {
        if (isChecked != checked) {
            isChecked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is overwritten with the measured width, so the view stays square whatever height
        // the layout offered; in a grid, the row height follows the column width.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked) {
            // drawColor fills the whole canvas after the image is drawn, so the mask covers the
            // entire view.
            canvas.drawColor(MASK_COLOR);
        }
    }
}
