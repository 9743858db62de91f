/*
 * Two small color helpers: one replaces a color's alpha, and the other calls a color dark when its
 * integer grey value is below a threshold the caller gives.
 */
package com.nortatec.lib.basekit;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * 颜色工具
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * 给颜色设置透明度
     *
     * @param color 颜色
     * @param alpha 透明度 0~1，超出范围按边界处理
     */
    @ColorInt
    public static int colorWithAlpha(@ColorInt int color, float alpha) {
        // Example: alpha 0.5 gives round(127.5) = 128 as the alpha byte, and 1.2 is clamped to 1
        // and gives 255.
        float a = Math.max(0f, Math.min(1f, alpha));
        return Color.argb(Math.round(a * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 是否是深色（灰度值小于阈值）
     *
     * @param color 颜色
     * @param level 灰度阈值 0~255，灰度低于它视为深色
     */
    public static boolean isBlackColor(@ColorInt int color, int level) {
        return toGrey(color) < level;
    }

    /**
     * 颜色灰度值 0~255
     */
    private static int toGrey(@ColorInt int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The three weights add up to 128, so the right shift by 7 divides by 128 and keeps the
        // result within 0 to 255. White gives 255 * 128 >> 7 = 255.
        return (red * 38 + green * 75 + blue * 15) >> 7;
    }
}
