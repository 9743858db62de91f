/*
 * Holds one history text message as its content and a time string, both null until set.
 */
package com.nortatec.message.bean.history;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 历史文本消息体
 */
public class HistoryTextModel extends BaseModel {

    private String content;

    /**
     * 毫秒时间戳字符串
     */
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Parse it as a long, not an int, because millisecond timestamps pass the int maximum.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
