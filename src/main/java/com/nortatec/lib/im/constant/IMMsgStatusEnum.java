/*
 * Mirrors the NIM SDK message status codes and converts either a raw int or a constant of this
 * enum into the matching constant by comparing codes.
 */
package com.nortatec.lib.im.constant;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

/**
 * 消息状态
 */
public enum IMMsgStatusEnum {
    /**
     * 草稿，存储在本地尚未发出的消息
     */
    draft(MsgStatusEnum.draft.getValue()),

    /**
     * 待发送
     */
    sending(MsgStatusEnum.sending.getValue()),

    /**
     * 发送成功
     */
    success(MsgStatusEnum.success.getValue()),

    /**
     * 发送失败
     */
    fail(MsgStatusEnum.fail.getValue()),

    /**
     * 已读
     */
    read(MsgStatusEnum.read.getValue()),

    /**
     * 未读
     */
    unread(MsgStatusEnum.unread.getValue());


    private int value;

    private IMMsgStatusEnum(int value) {
        this.value = value;
    }

    /**
     * An unmatched code returns sending, the same default that the SDK-side conversion uses.
     */
    public static IMMsgStatusEnum statusOfValue(int i) {
        for (IMMsgStatusEnum immse : IMMsgStatusEnum.values()) {
            if (immse.getValue() == i) {
                return immse;
            }
        }

        return sending;
    }

    public static MsgStatusEnum statusOfValue(IMMsgStatusEnum immse) {
        // A null argument returns sending at once, so the loop below never dereferences null.
        if (immse == null) {
            return MsgStatusEnum.sending;
        }
        for (MsgStatusEnum mse : MsgStatusEnum.values()) {
            if (mse.getValue() == immse.getValue()) {
                return mse;
            }
        }

        // This is reached only when no SDK constant shares the code.
        return MsgStatusEnum.sending;
    }

    public int getValue() {
        return this.value;
    }
}
