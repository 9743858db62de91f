package com.norteren.dadedynasty.utils;

import android.content.res.Resources;

/**
 * dp to px with the screen density.
 */
public class DensityUtils {

    public static int dp2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
