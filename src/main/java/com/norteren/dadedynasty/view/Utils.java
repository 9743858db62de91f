package com.norteren.dadedynasty.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.norteren.dadedynasty.MainApplication;

/**
 * Small helpers of the old native screens: dp to px, the screen size, toasts, and the tab
 * indicator width of a TabLayout.
 */
public class Utils {

    private static Context context() {
        return MainApplication.getInstance();
    }

    /** dp to px with the screen density of the app. */
    public static int dp2px(float dp) {
        return dp2px(context(), dp);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** The default display (its getWidth() is the screen width in px). */
    public static Display getDisplay() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /** Shows the toast on the main thread, whatever thread calls it (e.g. a save's worker thread). */
    public static void showToast(Context context, String text, int duration) {
        Runnable show = () -> Toast.makeText(context, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showToast(String text, int duration) {
        showToast(context(), text, duration);
    }

    /**
     * Narrows each tab (and so its indicator) by a left and right margin in dp. Call it after the
     * tabs are laid out.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        if (tabs.getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        int left = dp2px(tabs.getContext(), leftDip);
        int right = dp2px(tabs.getContext(), rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }
}
