/*
 * Wraps an SDK OnlineClient and reads its OS, client type, login time, IP and custom tag. An empty
 * string or 0 is returned in place of each value when no client object was given.
 */
package com.nortatec.lib.im.model;

import com.netease.nimlib.sdk.auth.OnlineClient;

/**
 * 云信 [OnlineClient] 配置封装
 */

public class IMOnlineClient {

    private OnlineClient onlineClient;

    /**
     * Null is accepted, and every getter then returns its fallback.
     */
    public IMOnlineClient(OnlineClient onlineClient) {
        this.onlineClient = onlineClient;
    }

    public OnlineClient getOnlineClient() {
        return onlineClient;
    }


    /**
     * 获取客户端系统信息
     *
     * @return
     */
    public String getOs() {
        if (onlineClient == null) {
            return "";
        }
        return onlineClient.getOs();
    }

    /**
     * 获取客户终端类型
     *
     * @return
     */
    public int getClientType() {
        if (onlineClient == null) {
            // A missing client gives 0, which a caller cannot tell apart from a client type the
            // SDK reports as 0.
            return 0;
        }
        return onlineClient.getClientType();
    }

    /**
     * 获取登录时间
     *
     * @return
     */
    public long getLoginTime() {
        if (onlineClient == null) {
            // Fallback of 0 for a missing client.
            return 0;
        }
        return onlineClient.getLoginTime();
    }

    /**
     * 获取客户端ip
     *
     * @return
     */
    public String getClientIp() {
        if (onlineClient == null) {
            return "";
        }
        return onlineClient.getClientIp();
    }

    /**
     * 获取自定义标识
     *
     * @return
     */
    public String getCustomTag() {
        if (onlineClient == null) {
            return "";
        }
        return onlineClient.getCustomTag();
    }

}
