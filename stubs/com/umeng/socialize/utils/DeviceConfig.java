/*
 * Stand-in for the UMeng share SDK: the context the SDK keeps. UMShareAPI.get fills it with the
 * application context when nothing has set it yet; the app also assigns it itself.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
