/*
 * Small stateless static helpers for pixel conversion, duration text and checkbox tinting.
 */
package com.nortatec.app.imagepicker.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import java.util.Locale;

/**
 * 选择器用的小工具
 */
public class Utils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel: 5dp at
        // density 1.5 gives 7.5 + 0.5, which casts to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 毫秒时长转 "分:秒"，满一小时时为 "时:分:秒"。例如 65000 得 "01:05"，3723000 得 "1:02:03"。
     */
    public static String getVideoDuration(long duration) {
        // Negative durations are clamped to zero and show as 00:00; the hour part is never
        // zero-padded.
        long totalSeconds = Math.max(0, duration) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }

    /**
     * 复选框按钮着色：未选中为 normalColor，选中为 checkedColor
     */
    public static void tintCompoundButtonColor(AppCompatCheckBox checkBox, int normalColor, int checkedColor) {
        // The checked spec must come first, because a ColorStateList uses the first matching spec
        // and the empty spec matches every state.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, normalColor});
        CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
    }
}
