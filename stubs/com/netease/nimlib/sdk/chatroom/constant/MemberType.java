/* Stand-in for the NetEase NIM IM SDK: role of a member in a chat room. */
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    UNKNOWN(-2),
    ANONYMOUS(-3),
    LIMITED(-4),
    GUEST(-1),
    NORMAL(0),
    CREATOR(1),
    ADMIN(2);

    private final int value;

    MemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give UNKNOWN. */
    public static MemberType typeOfValue(int value) {
        for (MemberType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
