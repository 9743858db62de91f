/* Stand-in for DKPlayer (com.dueeeke.videoplayer): decimal helper used for screen ratios. */
package com.dueeeke.videoplayer.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class CalculateUtils {
    private CalculateUtils() {
    }

    /**
     * v1 / v2 rounded half-up to {@code scale} decimal places; 0 when v2 is 0.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("scale must be >= 0");
        }
        if (v2 == 0) {
            return 0;
        }
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
