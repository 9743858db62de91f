/*
 * Mirrors the NIM SDK session types by copying each SDK constant's int code, and converts a raw
 * code back into one of these constants.
 */
package com.nortatec.lib.im.constant;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话类型
 */
public enum IMSessionTypeEnum {
    /**
     * 未知
     */
    None(SessionTypeEnum.None.getValue()),

    /**
     * 点对点会话/个人会话/单聊
     */
    P2P(SessionTypeEnum.P2P.getValue()),

    /**
     * 群会话
     */
    Team(SessionTypeEnum.Team.getValue()),

    /**
     * 超大群会话
     */
    SUPER_TEAM(SessionTypeEnum.SUPER_TEAM.getValue()),

    /**
     * 系统消息会话
     */
    System(SessionTypeEnum.System.getValue()),

    /**
     * 聊天室会话
     */
    ChatRoom(SessionTypeEnum.ChatRoom.getValue());

    private int value;

    private IMSessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * An unmatched code falls back to P2P, not None, so an unknown session type is handled as a
     * one-to-one chat.
     */
    public static IMSessionTypeEnum typeOfValue(int i) {
        for (IMSessionTypeEnum imste : IMSessionTypeEnum.values()) {
            if (imste.getValue() == i) {
                return imste;
            }
        }

        return P2P;
    }
}
