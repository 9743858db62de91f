/*
 * Wraps a NIM IMMessage and exposes its fields in the library's own types. Reads of enums,
 * attachments and options convert SDK values through Utils, enum helpers or the option classes'
 * trans methods. Writes convert the other way before storing on the wrapped message. A missing
 * wrapped message is tolerated: most getters fall back to an empty string, 0, false or null, and
 * every setter then does nothing.
 */
package com.nortatec.lib.im;

import com.nortatec.lib.im.attachment.IMMsgAttachment;
import com.nortatec.lib.im.constant.IMAttachStatusEnum;
import com.nortatec.lib.im.constant.IMMsgDirectionEnum;
import com.nortatec.lib.im.constant.IMMsgStatusEnum;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.constant.IMSessionTypeEnum;
import com.nortatec.lib.im.model.IMAntiSpamOption;
import com.nortatec.lib.im.model.IMCustomMessageConfig;
import com.nortatec.lib.im.model.IMMemberPushOption;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.io.Serializable;
import java.util.Map;

public class IMMessageWrapper implements Serializable{

    private IMMessage imMessage;

    public IMMessageWrapper(IMMessage message) {
        this.imMessage = message;
    }

    public IMMessage getImMessage() {
        return imMessage;
    }

    public String getUuid() {
        return imMessage != null ? imMessage.getUuid() : "";
    }

    /**
     * Returns false when either wrapper is missing or this one wraps nothing. Otherwise the SDK's
     * isTheSame decides equality on the two underlying messages, not on the wrappers.
     */
    public boolean isTheSame(IMMessageWrapper message) {
        return imMessage != null && message != null && imMessage.isTheSame(message.getImMessage());
    }

    public String getSessionId() {
        return imMessage != null ? imMessage.getSessionId() : "";
    }

    public IMSessionTypeEnum getSessionType() {
        // With no wrapped message, null goes to Utils, so the result in that case depends on its
        // conversion.
        return Utils.transSessionTypeEum(imMessage == null ? null : imMessage.getSessionType());
    }

    public String getFromNick() {
        return imMessage != null ? imMessage.getFromNick() : "";
    }

    public IMMsgTypeEnum getMsgType() {
        return Utils.transMsgTypeEnum(imMessage == null ? null : imMessage.getMsgType());
    }

    public IMMsgStatusEnum getStatus() {
        return Utils.transMsgStatusEnum(imMessage == null ? null : imMessage.getStatus());
    }

    public void setStatus(IMMsgStatusEnum status) {
        if (imMessage != null) {
            MsgStatusEnum nimStatus = Utils.transMsgStatusEnum(status);
            imMessage.setStatus(nimStatus);
        }
    }

    /**
     * Uses the directionOfValue overload that maps the library enum to the SDK's MsgDirectionEnum;
     * getDirect uses the one that maps an SDK value back.
     */
    public void setDirect(IMMsgDirectionEnum directEnum){
        if (imMessage != null) {
            MsgDirectionEnum nim = IMMsgDirectionEnum.directionOfValue(directEnum);
            imMessage.setDirect(nim);
        }
    }

    public IMMsgDirectionEnum getDirect(){
        // A missing message or missing direction counts as outgoing. MsgDirectionEnum.Out is
        // chosen, its getValue result is converted, and so a wrapper of null reports the outgoing
        // direction.
        return IMMsgDirectionEnum.directionOfValue((imMessage == null || imMessage.getDirect() == null ? MsgDirectionEnum.Out : imMessage.getDirect()).getValue());
    }

    public void setContent(String content) {
        if (imMessage != null) {
            imMessage.setContent(content);
        }
    }

    public String getContent() {
        // The empty-string default covers only a missing message; a null content from the SDK is
        // returned as is.
        return imMessage == null ? "" : imMessage.getContent();
    }

    public long getTime() {
        return imMessage == null ? 0 : imMessage.getTime();
    }

    public void setFromAccount(String account) {
        if (imMessage != null) {
            imMessage.setFromAccount(account);
        }
    }

    public String getFromAccount() {
        return imMessage == null ? "" : imMessage.getFromAccount();
    }

    public void setAttachment(IMMsgAttachment attachment) {
        if (imMessage != null) {
            MsgAttachment nimAttachment = Utils.transMsgAttachment(attachment);
            imMessage.setAttachment(nimAttachment);
        }
    }

    /**
     * Returns null without a message. Otherwise Utils converts the attachment, even when the SDK
     * holds none.
     */
    public IMMsgAttachment getAttachment() {
        if (imMessage != null) {
            return Utils.transMsgAttachment(imMessage.getAttachment());
        }
        return null;
    }

    public IMAttachStatusEnum getAttachStatus() {
        // Same fallback shape as getDirect: a missing message or status becomes
        // AttachStatusEnum.def before it is converted by value.
        return IMAttachStatusEnum.statusOfValue((imMessage == null || imMessage.getAttachStatus() == null ? AttachStatusEnum.def : imMessage.getAttachStatus()).getValue());
    }

