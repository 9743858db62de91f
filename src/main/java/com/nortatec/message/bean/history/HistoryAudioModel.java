/*
 * Holds one history voice message as four strings: server id, audio address, duration and time.
 * None of them is parsed here.
 */
package com.nortatec.message.bean.history;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 历史语音消息体
 */
public class HistoryAudioModel extends BaseModel {

    /**
     * 服务端消息 id，用来标记正在播放的条目
     */
    private String msgIdServer;

    private String audioUrl;

    /**
     * 时长，毫秒数字符串
     */
    private String duration;

    /**
     * 毫秒时间戳字符串
     */
    private String time;

    public String getMsgIdServer() {
        return msgIdServer;
    }

    public void setMsgIdServer(String msgIdServer) {
        this.msgIdServer = msgIdServer;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Needs parsing before use; for example "3500" is 3500 ms, which is 3.5 seconds.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Parse it as a long, not an int, because millisecond timestamps are larger than the int
     * maximum of about 2.1 billion.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
