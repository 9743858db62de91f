/*
 * Null-tolerant wrapper around the SDK ChatRoomInfo. When no info object was supplied, each getter
 * except getChatRoomInfo() returns a fixed default and each setter silently does nothing, so such
 * a wrapper behaves as an empty, invalid, unmuted room. Otherwise calls pass straight through to
 * the wrapped object, and setters mutate that shared object in place.
 */
package com.nortatec.lib.im.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import java.util.Map;

/**
 * 聊天室信息类
 */
public class IMChatRoomInfo {

    /**
     * May be null; all accessors check it before use.
     */
    private ChatRoomInfo chatRoomInfo;

    public IMChatRoomInfo(ChatRoomInfo chatRoomInfo) {
        this.chatRoomInfo = chatRoomInfo;
    }

    /**
     * Returns the wrapped object itself, possibly null, so changes made through it show up in this
     * wrapper's getters.
     */
    public ChatRoomInfo getChatRoomInfo() {
        return chatRoomInfo;
    }

    /**
     * 返回聊天室的ID
     *
     * @return roomId
     */
    public String getRoomId() {
        // Empty string rather than null when nothing is wrapped; otherwise the wrapped value is
        // returned unchanged.
        return chatRoomInfo == null ? "" : chatRoomInfo.getRoomId();
    }

    /**
     * 返回聊天室的名字
     *
     * @return name
     */
    public String getName() {
        return chatRoomInfo == null ? "" : chatRoomInfo.getName();
    }

    /**
     * 返回聊天室的公告
     *
     * @return announcement
     */
    public String getAnnouncement() {
        return chatRoomInfo == null ? "" : chatRoomInfo.getAnnouncement();
    }

    /**
     * 返回聊天室的直播地址
     *
     * @return broadcastUrl
     */
    public String getBroadcastUrl() {
        return chatRoomInfo == null ? "" : chatRoomInfo.getBroadcastUrl();
    }

    /**
     * 返回聊天室的创建者账号
     *
     * @return creator
     */
    public String getCreator() {
        return chatRoomInfo == null ? "" : chatRoomInfo.getCreator();
    }

    /**
     * 返回聊天室是否有效
     *
     * @return boolean
     */
    public boolean isValid() {
        // False when nothing is wrapped, so callers need no separate null check.
        return chatRoomInfo != null && chatRoomInfo.isValid();
    }

    /**
     * 获取房间扩展字段map
     *
     * @return extension
     */
    public Map<String, Object> getExtension() {
        // Unlike the string getters, this yields null rather than an empty map when nothing is
        // wrapped.
        return chatRoomInfo == null ? null : chatRoomInfo.getExtension();
    }

    /**
     * 获取房间在线用户
     *
     * @return onlineUserCount
     */
    public int getOnlineUserCount() {
        // Zero when nothing is wrapped.
        return chatRoomInfo == null ? 0 : chatRoomInfo.getOnlineUserCount();
    }

    /**
     * 是否全员禁言
     *
     * @return boolean
     */
    public boolean isMute() {
        // Reads as not muted when nothing is wrapped.
        return chatRoomInfo != null && chatRoomInfo.isMute();
    }

    /**
     * 设置房间id
     *
     * @param roomId roomId
     */
    public void setRoomId(String roomId) {
        // Without a wrapped object the new value is discarded, and later getters still return the
        // empty-string default.
        if (chatRoomInfo != null) {
            chatRoomInfo.setRoomId(roomId);
        }
    }

    /**
     * 设置房间昵称
     *
     * @param name name
     */
    public void setName(String name) {
        if (chatRoomInfo != null) {
            chatRoomInfo.setName(name);
        }
    }

    /**
     * 设置房间公告
     *
     * @param announcement announcement
     */
    public void setAnnouncement(String announcement) {
        if (chatRoomInfo != null) {
            chatRoomInfo.setAnnouncement(announcement);
        }
    }

    /**
     * 设置房间直播地址
     *
     * @param broadcastUrl broadcastUrl
     */
    public void setBroadcastUrl(String broadcastUrl) {
        if (chatRoomInfo != null) {
            chatRoomInfo.setBroadcastUrl(broadcastUrl);
        }
    }

    /**
     * 设置房间创建者ID
     *
     * @param creator creator
     */
    public void setCreator(String creator) {
        if (chatRoomInfo != null) {
            chatRoomInfo.setCreator(creator);
        }
    }

    /**
     * 设置房间是否有效标记位
     *
     * @param validFlag validFlag
     */
    public void setValidFlag(int validFlag) {
        // Takes an int flag while isValid() returns a boolean; how the flag maps is left to the
        // wrapped object.
        if (chatRoomInfo != null) {
            chatRoomInfo.setValidFlag(validFlag);
        }
    }

    /**
     * 设置房间扩展字段map
     *
     * @param extension extension
     */
    public void setExtension(Map<String, Object> extension) {
        if (chatRoomInfo != null) {
            chatRoomInfo.setExtension(extension);
        }
    }

    /**
     * 设置房间在线用户人数
     *
     * @param onlineUserCount onlineUserCount
     */
    public void setOnlineUserCount(int onlineUserCount) {
        if (chatRoomInfo != null) {
            chatRoomInfo.setOnlineUserCount(onlineUserCount);
        }
    }

    /**
     * 设置房间禁言标志
     *
     * @param mute mute
     */
    public void setMute(int mute) {
        // Takes an int, whereas isMute() reports a boolean from the wrapped object.
        if (chatRoomInfo != null) {
            chatRoomInfo.setMute(mute);
        }
    }

    /**
     * 设置房间队列级别
     *
     * @param queueLevel queueLevel
     */
    public void setQueueLevel(int queueLevel) {
        if (chatRoomInfo != null) {
            chatRoomInfo.setQueueLevel(queueLevel);
        }
    }

    /**
     * 返回房间队列级别
     *
     * @return queueLevel
     */
    public int getQueueLevel() {
        // Defaults to 1, not 0, when nothing is wrapped, unlike the other numeric getters.
        return chatRoomInfo == null ? 1 : chatRoomInfo.getQueueLevel();
    }
}
