/*
 * Computes points on a cubic Bézier curve for an Android value animator. The two control points
 * are fixed at construction, and start, end and fraction arrive with each evaluate call, so one
 * instance traces one curve shape.
 */
package com.norteren.dadedynasty.createView.PeriscopeLayout;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }


    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // With t as fraction, the weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3 sum to 1, so t=0
        // yields startValue and t=1 yields endValue. At t=0.5 they are 0.125, 0.375, 0.375 and
        // 0.125.
        float unitOfFraction = 1 - fraction;
        PointF pointF = new PointF();
        //利用三阶贝塞尔曲线公式
        pointF.x = unitOfFraction * unitOfFraction * unitOfFraction * startValue.x +
                3 * unitOfFraction * unitOfFraction * fraction * controlPoint1.x +
                3 * unitOfFraction * fraction * fraction * controlPoint2.x +
                fraction * fraction * fraction * endValue.x;

        pointF.y = unitOfFraction * unitOfFraction * unitOfFraction * startValue.y +
                3 * unitOfFraction * unitOfFraction * fraction * controlPoint1.y +
                3 * unitOfFraction * fraction * fraction * controlPoint2.y +
                fraction * fraction * fraction * endValue.y;
        return pointF;
    }
}
