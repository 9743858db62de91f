/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary, not served at a fitting version): sets up an
 * activity's status bar. Built with with(activity), configured by the chained calls and applied
 * to the activity's window by init(): a transparent status bar drawn behind the content, or a
 * status bar colour with the content fitting below it; dark status bar icons on a light colour
 * when autoDarkModeEnable is on; the soft input mode; a title bar view padded by the status bar
 * height.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

/**
 * with() builds a fresh instance on each call and destroy() is empty, while the library keeps one
 * instance per activity and destroy() removes it. init() here also leaves the navigation bar
 * alone.
 */
public class ImmersionBar {

    private final Activity mActivity;
    private boolean mTransparent;
    private Integer mStatusBarColor;
    private Boolean mFitsSystemWindows;
    private boolean mAutoDarkMode;
    private boolean mKeyboardEnable;
    private int mKeyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    private int mTitleBarId;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Whether the screen has a display cutout (notch).
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Only the platform's display cutout is checked, so this is false before Android P and
        // while the decor view has no root insets yet. The library also asks vendor notch APIs.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        return decor.getRootWindowInsets() != null && decor.getRootWindowInsets().getDisplayCutout() != null;
    }

    public ImmersionBar transparentStatusBar() {
        mTransparent = true;
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        return statusBarColorInt(ContextCompat.getColor(mActivity, colorRes));
    }

    public ImmersionBar statusBarColorInt(@ColorInt int color) {
        mTransparent = false;
        mStatusBarColor = color;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar autoDarkModeEnable(boolean enable) {
        mAutoDarkMode = enable;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardMode(int softInputMode) {
        mKeyboardMode = softInputMode;
        return this;
    }

    public ImmersionBar titleBar(@IdRes int viewId) {
        mTitleBarId = viewId;
        return this;
    }

    public void init() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (mTransparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (mStatusBarColor != null) {
            window.setStatusBarColor(mStatusBarColor);
            if (mAutoDarkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isLight(mStatusBarColor)) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
        }
        decor.setSystemUiVisibility(flags);

        if (mFitsSystemWindows != null) {
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(mFitsSystemWindows);
            }
        }
        if (mKeyboardEnable) {
            window.setSoftInputMode(mKeyboardMode);
        }
        // Here the title bar only gets its top padding raised by the status bar height. The
        // library also adds that height to the view's own height.
        if (mTitleBarId != 0) {
            View titleBar = mActivity.findViewById(mTitleBarId);
            if (titleBar != null) {
                int statusBarHeight = getStatusBarHeight(mActivity.getResources());
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }
    }

    /**
     * Nothing is held beyond this builder; kept for the callers' onDestroy.
     */
    public void destroy() {
    }

    private static boolean isLight(int color) {
        if (Color.alpha(color) == 0) {
            return false;
        }
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6;
    }

    private static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
