/*
 * Reports whether the device has a connected active network. It returns false on every failure
 * path: a null context, no ConnectivityManager, no active network, or a missing permission.
 */
package com.nortatec.lib.basekit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 当前是否有可用网络
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as unavailable.
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // 没有 ACCESS_NETWORK_STATE 权限时无法判断
            return false;
        }
    }
}
