/* Stand-in for the NetEase NIM IM SDK: what a client enters a chat room with. */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class EnterChatRoomData implements Serializable {
    private String roomId;
    private String nick;
    private String avatar;
    private Map<String, Object> extension;
    private Map<String, Object> notifyExtension;
    private boolean independentMode;
    private transient ChatRoomIndependentCallback independentModeCallback;
    private String account;
    private String token;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** nick shown in the room; empty means the account's user name */
    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** member extension, carried by this member's messages */
    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    /** carried by the "member entered" notification the room receives */
    public Map<String, Object> getNotifyExtension() {
        return notifyExtension;
    }

    public void setNotifyExtension(Map<String, Object> notifyExtension) {
        this.notifyExtension = notifyExtension;
    }

    public boolean isIndependentMode() {
        return independentMode;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public ChatRoomIndependentCallback getIndependentModeCallback() {
        return independentModeCallback;
    }

    /**
     * Enter without an IM login. A null or empty account enters anonymously.
     */
    public void setIndependentMode(ChatRoomIndependentCallback callback, String account, String token) {
        this.independentMode = true;
        this.independentModeCallback = callback;
        this.account = account;
        this.token = token;
    }
}
