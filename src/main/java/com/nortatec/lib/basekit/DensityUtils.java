/*
 * Converts between dp and pixels using the display density of the given context.
 */
package com.nortatec.lib.basekit;

import android.content.Context;

/**
 * 尺寸转换工具
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results: density 2.75 and 10dp give 27.5 +
        // 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 dp
     */
    public static float px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }
}
