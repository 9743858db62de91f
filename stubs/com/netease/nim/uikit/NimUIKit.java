/*
 * Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, not served): the account the chat
 * screens act for, and the application context the UIKit is started with (init).
 */
package com.netease.nim.uikit;

import android.content.Context;

public final class NimUIKit {

    private static volatile String account;
    private static volatile Context context;

    private NimUIKit() {
    }

    /** Set after a successful IM login. */
    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void init(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
