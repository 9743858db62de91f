/*
 * A plain bean for a room id and a pull-stream address; the getters return the stored values
 * unchanged, so either one is null until it is set.
 */
package com.nortatec.app.livechat.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 直播间信息，由 H5 页面通过 JD_SyncChatRoomInfo 同步：聊天室 id（也是连麦的音视频频道名）和拉流地址。
 */
public class AVChatRoomInfo extends BaseModel {

    // 聊天室id
    private String roomId;
    // 拉流地址
    private String broadcastUrl;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getBroadcastUrl() {
        return broadcastUrl;
    }

    public void setBroadcastUrl(String broadcastUrl) {
        this.broadcastUrl = broadcastUrl;
    }
}
