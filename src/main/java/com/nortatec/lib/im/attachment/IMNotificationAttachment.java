/*
 * Reads and sets the notification type of the SDK NotificationAttachment it wraps, and
 * IMChatRoomNotificationAttachment extends it with chat-room details.
 */
package com.nortatec.lib.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

/**
 * im通知附件
 */

public class IMNotificationAttachment extends IMMsgAttachment {
    public IMNotificationAttachment(MsgAttachment attachment) {
        super(attachment);
    }

    private NotificationAttachment getNotificationAttachment() {
        // The cast is only checked when this runs, so a non-notification attachment throws
        // ClassCastException here.
        return (NotificationAttachment) getMsgAttachment();
    }

    /**
     * 获取通知类型
     *
     * @return
     */
    public NotificationType getType() {
        return getNotificationAttachment().getType();
    }

    /**
     * 设置通知类型
     *
     * @param notificationType
     */
    public void setType(NotificationType notificationType) {
        NotificationAttachment notificationAttachment = getNotificationAttachment();
        // When no attachment is wrapped, the type change is skipped.
        if (notificationAttachment != null) {
            notificationAttachment.setType(notificationType);
        }
    }
}
