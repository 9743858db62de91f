/*
 * Gives access to the width, height, duration and thumbnail URL of an SDK video attachment, and
 * inherits the path, size, URL and upload controls from IMFileAttachment. The getters and setters
 * recast the one shared attachment to VideoAttachment on every call. They pass values straight
 * through, so no unit conversion or validation happens here.
 */
package com.nortatec.lib.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

/**
 * 视频消息附件
 */

public class IMVideoAttachment extends IMFileAttachment {
    public IMVideoAttachment(MsgAttachment attachment) {
        super(attachment);
    }

    private VideoAttachment getVideoAttachment() {
        // Throws ClassCastException when the wrapped attachment is not a VideoAttachment, for
        // example when an image message was passed to createVideoAttachment.
        return (VideoAttachment) getMsgAttachment();
    }

    /**
     * 视频宽
     *
     * @return
     */
    public int getWidth() {
        return getVideoAttachment().getWidth();
    }

    /**
     * 设置视频宽
     *
     * @param width
     */
    public void setWidth(int width) {
        VideoAttachment videoAttachment = getVideoAttachment();
        // The setters skip the write when the wrapper holds no attachment.
        if (videoAttachment != null) {
            videoAttachment.setWidth(width);
        }
    }

    /**
     * 视频高
     *
     * @return
     */
    public int getHeight() {
        return getVideoAttachment().getHeight();
    }

    /**
     * 设置视频高
     *
     * @param height
     */
    public void setHeight(int height) {
        VideoAttachment videoAttachment = getVideoAttachment();
        if (videoAttachment != null) {
            videoAttachment.setHeight(height);
        }
    }

    /**
     * 获取视频时长
     *
     * @return
     */
    public long getDuration() {
        return getVideoAttachment().getDuration();
    }

    /**
     * 设置视频时长
     *
     * @param duration
     */
    public void setDuration(long duration) {
        VideoAttachment videoAttachment = getVideoAttachment();
        if (videoAttachment != null) {
            videoAttachment.setDuration(duration);
        }
    }

    /**
     * 获取缩略图url
     *
     * @return
     */
    public String getThumbUrl() {
        return getVideoAttachment().getThumbUrl();
    }
}
