/*
 * Exposes the image-specific fields of an SDK image attachment (dimensions, thumbnail URL and HD
 * flag), on top of the path, size and upload fields inherited from IMFileAttachment. Each call
 * re-casts the shared wrapped attachment to ImageAttachment. The setters write straight into that
 * SDK object, so anyone holding the same attachment sees the change.
 */
package com.nortatec.lib.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 图片消息附件
 */

public class IMImageAttachment extends IMFileAttachment {
    public IMImageAttachment(MsgAttachment attachment) {
        super(attachment);
    }

    private ImageAttachment getImageAttachment() {
        // A ClassCastException results if the wrapper was built around a non-image attachment.
        return (ImageAttachment) getMsgAttachment();
    }

    /**
     * 图片宽度
     *
     * @return
     */
    public int getWidth() {
        return getImageAttachment().getWidth();
    }

    /**
     * 设置图片宽度
     *
     * @param width
     */
    public void setWidth(int width) {
        ImageAttachment imageAttachment = getImageAttachment();
        // The null check makes setWidth do nothing when no attachment was wrapped.
        if (imageAttachment != null) {
            imageAttachment.setWidth(width);
        }
    }

    /**
     * 图片高度
     *
     * @return
     */
    public int getHeight() {
        return getImageAttachment().getHeight();
    }

    /**
     * 设置图片高度
     *
     * @param height
     */
    public void setHeight(int height) {
        ImageAttachment imageAttachment = getImageAttachment();
        if (imageAttachment != null) {
            imageAttachment.setHeight(height);
        }
    }

    /**
     * 获取缩略图url
     *
     * @return
     */
    public String getThumbUrl() {
        return getImageAttachment().getThumbUrl();
    }

    /**
     * 是否是用自拍头以原图方式发送的，只针对IOS
     *
     * @return
     */
    public boolean isHdImage() {
        return getImageAttachment().isHdImage();
    }

}
