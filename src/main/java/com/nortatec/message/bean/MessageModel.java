/*
 * Holds one message centre entry: its id and type, display text and cover, push time, read flag,
 * and the data used to navigate when it is tapped. Navigation is given by newUrl or, when that is
 * absent, by navigate plus params. Nothing here chooses between them, so the caller must check
 * newUrl first. showTime is a list-display flag kept next to the server fields.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 通知、优惠券、物流等消息中心消息
 */
public class MessageModel extends BaseModel {

    private int msgId;

    /**
     * 消息类型，见 MsgType
     */
    private int type;

    private String title;

    private String content;

    private String cover;

    /**
     * 推送时间，秒或毫秒时间戳
     */
    private long pushTime;

    /**
     * 1 为已读，其他值为未读
     */
    private int isRead;

    /**
     * 点击时打开的路由地址，可为空
     */
    private String newUrl;

    /**
     * 没有 newUrl 时，RN 页面名称
     */
    private String navigate;

    /**
     * navigate 的参数（JSON 字符串）；物流消息为物流详情的参数
     */
    private String params;

    /**
     * 消息来源
     */
    private String form;

    /**
     * 列表中是否在该条上方显示时间，只在本地使用
     */
    private boolean showTime;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * Returns the raw int without checking it against MsgType, so unknown codes pass through
     * unchanged.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    /**
     * An unset flag reads 0, so a message without the field counts as unread.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * May be null or empty; in that case callers fall back to navigate and params.
     */
    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public String getNavigate() {
        return navigate;
    }

    public void setNavigate(String navigate) {
        this.navigate = navigate;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Raw source text; no code here reads or checks it.
     */
    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    /**
     * Defaults to false, so a message shows no time above it until something sets this flag.
     */
    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
