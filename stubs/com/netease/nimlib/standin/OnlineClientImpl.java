/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): another device of an account, as IMServer.loginOtherClient registers it. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.auth.OnlineClient;

public class OnlineClientImpl implements OnlineClient {
    private final String os;
    private final int clientType;
    private final long loginTime;
    private final String clientIp;
    private final String customTag;

    OnlineClientImpl(String os, int clientType, String clientIp, String customTag) {
        this.os = os;
        this.clientType = clientType;
        this.clientIp = clientIp;
        this.customTag = customTag;
        this.loginTime = System.currentTimeMillis();
    }

    @Override
    public String getOs() {
        return os;
    }

    @Override
    public int getClientType() {
        return clientType;
    }

    @Override
    public long getLoginTime() {
        return loginTime;
    }

    @Override
    public String getClientIp() {
        return clientIp;
    }

    @Override
    public String getCustomTag() {
        return customTag;
    }
}
