/*
 * Light-themed variant of BaseActivity: isDarkMode returns false, so the light app bar layout is
 * inflated. After the Toolbar is registered, its solid background color sets the status bar color
 * and decides how the navigation icon and status bar are tinted.
 */
package com.nortatec.lib.basekit.base.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import com.nortatec.lib.basekit.ColorUtils;

/**
 * 亮色模式BaseActivity
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class BaseLightActivity extends BaseActivity {

    @Override
    public void initTitleBar(Toolbar toolbar) {
        // super runs first so mToolbar and the action bar are set before the colors are applied.
        super.initTitleBar(toolbar);
        if (toolbar == null) {
            return;
        }
        Drawable drawable = toolbar.getBackground();
        // Only a ColorDrawable has a single color to read; any other background leaves the bars as
        // they are.
        if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            int barColor = colorDrawable.getColor();
            // The same flag, from ColorUtils.isBlackColor with threshold 100, drives both the icon
            // tint and the status bar.
            boolean isLightStatusBar = ColorUtils.isBlackColor(barColor, 100);// 是否为浅色状态栏
            tintNavigationIconColor(isLightStatusBar);
            tintStatusBarColor(toolbar, barColor, isLightStatusBar);
        }
    }

    /**
     * 状态栏颜色适配，不修改titleBar颜色
     *
     * @param toolbar    导航栏
     * @param barColor 状态栏背景色
     * @param isLightBar  竖屏/非沉浸模式下状态栏是否以浅色显示
     */
    @Override
    protected void tintStatusBarColor(Toolbar toolbar, int barColor, boolean isLightBar) {
        super.tintStatusBarColor(toolbar, barColor, isLightBar);
    }

    /**
     * 修改标题栏返回键（导航键）颜色
     * 竖屏/非沉浸模式
     *
     * @param isLightBar 导航图标是否以浅色显示
     */
    @Override
    protected void tintNavigationIconColor(boolean isLightBar) {
        super.tintNavigationIconColor(isLightBar);
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }
}
