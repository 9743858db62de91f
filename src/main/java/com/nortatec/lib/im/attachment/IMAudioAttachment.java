/*
 * Wraps an SDK audio attachment, adding duration access on top of the file fields inherited from
 * IMFileAttachment, and every accessor casts the stored attachment to AudioAttachment.
 */
package com.nortatec.lib.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 音频消息附件
 */

public class IMAudioAttachment extends IMFileAttachment {
    public IMAudioAttachment(MsgAttachment attachment) {
        super(attachment);
    }

    private AudioAttachment getAudioAttachment() {
        // Throws ClassCastException when the wrapped attachment is not an AudioAttachment.
        return (AudioAttachment) getMsgAttachment();
    }

    /**
     * 获取音频时长(ms)
     *
     * @return
     */
    public long getDuration() {
        return getAudioAttachment().getDuration();
    }

    /**
     * 设置音频时长单位ms
     *
     * @param duration
     */
    public void setDuration(long duration) {
        AudioAttachment audioAttachment = getAudioAttachment();
        // With no wrapped attachment the new duration is dropped without any error.
        if (audioAttachment != null) {
            audioAttachment.setDuration(duration);
        }
    }

}
