/*
 * Mirrors the NIM SDK message types, copying each SDK constant's int code and send-message tip
 * text when this enum is initialized. It also maps a raw code back to a constant. No method here
 * returns a MsgTypeEnum.
 */
package com.nortatec.lib.im.constant;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public enum IMMsgTypeEnum {
   /**
     * 未定义
     */
    undef(MsgTypeEnum.undef.getValue(), MsgTypeEnum.undef.getSendMessageTip()),

    /**
     * 文本
     */
    text(MsgTypeEnum.text.getValue(), MsgTypeEnum.text.getSendMessageTip()),

    /**
     * 图片
     */
    image(MsgTypeEnum.image.getValue(), MsgTypeEnum.image.getSendMessageTip()),

    /**
     * 语音
     */
    audio(MsgTypeEnum.audio.getValue(), MsgTypeEnum.audio.getSendMessageTip()),

    /**
     * 视频
     */
    video(MsgTypeEnum.video.getValue(), MsgTypeEnum.video.getSendMessageTip()),

    /**
     * 地理位置
     */
    location(MsgTypeEnum.location.getValue(), MsgTypeEnum.location.getSendMessageTip()),

    /**
     * 文件
     */
    file(MsgTypeEnum.file.getValue(), MsgTypeEnum.file.getSendMessageTip()),

    /**
     * 音视频通话消息
     */
    avchat(MsgTypeEnum.avchat.getValue(), MsgTypeEnum.avchat.getSendMessageTip()),

    /**
     * 通知消息
     */
    notification(MsgTypeEnum.notification.getValue(), MsgTypeEnum.notification.getSendMessageTip()),

    /**
     * Tips消息
     */
    tip(MsgTypeEnum.tip.getValue(), MsgTypeEnum.tip.getSendMessageTip()),

    /**
     * 机器人消息
     */
    robot(MsgTypeEnum.robot.getValue(), MsgTypeEnum.robot.getSendMessageTip()),

    /**
     * 自定义消息
     */
    custom(MsgTypeEnum.custom.getValue(), MsgTypeEnum.custom.getSendMessageTip());

    private final int value;
    /**
     * This field is package-private rather than private, so other classes in this package can read
     * it directly as well as through getSendMessageTip.
     */
    final String sendMessageTip;

    IMMsgTypeEnum(int value, String sendMessageTip) {
        this.value = value;
        this.sendMessageTip = sendMessageTip;
    }

    public final int getValue() {
        return value;
    }

    public final String getSendMessageTip() {
        return this.sendMessageTip;
    }

    /**
     * Scans the constants in order and returns the first one with that code. A code that no
     * constant has falls back to text, not undef, so an unknown type is treated as text.
     */
    public static IMMsgTypeEnum typeOfValue(int value) {
        for (IMMsgTypeEnum immte : IMMsgTypeEnum.values()) {
            if (immte.getValue() == value) {
                return immte;
            }
        }
        return text;
    }
}
