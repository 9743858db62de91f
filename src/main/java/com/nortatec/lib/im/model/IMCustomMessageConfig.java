/*
 * Mirrors the eight switches of the SDK's CustomMessageConfig as public booleans, all defaulting
 * to true, and copies them in both directions. trans(CustomMessageConfig) loads the fields from an
 * SDK object, and trans() builds a new SDK object from them. A config can therefore be read in,
 * edited here and turned back into the SDK form for sending.
 */
package com.nortatec.lib.im.model;

import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;

import java.io.Serializable;

/**
 * 云信 [CustomMessageConfig] 配置封装
 */

public class IMCustomMessageConfig implements Serializable {

    /**
     * These key constants are copied from the SDK's keys when the class loads. They are not final,
     * so reassigning one changes only this copy.
     */
    public static String KEY_ENABLE_HISTORY = CustomMessageConfig.KEY_ENABLE_HISTORY;
    public static String KEY_ENABLE_ROAMING = CustomMessageConfig.KEY_ENABLE_ROAMING;
    public static String KEY_ENABLE_SELF_SYNC = CustomMessageConfig.KEY_ENABLE_SELF_SYNC;
    public static String KEY_ENABLE_PUSH = CustomMessageConfig.KEY_ENABLE_PUSH;
    public static String KEY_ENABLE_PERSIST = CustomMessageConfig.KEY_ENABLE_PERSIST;
    public static String KEY_ENABLE_PUSH_NICK = CustomMessageConfig.KEY_ENABLE_PUSH_NICK;
    public static String KEY_ENABLE_UNREAD_COUNT = CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT;
    public static String KEY_ENABLE_ROUTE = CustomMessageConfig.KEY_ENABLE_ROUTE;

    /**
     * Whether the message is kept in history. Like every other switch here, it defaults to true.
     */
    public boolean enableHistory = true;

    /**
     * 该自定义消息是否存云端，默认为true
     */
    public boolean enableRoaming = true;

    /**
     * 该消息是否需要发送给自己的其他端，默认为true
     */
    public boolean enableSelfSync = true;

    /**
     * 该消息是否需要推送
     */
    public boolean enablePush = true;

    /**
     * 该消息推送时是否需要推送昵称
     */
    public boolean enablePushNick = true;

    /**
     * 是否计入未读计数，默认为true
     */
    public boolean enableUnreadCount = true;

    /**
     * 该消息是否需要抄送
     */
    public boolean enableRoute = true;

    /**
     * 该消息是否需要离线存储
     */
    public boolean enablePersist = true;

    /**
     * Overwrites all eight fields from the SDK object. A null argument leaves every field at its
     * current value rather than resetting it to true.
     */
    public void trans(CustomMessageConfig customMessageConfig) {
        if (customMessageConfig == null) {
            return;
        }
        this.enableHistory = customMessageConfig.enableHistory;
        this.enableRoaming = customMessageConfig.enableRoaming;
        this.enableSelfSync = customMessageConfig.enableSelfSync;
        this.enablePush = customMessageConfig.enablePush;
        this.enablePushNick = customMessageConfig.enablePushNick;
        this.enableUnreadCount = customMessageConfig.enableUnreadCount;
        this.enableRoute = customMessageConfig.enableRoute;
        this.enablePersist = customMessageConfig.enablePersist;
    }

    /**
     * Returns a new SDK object on each call, with all eight primitive flags copied across. Editing
     * the result afterwards does not change this instance, and editing this instance does not
     * change the result.
     */
    public CustomMessageConfig trans() {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = this.enableHistory;
        config.enableRoaming = this.enableRoaming;
        config.enableSelfSync = this.enableSelfSync;
        config.enablePush = this.enablePush;
        config.enablePushNick = this.enablePushNick;
        config.enableUnreadCount = this.enableUnreadCount;
        config.enableRoute = this.enableRoute;
        config.enablePersist = this.enablePersist;
        return config;
    }
}
