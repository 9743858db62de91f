/*
 * Mirrors the SDK's connection status codes as a library enum, with each constant storing the
 * SDK's numeric value so the two can be matched by number. Helper checks group the failure states
 * by whether automatic re-login should happen. typeOfValue maps a stored number back to a
 * constant, and statusOfResCode maps a login result code to a status.
 */
package com.nortatec.lib.im.model;

import com.netease.nimlib.sdk.StatusCode;

/**
 * 云信 [StatusCode] 配置封装
 */

public enum IMStatusCode {
    // 未连接
    INVALID(StatusCode.INVALID.getValue()),
    // 没有登录过
    UNLOGIN(StatusCode.UNLOGIN.getValue()),
    // 网络连接失败
    NET_BROKEN(StatusCode.NET_BROKEN.getValue()),
    // 连接服务器中
    CONNECTING(StatusCode.CONNECTING.getValue()),
    // 登录中
    LOGINING(StatusCode.LOGINING.getValue()),
    // 同步中
    SYNCING(StatusCode.SYNCING.getValue()),
    // 已经登录成功
    LOGINED(StatusCode.LOGINED.getValue()),
    /**
     * 失败原因：被踢
     */
    KICKOUT(StatusCode.KICKOUT.getValue()),
    /**
     * 失败原因：被其他端踢出
     */
    KICK_BY_OTHER_CLIENT(StatusCode.KICK_BY_OTHER_CLIENT.getValue()),
    /**
     * 失败原因：账号被禁止登录
     */
    FORBIDDEN(StatusCode.FORBIDDEN.getValue()),
    /**
     * 失败原因：版本号错误
     */
    VER_ERROR(StatusCode.VER_ERROR.getValue()),
    /**
     * 失败原因：帐号或密码错误
     */
    PWD_ERROR(StatusCode.PWD_ERROR.getValue());

    /**
     * Taken from the matching StatusCode constant when the enum loads.
     */
    private int value;

    public boolean wontAutoLogin() {
        // True for four rejection states: kicked, kicked by another client, forbidden and wrong
        // password. VER_ERROR is not among them.
        return (this == KICKOUT) || (this == KICK_BY_OTHER_CLIENT) || (this == FORBIDDEN) || (this == PWD_ERROR);
    }

    public boolean wontAutoLoginForever() {
        // A narrower set covering only the two kick states. FORBIDDEN and PWD_ERROR are excluded
        // here even though wontAutoLogin returns true for them.
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT;
    }

    public boolean shouldReLogin() {
        // True only for the never-logged-in and network-broken states.
        return (this == UNLOGIN) || (this == NET_BROKEN);
    }

    IMStatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static IMStatusCode typeOfValue(int value) {
        // A linear scan in declaration order that returns the first constant with that value. For
        // example, typeOfValue(LOGINED.getValue()) gives LOGINED. Any unknown number falls back to
        // INVALID.
        for (IMStatusCode status : values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return INVALID;
    }

    public static IMStatusCode statusOfResCode(int code) {
        // Examples: 200 gives LOGINED, 414 gives PWD_ERROR and 422 gives FORBIDDEN.
        switch (code) {
            case 200:
                return LOGINED;
            case 302:
            case 404:
            case 414:
                return PWD_ERROR;
            case 317:
                return VER_ERROR;
            case 417:
                return KICKOUT;
            case 403:
            case 422:
                return FORBIDDEN;
            case 431:
                // Code 431 and any unlisted code, such as 500, both end up as UNLOGIN, for which
                // shouldReLogin returns true.
                return UNLOGIN;
            default:
                return UNLOGIN;
        }
    }
}
