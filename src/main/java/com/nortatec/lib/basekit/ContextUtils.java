/*
 * Decides whether a context can still be used, by unwrapping it to an Activity when there is one
 * and checking that Activity's lifecycle.
 */
package com.nortatec.lib.basekit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context 相关工具
 */
public class ContextUtils {

    private ContextUtils() {
    }

    /**
     * Context 是否仍然可用：Activity 未结束、未销毁；其它 Context 只要不为空即可用
     */
    public static boolean isContextExist(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        if (activity != null) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Application or service contexts with no Activity behind them count as usable.
        return true;
    }

    /**
     * 从 ContextWrapper 链中找出 Activity，找不到返回 null
     */
    private static Activity findActivity(Context context) {
        Context ctx = context;
        // Walks down the wrapper layers until an Activity turns up. A null or non-wrapper base
        // ends the loop with null, and a wrapper whose base is itself stops the walk instead of
        // looping forever.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            Context base = ((ContextWrapper) ctx).getBaseContext();
            if (base == ctx) {
                break;
            }
            ctx = base;
        }
        return null;
    }
}
