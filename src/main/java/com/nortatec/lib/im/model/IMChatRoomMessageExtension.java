/*
 * Wraps the SDK ChatRoomMessageExtension, which holds a sender's nick, avatar and extension
 * snapshots plus a role-info timestamp. The no-argument constructor creates a fresh SDK extension,
 * so setters take effect at once. The other constructor may receive null, in which case getters
 * return empty strings, 0L or null and setters are ignored.
 */
package com.nortatec.lib.im.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;

import java.util.Map;

/**
 * 聊天室消息扩展类
 */
public class IMChatRoomMessageExtension {

    /**
     * Non-null when built with the no-argument constructor; may be null only through the wrapping
     * constructor.
     */
    private ChatRoomMessageExtension chatRoomMessageExtension;

    public IMChatRoomMessageExtension(ChatRoomMessageExtension chatRoomMessageExtension) {
        this.chatRoomMessageExtension = chatRoomMessageExtension;
    }

    public IMChatRoomMessageExtension() {
        // Starts with a new empty SDK extension rather than null, so values set afterwards are
        // kept instead of dropped.
        this.chatRoomMessageExtension = new ChatRoomMessageExtension();
    }

    /**
     * 返回用户角色信息更新时间戳
     *
     * @return roleInfoTimeTag
     */
    public long getRoleInfoTimeTag() {
        // 0L when nothing is wrapped.
        return chatRoomMessageExtension == null ? 0L : chatRoomMessageExtension.getRoleInfoTimeTag();
    }

    /**
     * 设置用户角色信息更新时间戳
     *
     * @param roleInfoTimeTag roleInfoTimeTag
     */
    public void setRoleInfoTimeTag(long roleInfoTimeTag) {
        if (chatRoomMessageExtension != null) {
            chatRoomMessageExtension.setRoleInfoTimeTag(roleInfoTimeTag);
        }
    }

    /**
     * 获取消息发送者的昵称快照
     *
     * @return senderNick
     */
    public String getSenderNick() {
        // Empty string when nothing is wrapped.
        return chatRoomMessageExtension == null ? "" : chatRoomMessageExtension.getSenderNick();
    }

    /**
     * 设置消息发送者的昵称快照
     *
     * @param senderNick senderNick
     */
    public void setSenderNick(String senderNick) {
        if (chatRoomMessageExtension != null) {
            chatRoomMessageExtension.setSenderNick(senderNick);
        }
    }

    /**
     * 获取消息发送者的头像快照
     *
     * @return senderAvatar
     */
    public String getSenderAvatar() {
        return chatRoomMessageExtension == null ? "" : chatRoomMessageExtension.getSenderAvatar();
    }

    /**
     * 设置消息发送者的头像快照
     *
     * @param senderAvatar senderAvatar
     */
    public void setSenderAvatar(String senderAvatar) {
        if (chatRoomMessageExtension != null) {
            chatRoomMessageExtension.setSenderAvatar(senderAvatar);
        }
    }

    /**
     * 获取消息发送者的扩展快照
     *
     * @return senderExtension
     */
    public Map<String, Object> getSenderExtension() {
        // Null, not an empty map, when nothing is wrapped, unlike the empty-string nick and avatar
        // getters.
        return chatRoomMessageExtension == null ? null : chatRoomMessageExtension.getSenderExtension();
    }

    /**
     * 设置消息发送者的扩展快照
     *
     * @param senderExtension senderExtension
     */
    public void setSenderExtension(Map<String, Object> senderExtension) {
        if (chatRoomMessageExtension != null) {
            chatRoomMessageExtension.setSenderExtension(senderExtension);
        }
    }
}
