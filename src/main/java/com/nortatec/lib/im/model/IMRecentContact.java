/*
 * Wraps an SDK RecentContact and presents its fields in this library's types. Session type,
 * message type, message status and the attachment go through Utils converters, and the remaining
 * fields pass straight through. Getters return a fallback when no contact was given, and setters
 * then do nothing. When a contact is present, setters write into the wrapped SDK object itself, so
 * changes show through getRecentContact.
 */
package com.nortatec.lib.im.model;

import com.nortatec.lib.im.attachment.IMMsgAttachment;
import com.nortatec.lib.im.constant.IMMsgStatusEnum;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.constant.IMSessionTypeEnum;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
 * 云信 [RecentContact] 配置封装
 */

public class IMRecentContact {

    private RecentContact recentContact;

    /**
     * Null is accepted, and every method below then takes its null branch.
     */
    public IMRecentContact(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public RecentContact getRecentContact() {
        return recentContact;
    }

    /**
     * 获取联系人帐号
     *
     * @return
     */
    public String getContactId() {
        if (recentContact == null) {
            return "";
        }
        return recentContact.getContactId();
    }


    /**
     * 获取最近一条消息的发送方帐号
     *
     * @return
     */
    public String getFromAccount() {
        if (recentContact == null) {
            return "";
        }
        return recentContact.getFromAccount();
    }

    /**
     * 获取最近一条消息的发送方昵称
     *
     * @return
     */
    public String getFromNick() {
        if (recentContact == null) {
            return "";
        }
        return recentContact.getFromNick();
    }

    /**
     * 获取会话类型
     *
     * @return
     */
    public IMSessionTypeEnum getSessionType() {
        if (recentContact == null) {
            // A missing contact gives IMSessionTypeEnum.None without calling the converter.
            return IMSessionTypeEnum.None;
        }
        return Utils.transSessionTypeEum(recentContact.getSessionType());
    }


    /**
     * 获取最后一条会话消息的uuid
     *
     * @return
     */
    public String getRecentMessageId() {
        if (recentContact == null) {
            return "";
        }
        return recentContact.getRecentMessageId();
    }


    /**
     * 获取消息的类型
     *
     * @return
     */
    public IMMsgTypeEnum getMsgType() {
        if (recentContact == null) {
            // Fallback of undef for a missing contact, without calling the converter.
            return IMMsgTypeEnum.undef;
        }
        return Utils.transMsgTypeEnum(recentContact.getMsgType());
    }


    /**
     * 获取消息的发送状态
     *
     * @return
     */
    public IMMsgStatusEnum getMsgStatus() {
        if (recentContact == null) {
            // A missing contact reports draft, the same value a real draft message would report.
            return IMMsgStatusEnum.draft;
        }
        return Utils.transMsgStatusEnum(recentContact.getMsgStatus());
    }

    /**
     * 设置消息的发送状态
     */
    public void setMsgStatus(IMMsgStatusEnum imStatus) {
        if (recentContact != null) {
            // The library status is converted back to the SDK enum before being stored. Without a
            // contact, the call has no effect.
            MsgStatusEnum status = Utils.transMsgStatusEnum(imStatus);
            recentContact.setMsgStatus(status);
        }
    }

    /**
     * 获取会话未读消息数
     *
     * @return
     */
    public int getUnreadCount() {
        if (recentContact == null) {
            return 0;
        }
        return recentContact.getUnreadCount();
    }


    /**
     * 获取展现内容
     *
     * @return
     */
    public String getContent() {
        if (recentContact == null) {
            return "";
        }
        return recentContact.getContent();
    }


    /**
     * 获取会话的更新时间
     *
     * @return
     */
    public long getTime() {
        if (recentContact == null) {
            return 0;
        }
        return recentContact.getTime();
    }


    /**
     * 获取消息附件
     *
     * @return
     */
    public IMMsgAttachment getAttachment() {
        // Unlike the other getters, the null case still goes through Utils.transMsgAttachment,
        // which decides the result for a null attachment.
        return Utils.transMsgAttachment(recentContact == null ? null : recentContact.getAttachment());
    }

    /**
     * 设置客户端标记
     */
    public void setTag(long tag){
        // Ignored without a contact, and getTag then returns 0.
        if(recentContact != null){
            recentContact.setTag(tag);
        }
    }

    /**
     * 获取客户端标记
     */
    public long getTag(){
        if(recentContact == null){
            return 0;
        }else {
            return recentContact.getTag();
        }
    }

    /**
     * 获取扩展字段
     */
    public Map<String, Object> getExtension(){
       // Returns null rather than an empty map when there is no contact.
       return recentContact == null ? null : recentContact.getExtension();
    }

    public void setExtension(Map<String, Object> extension){
        // Writes into the wrapped contact only when one is present; otherwise the map is dropped.
        if(recentContact != null){
            recentContact.setExtension(extension);
        }
    }
}
