/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): the chat room message object ChatRoomMessageBuilder makes and the rooms keep. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Copies made through copyInto share the extension and config objects with the original. The
 * private highPriority field has no setter and starts false, so isHighPriorityMessage always
 * returns false here.
 */
public class ChatRoomMessageImpl extends IMMessageImpl implements ChatRoomMessage {
    private ChatRoomMessageExtension chatRoomMessageExtension;
    private CustomChatRoomMessageConfig chatRoomConfig;
    private boolean highPriority;

    public ChatRoomMessageImpl(String roomId, MsgTypeEnum msgType) {
        super(roomId, SessionTypeEnum.ChatRoom, msgType);
    }

    @Override
    IMMessageImpl newInstance(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        return new ChatRoomMessageImpl(sessionId, msgType);
    }

    @Override
    void copyInto(IMMessageImpl copy) {
        super.copyInto(copy);
        ChatRoomMessageImpl roomCopy = (ChatRoomMessageImpl) copy;
        roomCopy.chatRoomMessageExtension = chatRoomMessageExtension;
        roomCopy.chatRoomConfig = chatRoomConfig;
        roomCopy.highPriority = highPriority;
    }

    void setChatRoomMessageExtension(ChatRoomMessageExtension extension) {
        this.chatRoomMessageExtension = extension;
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }

    @Override
    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return chatRoomConfig;
    }

    @Override
    public void setChatRoomConfig(CustomChatRoomMessageConfig config) {
        this.chatRoomConfig = config;
    }

    @Override
    public boolean isHighPriorityMessage() {
        return highPriority;
    }
}
