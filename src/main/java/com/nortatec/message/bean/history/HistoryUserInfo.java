/*
 * Holds the sender of a history message: account, nickname and avatar address, each a plain string
 * with no validation.
 */
package com.nortatec.message.bean.history;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 历史消息的发送者
 */
public class HistoryUserInfo extends BaseModel {

    /**
     * 发送者的云信账号
     */
    private String sessionId;

    private String userNick;

    private String userAvatar;

    /**
     * Null until set, so when comparing accounts, call equals on the known account to avoid a null
     * dereference.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
