/* Stand-in for the NetEase NIM IM SDK: the answer to entering a chat room. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

import java.io.Serializable;

/**
 * Immutable answer to entering a room: room id, account, result code, status, room info and member
 * record.
 */
public class EnterChatRoomResultData implements Serializable {
    private final String roomId;
    private final String account;
    private final int resCode;
    private final StatusCode status;
    private final ChatRoomInfo roomInfo;
    private final ChatRoomMember member;

    public EnterChatRoomResultData(String roomId, String account, int resCode, StatusCode status,
                                   ChatRoomInfo roomInfo, ChatRoomMember member) {
        this.roomId = roomId;
        this.account = account;
        this.resCode = resCode;
        this.status = status;
        this.roomInfo = roomInfo;
        this.member = member;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }

    public int getResCode() {
        return resCode;
    }

    public StatusCode getStatus() {
        return status;
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public ChatRoomMember getMember() {
        return member;
    }
}
