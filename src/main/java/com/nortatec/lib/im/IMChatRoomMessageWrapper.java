/*
 * Adapts a NIM ChatRoomMessage to the library's own types. Chat-room data such as the extension,
 * config and priority is converted through Utils. General message fields go through an
 * IMMessageWrapper built around the same object, so edits made through either path land on one
 * shared message.
 */
package com.nortatec.lib.im;

import com.nortatec.lib.im.model.IMChatRoomMessageExtension;
import com.nortatec.lib.im.model.IMCustomChatRoomMessageConfig;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;

public class IMChatRoomMessageWrapper {

    private IMMessageWrapper messageWrapper;
    private ChatRoomMessage chatRoomMessage;

    /**
     * A null message is accepted and the inner wrapper then wraps null too. Accessors here then
     * pass null to Utils or return false, and the setter does nothing.
     */
    public IMChatRoomMessageWrapper(ChatRoomMessage message) {
        this.chatRoomMessage = message;
        this.messageWrapper = new IMMessageWrapper(chatRoomMessage);
    }

    public ChatRoomMessage getChatRoomMessage() {
        return chatRoomMessage;
    }

    public IMMessageWrapper getMessageWrapper() {
        return messageWrapper;
    }

    public IMChatRoomMessageExtension getChatRoomMessageExtension() {
        return Utils.transChatRoomMessageExtension(chatRoomMessage == null ? null : chatRoomMessage.getChatRoomMessageExtension());
    }

    public IMCustomChatRoomMessageConfig getChatRoomConfig() {
        return Utils.transCustomChatRoomMessageConfig(chatRoomMessage == null ? null : chatRoomMessage.getChatRoomConfig());
    }

    public void setChatRoomConfig(IMCustomChatRoomMessageConfig config) {
        if (chatRoomMessage != null) {
            CustomChatRoomMessageConfig nimConfig = Utils.transCustomChatRoomMessageConfig(config);
            chatRoomMessage.setChatRoomConfig(nimConfig);
        }
    }

    public boolean isHighPriorityMessage() {
        return chatRoomMessage != null && chatRoomMessage.isHighPriorityMessage();
    }
}
