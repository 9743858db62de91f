/*
 * Mirrors the NIM SDK chat room member roles, with each constant carrying the SDK's int code, and
 * turns a raw code back into a constant.
 */
package com.nortatec.lib.im.constant;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

/**
 * 聊天室成员类型
 */
public enum IMMemberType {
    /**
     * 未知
     */
    UNKNOWN(MemberType.UNKNOWN.getValue()),
    /**
     * 非法游客
     */
    GUEST(MemberType.GUEST.getValue()),
    /**
     * 受限用户
     */
    LIMITED(MemberType.LIMITED.getValue()),
    /**
     * 非创建者/管理员（普通成员）
     */
    NORMAL(MemberType.NORMAL.getValue()),
    /**
     * 创建者
     */
    CREATOR(MemberType.CREATOR.getValue()),
    /**
     * 管理员
     */
    ADMIN(MemberType.ADMIN.getValue()),
    /**
     * 匿名用户
     */
    ANONYMOUS(MemberType.ANONYMOUS.getValue());

    private int value;

    IMMemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all constants in declaration order and returns the first one with a matching code. An
     * unmatched code yields UNKNOWN, so this never returns null.
     */
    public static IMMemberType typeOfValue(int i) {
        for (IMMemberType type : IMMemberType.values()) {
            if (type.getValue() == i) {
                return type;
            }
        }
        return IMMemberType.UNKNOWN;
    }
}
