/*
 * Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, not served): the account the chat
 * screens act for.
 */
package com.netease.nim.uikit;

public final class NimUIKit {

    private static volatile String account;

    private NimUIKit() {
    }

    /** Set after a successful IM login. */
    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static String getAccount() {
        return account;
    }
}
