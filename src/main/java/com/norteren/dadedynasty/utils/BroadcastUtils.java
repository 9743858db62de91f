package com.norteren.dadedynasty.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends an app broadcast with an action and extras (e.g. the old screens' "switch to the find
 * tab" action).
 */
public class BroadcastUtils {

    public static void sendBroadcast(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
