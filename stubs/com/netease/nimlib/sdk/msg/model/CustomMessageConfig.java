/* Stand-in for the NetEase NIM IM SDK: per-message switches (history, roaming, push, unread count...). All default to true. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public static final String KEY_ENABLE_HISTORY = "enableHistory";
    public static final String KEY_ENABLE_ROAMING = "enableRoaming";
    public static final String KEY_ENABLE_SELF_SYNC = "enableSelfSync";
    public static final String KEY_ENABLE_PUSH = "enablePush";
    public static final String KEY_ENABLE_PERSIST = "enablePersist";
    public static final String KEY_ENABLE_PUSH_NICK = "enablePushNick";
    public static final String KEY_ENABLE_UNREAD_COUNT = "enableUnreadCount";
    public static final String KEY_ENABLE_ROUTE = "enableRoute";

    /** kept in the server's history (and so returned to the other side's history queries) */
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enablePush = true;
    public boolean enablePushNick = true;
    /** counts toward the receiver's unread count */
    public boolean enableUnreadCount = true;
    public boolean enableRoute = true;
    /** kept at all once delivered; false makes it a transient message */
    public boolean enablePersist = true;
}
