/*
 * Holds the inner ext object as two raw strings. Nothing here checks chatType or parses content,
 * so decoding the card is left to the caller.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 消息扩展字段中嵌套的 ext：chatType 与 content
 */
public class MessageRemoteExtensionModel extends BaseModel {

    private String chatType;

    /**
     * 卡片内容，通常为 JSON 字符串
     */
    private String content;

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
