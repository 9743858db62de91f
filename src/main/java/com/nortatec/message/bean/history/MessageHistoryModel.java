/*
 * Carries one server-side history message: an int kind, a direction flag, the sender's
 * HistoryUserInfo, and a body left as an unparsed JSON string. The body is only meaningful once
 * read according to messageType.
 */
package com.nortatec.message.bean.history;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 一条服务端历史消息：messageType 1 文本、2 语音、3 图片、4 视频、5 自定义；messageStatus 1 为自己发出（右侧）
 */
public class MessageHistoryModel extends BaseModel {

    /**
     * Stays 0 when never set, which matches none of the listed kinds 1 to 5; any other value is
     * stored as given.
     */
    private int messageType;

    private int messageStatus;

    /**
     * 消息体 JSON 字符串，按 messageType 解析为 History*Model 或卡片
     */
    private String messageBody;

    private HistoryUserInfo userInfo;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public HistoryUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(HistoryUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
