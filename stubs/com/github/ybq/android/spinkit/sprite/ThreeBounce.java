/*
 * Stand-in for Android-SpinKit (com.github.ybq.android.spinkit, not served): three dots in a row
 * that grow and shrink one after another.
 */
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Rect;

public class ThreeBounce extends Sprite {

    @Override
    protected void drawFrame(Canvas canvas, float fraction) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        float slot = b.width() / 3f;
        float maxRadius = Math.min(slot, b.height()) / 2f * 0.8f;
        for (int i = 0; i < 3; i++) {
            // Each dot lags the previous one by a sixth of the cycle.
            float phase = (fraction - i / 6f + 1f) % 1f;
            float scale = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
            canvas.drawCircle(b.left + slot * i + slot / 2f, b.exactCenterY(), maxRadius * scale, mPaint);
        }
    }
}
