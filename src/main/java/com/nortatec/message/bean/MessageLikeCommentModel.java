/*
 * Holds one like or comment notification: its id, read flag, push time, cover, a raw params text
 * and an expand flag. The params text is never decoded here, so the caller does the parsing. The
 * expand flag sits in memory next to the server fields.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 点赞/评论消息：params 为 MessageLikeCommentParams 的 JSON 字符串
 */
public class MessageLikeCommentModel extends BaseModel {

    private int msgId;

    /**
     * 1 为已读
     */
    private int isRead;

    /**
     * 推送时间，秒或毫秒时间戳
     */
    private long pushTime;

    /**
     * 被评论或被点赞内容的封面
     */
    private String cover;

    /**
     * MessageLikeCommentParams 的 JSON 字符串
     */
    private String params;

    /**
     * 列表中“我的评论”是否展开，只在本地使用
     */
    private boolean expand;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * An unset flag reads 0, so the item counts as unread until the server sends 1.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * The unit varies, so any formatter must tell seconds from milliseconds itself. An unset value
     * reads 0.
     */
    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Defaults to false, so every item starts collapsed.
     */
    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
