/* Stand-in for the NetEase NIM IM SDK: kind of message content. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef(-1, ""),
    text(0, ""),
    image(1, "[图片]"),
    audio(2, "[语音]"),
    video(3, "[视频]"),
    location(4, "[位置]"),
    notification(5, "[通知消息]"),
    file(6, "[文件]"),
    avchat(7, "[音视频通话]"),
    tip(10, "[提醒消息]"),
    robot(11, "[机器人消息]"),
    custom(100, "[自定义消息]");

    private final int value;
    private final String sendMessageTip;

    MsgTypeEnum(int value, String sendMessageTip) {
        this.value = value;
        this.sendMessageTip = sendMessageTip;
    }

    public final int getValue() {
        return value;
    }

    /** The text shown in place of the content for non-text messages (e.g. in a recent contact). */
    public final String getSendMessageTip() {
        return sendMessageTip;
    }
}
