/*
 * Colors the status bar according to the API level. From Marshmallow it applies the given color
 * and picks dark or light icons from isNightMode. On Lollipop it ignores the given color and uses
 * the theme's colorPrimaryDark through getLollipopStatusBarColor. Older versions only make the bar
 * translucent. tintStatusBarColor repeats this for a Toolbar's window and context after null
 * checks.
 */
package com.nortatec.lib.basekit.manage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.nortatec.lib.basekit.ColorUtils;
import com.nortatec.lib.basekit.R;

/**
 * Description : 状态栏管理
 */
public class StatusBarManager {

    /**
     * 状态栏着色
     */
    public static void tintStatusBar(Context context, Window window, @ColorInt int color, boolean isNightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so UI flags set earlier on the
            // decor view are dropped. In night mode only LAYOUT_STABLE remains, so the light-icon
            // flag is off.
            window.getDecorView().setSystemUiVisibility((isNightMode ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucency is cleared first because setStatusBarColor takes effect only without
            // FLAG_TRANSLUCENT_STATUS and with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getLollipopStatusBarColor(context.getTheme()));
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void tintStatusBarColor(Window window, Toolbar toolbar, @ColorInt int color, boolean isNightMode) {
        // Does nothing when either argument is null. Otherwise the toolbar gets fitsSystemWindows
        // before the window is tinted.
        if (null != window && null != toolbar) {
            final Context context = toolbar.getContext();
            toolbar.setFitsSystemWindows(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility((isNightMode ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getLollipopStatusBarColor(context.getTheme()));
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Lollipop状态栏着色
     */
    public static int getLollipopStatusBarColor(@NonNull Resources.Theme theme) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, attribute references are followed to the final value. If the
        // theme lacks the attribute, data stays at its default of 0. The value and 0.1f are then
        // passed to ColorUtils.colorWithAlpha.
        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        return ColorUtils.colorWithAlpha(typedValue.data, 0.1f);
    }
}