    public void setAttachStatus(IMAttachStatusEnum status) {
        if (imMessage != null) {
            AttachStatusEnum nimAttachStatus = IMAttachStatusEnum.statusOfValue(status);
            imMessage.setAttachStatus(nimAttachStatus);
        }
    }

    /**
     * Builds a new IMCustomMessageConfig on each call and fills it via trans from the SDK config,
     * even if that config is null. Returns null only when no message is wrapped.
     */
    public IMCustomMessageConfig getConfig() {
        if (imMessage != null) {
            CustomMessageConfig nimConfig = imMessage.getConfig();
            IMCustomMessageConfig messageConfig = new IMCustomMessageConfig();
            messageConfig.trans(nimConfig);
            return messageConfig;
        }
        return null;
    }

    public void setConfig(IMCustomMessageConfig config) {
        if (imMessage != null) {
            // config must be non-null here, because its trans method is called directly to produce
            // the SDK config.
            CustomMessageConfig nimConfig = config.trans();
            imMessage.setConfig(nimConfig);
        }
    }

    public Map<String, Object> getRemoteExtension() {
        // The SDK's map is returned unchanged, or null when no message is wrapped.
        return imMessage != null ? imMessage.getRemoteExtension() : null;
    }

    public void setRemoteExtension(Map<String, Object> remoteExt) {
        if (imMessage != null) {
            imMessage.setRemoteExtension(remoteExt);
        }
    }

    public Map<String, Object> getLocalExtension() {
        return imMessage != null ? imMessage.getLocalExtension() : null;
    }

    public void setLocalExtension(Map<String, Object> localExtension) {
        if (imMessage != null) {
            imMessage.setLocalExtension(localExtension);
        }
    }

    public String getPushContent() {
        return imMessage != null ? imMessage.getPushContent() : "";
    }

    public void setPushContent(String pushContent) {
        if (imMessage != null) {
            imMessage.setPushContent(pushContent);
        }
    }

    public Map<String, Object> getPushPayload() {
        return imMessage != null ? imMessage.getPushPayload() : null;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        if (imMessage != null) {
            imMessage.setPushPayload(pushPayload);
        }
    }

    /**
     * Unlike getConfig, this always returns a new IMMemberPushOption, filled via trans from null
     * when no message is wrapped.
     */
    public IMMemberPushOption getMemberPushOption() {
        MemberPushOption nimOption = imMessage != null ? imMessage.getMemberPushOption() : null;
        IMMemberPushOption memberPushOption = new IMMemberPushOption();
        memberPushOption.trans(nimOption);
        return memberPushOption;
    }

    public void setMemberPushOption(IMMemberPushOption option) {
        if (imMessage != null) {
            // A null option is stored as null rather than converted.
            MemberPushOption nimOption = option != null ? option.trans() : null;
            imMessage.setMemberPushOption(nimOption);
        }
    }

    public boolean isRemoteRead() {
        return imMessage != null && imMessage.isRemoteRead();
    }

    public boolean needMsgAck() {
        return imMessage != null && imMessage.needMsgAck();
    }

    public void setMsgAck() {
        if (imMessage != null) {
            imMessage.setMsgAck();
        }
    }

    public boolean hasSendAck()
    {
        return imMessage != null && imMessage.hasSendAck();
    }

    public int getTeamMsgAckCount() {
        // Returns 0 without a message, which cannot be told apart from a real count of zero.
        return imMessage != null ? imMessage.getTeamMsgAckCount() : 0;
    }

    public int getTeamMsgUnAckCount() {
        return imMessage != null ? imMessage.getTeamMsgUnAckCount() : 0;
    }

    public int getFromClientType() {
        return imMessage != null ? imMessage.getFromClientType() : 0;
    }



    /**
     * Mirrors getConfig: a fresh option filled via trans on each call, or null when nothing is
     * wrapped.
     */
    public IMAntiSpamOption getIMAntiSpamOption(){
        if (imMessage != null) {
            NIMAntiSpamOption nimAntiSpamOption = imMessage.getNIMAntiSpamOption();
            IMAntiSpamOption antiSpamOption = new IMAntiSpamOption();
            antiSpamOption.trans(nimAntiSpamOption);
            return antiSpamOption;
        }
        return null;
    }

    public void setIMAntiSpamOption(IMAntiSpamOption option){
        if (imMessage != null) {
            NIMAntiSpamOption nimOption = option != null ? option.trans() : null;
            imMessage.setNIMAntiSpamOption(nimOption);
        }
    }

    public void setClientAntiSpam(boolean clientAntiSpam)
    {
        if (imMessage != null) {
            imMessage.setClientAntiSpam(clientAntiSpam);
        }
    }



    public void setForceUploadFile(boolean forceUploadFile)
    {
        if (imMessage != null) {
            imMessage.setForceUploadFile(forceUploadFile);
        }
    }


    /**
     * Package-private, so only classes in this package can query the blacklist flag.
     */
    boolean isInBlackList()
    {
        return imMessage != null && imMessage.isInBlackList();
    }
}
