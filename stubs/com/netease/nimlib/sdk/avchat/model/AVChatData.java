/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): what joining a
 * channel answers: the channel's name, the session id and the media type.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatData {

    private final long chatId;
    private final String channelName;
    private final AVChatType chatType;

    public AVChatData(long chatId, String channelName, AVChatType chatType) {
        this.chatId = chatId;
        this.channelName = channelName;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public String getChannelName() {
        return channelName;
    }

    public AVChatType getChatType() {
        return chatType;
    }
}
