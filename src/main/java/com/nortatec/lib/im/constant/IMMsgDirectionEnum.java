/*
 * Mirrors the NIM SDK message direction and converts between a raw code, this enum and the SDK
 * enum by comparing int codes.
 */
package com.nortatec.lib.im.constant;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

/**
 * 消息方向
 */
public enum IMMsgDirectionEnum {
    /**
     * 出消息
     */
    Out(MsgDirectionEnum.Out.getValue()),

    /**
     * 入消息
     */
    In(MsgDirectionEnum.In.getValue());

    private int value;

    private IMMsgDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * An unmatched code falls back to Out rather than raising an error.
     */
    public static IMMsgDirectionEnum directionOfValue(int i) {
        for (IMMsgDirectionEnum immde : IMMsgDirectionEnum.values()) {
            if (immde.getValue() == i) {
                return immde;
            }
        }

        return Out;
    }

    /**
     * Looks up the SDK constant whose code equals this constant's code, and defaults to
     * MsgDirectionEnum.Out if none matches.
     */
    public static MsgDirectionEnum directionOfValue(IMMsgDirectionEnum immde) {
        for (MsgDirectionEnum mde : MsgDirectionEnum.values()) {
            if (mde.getValue() == immde.getValue()) {
                return mde;
            }

        }
        return MsgDirectionEnum.Out;
    }
}
