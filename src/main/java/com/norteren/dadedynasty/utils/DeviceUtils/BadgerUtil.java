package com.norteren.dadedynasty.utils.DeviceUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Unread count on the launcher icon. Android has no common API for it; launchers that show one
 * listen for the BADGE_COUNT_UPDATE broadcast sent here (others ignore it).
 */
public class BadgerUtil {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * @param count the unread count; null or negative counts as 0 (no badge)
     */
    public static void setBadger(Context context, Integer count) {
        if (context == null) {
            return;
        }
        int badgeCount = count == null || count < 0 ? 0 : count;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
