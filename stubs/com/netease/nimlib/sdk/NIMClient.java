/* Stand-in for the NetEase NIM IM SDK: entry point. config + initSDK (or init) start this device's client; getService hands out
 * its services, which talk to the in-process stand-in server (com.netease.nimlib.standin.IMServer). */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.NimCore;

public class NIMClient {

    private NIMClient() {
    }

    /** config and initSDK in one: a complete login info logs in at once. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        config(context, info, options);
        initSDK();
    }

    /** Keeps the context, the login info to log in with at initSDK (may be null) and the options. */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        NimCore.get().config(context, info, options);
    }

    public static void initSDK() {
        NimCore.get().initSDK();
    }

    public static <T> T getService(Class<T> clazz) {
        return NimCore.get().service(clazz);
    }

    /** Whether the SDK may show status-bar notices of received messages. */
    public static void toggleNotification(boolean on) {
        NimCore.get().toggleNotification(on);
    }

    public static StatusCode getStatus() {
        return NimCore.get().status();
    }
}
