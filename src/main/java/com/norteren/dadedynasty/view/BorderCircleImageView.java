/*
 * Draws the round picture of CircleImageView, then strokes a white ring over its edge with a paint
 * set up once in the constructor.
 */
package com.norteren.dadedynasty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A CircleImageView with a thin white ring around it (master logos on the goods grid).
 */
public class BorderCircleImageView extends CircleImageView {

    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderCircleImageView(Context context) {
        this(context, null);
    }

    public BorderCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = border.getStrokeWidth();
        // Half the stroke is taken off the radius so the ring's outer edge meets the view's edge:
        // at density 2, a 100 by 80 view gets a 4 px stroke and a radius of 40 - 2 = 38.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - stroke / 2, border);
    }
}
