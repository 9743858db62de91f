/* Stand-in for the NetEase NIM IM SDK: per-message switches of a chat room message. */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class CustomChatRoomMessageConfig implements Serializable {
    /** true: the message is not kept in the room's history */
    public boolean skipHistory = false;
}
