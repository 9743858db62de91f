/*
 * Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, not served): screen sizes; dp to px
 * with the screen density.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
