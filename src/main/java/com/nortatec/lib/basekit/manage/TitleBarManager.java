/*
 * Tints a Toolbar's navigation icon black in day mode; in night mode, or without a toolbar or
 * icon, nothing changes.
 */
package com.nortatec.lib.basekit.manage;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

/**
 * Description : 标题栏管理
 */
public class TitleBarManager {

    /**
     * 返回图标的颜色
     */
    public static void tintNavigationIconColor(Toolbar toolbar, boolean isNightMode) {
        if (toolbar != null && toolbar.getNavigationIcon() != null && !isNightMode) {
            final Drawable drawable = toolbar.getNavigationIcon();
            if (drawable != null) {
                // SRC_ATOP keeps the icon's shape and alpha but replaces its color, and the filter
                // stays on the drawable afterwards.
                drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

}
