/*
 * Builds an SDK RevokeMsgNotification from this library's message wrapper plus the revoking
 * account, custom text and notification type. The getters read those values back, and the stored
 * SDK message is turned back into a wrapper through Utils.transMessage.
 */
package com.nortatec.lib.im.model;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

/**
 * 云信 [RevokeMsgNotification] 配置封装
 */

public class IMRevokeMsgNotification {

    /**
     * Set once in the constructor and never replaced.
     */
    private RevokeMsgNotification mRevokeMsgNotification;

    /**
     * revokeMessage must not be null, because getImMessage is called on it directly.
     */
    public IMRevokeMsgNotification(IMMessageWrapper revokeMessage, String revokeAccount,
                                   String customInfo, int notificationType) {
        mRevokeMsgNotification = new RevokeMsgNotification(revokeMessage.getImMessage(),
                revokeAccount, customInfo, notificationType);
    }

    /**
     * 获取撤回时的消息体
     *
     * @return
     */
    public IMMessageWrapper getMessageWrapper() {
        // Returns null when the notification holds no message. Otherwise the SDK message is
        // converted through Utils.transMessage on each call.
        if (mRevokeMsgNotification.getMessage() == null) {
            return null;
        }
        return Utils.transMessage(mRevokeMsgNotification.getMessage());

    }


    /**
     * 撤回方的accid
     *
     * @return
     */
    public String getRevokeAccount() {
        if (mRevokeMsgNotification == null) {
            return null;
        }
        return mRevokeMsgNotification.getRevokeAccount();
    }


    /**
     * 撤回方的自定义的通知消息
     *
     * @return
     */
    public String getCustomInfo() {
        if (mRevokeMsgNotification == null) {
            return null;
        }
        return mRevokeMsgNotification.getCustomInfo();
    }


    /**
     * 获取撤回通知的类型
     *
     * @return
     */
    public int getNotificationType() {
        if (mRevokeMsgNotification == null) {
            return 0;
        }
        return mRevokeMsgNotification.getNotificationType();
    }

}
