/*
 * Mirrors the NIM SDK attachment transfer states, with each constant holding the SDK constant's
 * int code, and converts in both directions by matching those codes.
 */
package com.nortatec.lib.im.constant;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;

/**
 * 消息附件下载/上传状态
 */
public enum IMAttachStatusEnum {
    /**
     * 通过网络接收/发送
     */
    def(AttachStatusEnum.def.getValue()),

    /**
     * 文件下载/上传中
     */
    transferring(AttachStatusEnum.transferring.getValue()),

    /**
     * 文件已下载/发送成功
     */
    transferred(AttachStatusEnum.transferred.getValue()),

    /**
     * 附件下载失败或者发送失败
     */
    fail(AttachStatusEnum.fail.getValue()),

    /**
     * 文件下载取消
     */
    cancel(AttachStatusEnum.cancel.getValue());

    private int value;

    private IMAttachStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose code matches. A
     * code that matches none falls back to def rather than failing.
     */
    public static IMAttachStatusEnum statusOfValue(int i) {
        for (IMAttachStatusEnum imase : IMAttachStatusEnum.values()) {
            if (imase.getValue() == i) {
                return imase;
            }
        }

        return def;
    }

    /**
     * Maps back to the SDK enum by comparing int codes, and defaults to AttachStatusEnum.def when
     * nothing matches.
     */
    public static AttachStatusEnum statusOfValue(IMAttachStatusEnum imase) {
        for (AttachStatusEnum ase : AttachStatusEnum.values()) {
            if (ase.getValue() == imase.getValue()) {
                return ase;
            }
        }

        return AttachStatusEnum.def;
    }

    public int getValue() {
        return this.value;
    }
}
