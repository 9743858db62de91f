/*
 * Builds a filled rounded-rectangle drawable with no stroke, using one pixel radius for all four
 * corners.
 */
package com.nortatec.lib.basekit;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

/**
 * Drawable 工具
 */
public class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * 创建无描边的纯色圆角矩形
     *
     * @param radius 圆角半径 px
     * @param color  填充色
     */
    public static GradientDrawable createShapeNoStroke(int radius, @ColorInt int color) {
        // Each call creates a new drawable, so callers can change one without affecting another.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
