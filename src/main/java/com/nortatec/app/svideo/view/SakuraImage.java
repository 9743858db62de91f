/*
 * Image view clipped to a rectangle with rounded top corners. The clip path is rebuilt on each
 * size change and applied around the normal drawing, with crop-centre scaling set in the
 * constructor.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Cover image of the store share card: centre-cropped with rounded top corners, so it sits flush
 * in the rounded card.
 */
public class SakuraImage extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final float radius;

    public SakuraImage(Context context) {
        this(context, null);
    }

    public SakuraImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SakuraImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp in pixels.
        radius = 8 * context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded.
        float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
        clipPath.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restoreToCount limit the clip to the image drawing, so anything drawn after
        // onDraw is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
