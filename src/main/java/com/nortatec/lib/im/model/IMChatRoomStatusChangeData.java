/*
 * Immutable pairing of a connection status with its room id; both final fields are set once in the
 * constructor.
 */
package com.nortatec.lib.im.model;

/**
 * 聊天室状态改变时的数据
 */
public class IMChatRoomStatusChangeData {

    /**
     * 标识连接状态
     */
    public final IMStatusCode status;
    /**
     * 房间id
     */
    public final String roomId;

    public IMChatRoomStatusChangeData(IMStatusCode status, String roomId) {
        this.status = status;
        this.roomId = roomId;
    }
}
