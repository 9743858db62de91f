/*
 * An ImageView that draws an accent-colored border when checked and tints its image with a
 * Porter-Duff color filter when not usable. The two states are independent. The checked state only
 * affects onDraw. The usable flag, the disable color and the mode each feed applyFilter, which
 * rebuilds the filter from all three whenever any of them is set.
 */
package com.nortatec.app.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.nortatec.app.imagepicker.R;

/**
 * 预览底部栏缩略图：选中（当前页）时画主题色边框；不可用（已取消选择）时按禁用色着色
 */
public class CheckedImageView extends AppCompatImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isChecked;
    private boolean isUsable = true;
    private int mDisableColor = Color.parseColor("#99FFFFFF");
    private PorterDuff.Mode mDisableMode = PorterDuff.Mode.SRC_ATOP;

    public CheckedImageView(Context context) {
        this(context, null);
    }

    public CheckedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.image_picker_theme_accent));
        // The stroke width is 2dp in pixels, for example 6px at density 3.
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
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

    public void setUsable(boolean usable) {
        isUsable = usable;
        applyFilter();
    }

    public boolean isUsable() {
        return isUsable;
    }

    public void setDisableColor(@ColorInt int color) {
        mDisableColor = color;
        applyFilter();
    }

    public void setDisableColorPorterDuffMode(PorterDuff.Mode mode) {
        // Null falls back to SRC_ATOP instead of being passed into the filter.
        mDisableMode = mode == null ? PorterDuff.Mode.SRC_ATOP : mode;
        applyFilter();
    }

    private void applyFilter() {
        // A null filter removes any earlier tint, so becoming usable again restores the plain
        // image.
        setColorFilter(isUsable ? null : new PorterDuffColorFilter(mDisableColor, mDisableMode));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn after the image, so it sits on top.
        super.onDraw(canvas);
        if (isChecked) {
            // A stroke is centered on its path, so the rectangle is inset by half the stroke to
            // keep the whole border inside the view; with a 6px stroke the edges run 3px in.
            float half = mBorderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
        }
    }
}
