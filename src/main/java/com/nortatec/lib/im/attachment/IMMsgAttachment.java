/*
 * Holds an SDK message attachment and lets callers view it as a typed wrapper: file, image, video,
 * audio, notification or chat-room notification. Each create method wraps the same object without
 * checking its real type, so the caller must pick the method that matches the message. A mismatch
 * shows up later as a ClassCastException on the first typed accessor.
 */
package com.nortatec.lib.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;

/**
 * IM Msg Attachment 消息附件
 */

public class IMMsgAttachment implements Serializable {
    private final MsgAttachment msgAttachment;

    public IMMsgAttachment(MsgAttachment msgAttachment) {
        this.msgAttachment = msgAttachment;
    }

    public MsgAttachment getMsgAttachment() {
        return msgAttachment;
    }

    /**
     * Every returned wrapper shares this attachment, so a setter called through one of them shows
     * through all of them.
     */
    public IMFileAttachment createFileAttachment() {
        return new IMFileAttachment(msgAttachment);
    }

    public IMImageAttachment createImageAttachment() {
        return new IMImageAttachment(msgAttachment);
    }

    public IMVideoAttachment createVideoAttachment() {
        return new IMVideoAttachment(msgAttachment);
    }

    public IMAudioAttachment createAudioAttachment() {
        return new IMAudioAttachment(msgAttachment);
    }

    public IMNotificationAttachment createNotificationAttachment() {
        return new IMNotificationAttachment(msgAttachment);
    }

    public IMChatRoomNotificationAttachment createChatRoomNotificationAttachment() {
        return new IMChatRoomNotificationAttachment(msgAttachment);
    }


}
