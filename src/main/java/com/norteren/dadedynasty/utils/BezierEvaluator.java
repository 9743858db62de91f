/*
 * Computes points on a cubic Bezier curve for a property animation. The two control points are
 * fixed at construction, and the animator supplies the fraction and the start and end points on
 * each call.
 */
package com.norteren.dadedynasty.utils;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;

/**
 * 贝塞尔曲线计算器
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        // With t as the fraction and u = 1 - t, each coordinate is u³·start + 3u²t·c1 + 3ut²·c2 +
        // t³·end. At t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
        float timeLeft = 1.0f - time;
        PointF point = new PointF();

        // 项系数
        point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                + 3 * timeLeft * timeLeft * time * (pointF1.x)
                + 3 * timeLeft * time * time * (pointF2.x) + time * time * time
                * (endValue.x);
        point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                + 3 * timeLeft * timeLeft * time * (pointF1.y)
                + 3 * timeLeft * time * time * (pointF2.y) + time * time * time
                * (endValue.y);
        return point;
    }
}
