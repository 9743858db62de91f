/*
 * Wraps the NIM SDK's chat-room custom message config so callers can read and set its skip-history
 * flag without using the SDK type. The no-argument constructor creates a fresh SDK config, while
 * the other constructor adopts one supplied by the caller.
 */
package com.nortatec.lib.im.model;

import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;

import java.io.Serializable;

/**
 * 云信 [CustomChatRoomMessageConfig] 配置封装
 */

public class IMCustomChatRoomMessageConfig implements Serializable {

    private CustomChatRoomMessageConfig customChatRoomMessageConfig;

    public IMCustomChatRoomMessageConfig() {
        customChatRoomMessageConfig = new CustomChatRoomMessageConfig();
    }

    /**
     * Stores the given object as is and accepts null. With null, skipHistory returns false and
     * setSkipHistory does nothing.
     */
    public IMCustomChatRoomMessageConfig(CustomChatRoomMessageConfig customChatRoomMessageConfig) {
        this.customChatRoomMessageConfig = customChatRoomMessageConfig;
    }

    public CustomChatRoomMessageConfig getCustomChatRoomMessageConfig() {
        return customChatRoomMessageConfig;
    }

    /**
     * 该消息是否跳过历史记录
     * @return boolean   true:跳过历史记录；未设置配置时为false
     */
    public boolean skipHistory() {
        if (customChatRoomMessageConfig != null) {
            return customChatRoomMessageConfig.skipHistory;
        }
        return false;
    }

    /**
     * Writes straight into the wrapped SDK object, so the change also shows through
     * getCustomChatRoomMessageConfig.
     */
    public void setSkipHistory(boolean skipHistory) {
        if (customChatRoomMessageConfig != null) {
            customChatRoomMessageConfig.skipHistory = skipHistory;
        }
    }
}
