/* Stand-in for the NetEase NIM IM SDK: notice that a message was revoked by its sender. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class RevokeMsgNotification implements Serializable {
    private final IMMessage message;
    private final String revokeAccount;
    private final String customInfo;
    private final int notificationType;

    public RevokeMsgNotification(IMMessage message, String revokeAccount, String customInfo, int notificationType) {
        this.message = message;
        this.revokeAccount = revokeAccount;
        this.customInfo = customInfo;
        this.notificationType = notificationType;
    }

    /** the revoked message, as the receiving side had it */
    public IMMessage getMessage() {
        return message;
    }

    public String getRevokeAccount() {
        return revokeAccount;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public int getNotificationType() {
        return notificationType;
    }
}
