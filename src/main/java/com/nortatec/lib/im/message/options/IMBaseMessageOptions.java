/*
 * Plain mutable holder of settings common to every message options subclass. Fields are public and
 * unchecked, so a null session id or content passes through as is. isResend defaults to false and,
 * together with callback, is read by IMMessageBuilder.createSender().
 */
package com.nortatec.lib.im.message.options;

import com.nortatec.lib.im.callback.IMRequestCallback;
import com.nortatec.lib.im.model.IMCustomMessageConfig;

import java.util.Map;

/**
 * 基础消息配置类
 */
public class IMBaseMessageOptions {

    /**
     * 会话Id
     */
    public String sessionId;
    /**
     * 消息内容
     */
    public String content;
    /**
     * 远程扩展字段
     */
    public Map<String, Object> remoteExtension;
    /**
     * 自定义消息配置信息
     */
    public IMCustomMessageConfig customMessageConfig;
    /**
     * 是否为重发消息
     */
    public boolean isResend = false;
    /**
     * 消息发送回调
     */
    public IMRequestCallback<Void> callback;

    public IMBaseMessageOptions() {
    }
}
