/*
 * Reads chat-room notification details from the SDK attachment it wraps: the operator, the
 * targets, their nicknames and an extension map. The notification type accessor comes from
 * IMNotificationAttachment. Each getter here casts the same stored attachment to
 * ChatRoomNotificationAttachment and forwards the call, so this class keeps no copy of the values.
 */
package com.nortatec.lib.im.attachment;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.ArrayList;
import java.util.Map;

/**
 * 聊天室系统通知附件，两个成员之间构成： 第一个成员是操作者，第二个和后面的成员是被操作对象。 例如操作者（1）将用户2分配到成员3为管理员类型，那么成员依然是[1,2,3]，类型为CHATROOM_SET_MEMBER_ADMIN
 */

public class IMChatRoomNotificationAttachment extends IMNotificationAttachment {
    public IMChatRoomNotificationAttachment(MsgAttachment attachment) {
        super(attachment);
    }

    private ChatRoomNotificationAttachment getNotificationAttachment() {
        // The cast fails with ClassCastException if the wrapped attachment is a plain
        // NotificationAttachment or any other kind, because
        // IMMsgAttachment.createChatRoomNotificationAttachment performs no type check.
        return (ChatRoomNotificationAttachment) getMsgAttachment();
    }

    /**
     * 通知类消息中涉及的人员列表  As required
     * CHATROOM_KICK_OUT操作被踢的人
     * CHATROOM_MEMBER_TEMP_MUTE_ADD、CHATROOM_MEMBER_TEMP_MUTE_REMOVE被队列禁言的人
     * CHATROOM_SET_MEMBER_ROLE用户之间的角色关系，其他情况为null;比如[2,1]，1是2的管理员
     *
     * @return
     */
    public ArrayList<String> getTargets() {
        return getNotificationAttachment().getTargets();
    }

    /**
     * CHATROOM_KICK_OUT操作被踢的人的昵称
     * CHATROOM_MEMBER_TEMP_MUTE_ADD、CHATROOM_MEMBER_TEMP_MUTE_REMOVE被队列禁言的人的昵称
     * 其他情况为空
     *
     * @return
     */
    public ArrayList<String> getTargetNicks() {
        return getNotificationAttachment().getTargetNicks();
    }


    /**
     * 通知类消息的发起方 As required
     * <p>
     * 如XXX被禁言时，getOperator()是操作者，即管理员（可以是string类型的id），getTargets()是被禁言的人（可以是string类型的id）
     *
     * @return
     */
    public String getOperator() {
        // Read it together with getTargets: the operator is the member who acted, and the targets
        // are the members acted upon.
        return getNotificationAttachment().getOperator();
    }

    /**
     * 通知类消息的发起方的昵称
     *
     * @return
     */
    public String getOperatorNick() {
        return getNotificationAttachment().getOperatorNick();
    }

    /**
     * 通知的扩展字段
     */
    public Map<String, Object> getExtension() {
        // Returns the SDK extension map directly, with no conversion or filtering on this side.
        return getNotificationAttachment().getExtension();
    }
}
