/* Stand-in for the NetEase NIM IM SDK: another device logged in with the same account. */
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public interface OnlineClient extends Serializable {
    String getOs();

    int getClientType();

    long getLoginTime();

    String getClientIp();

    String getCustomTag();
}
