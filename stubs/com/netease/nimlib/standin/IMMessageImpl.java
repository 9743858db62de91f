/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): the message object MessageBuilder makes and the stores keep. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class IMMessageImpl implements IMMessage {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private String uuid;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private String fromAccount;
    private String fromNick;
    private MsgTypeEnum msgType;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private String content;
    private long time;
    private MsgAttachment attachment;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private CustomMessageConfig config;
    private Map<String, Object> remoteExtension;
    private Map<String, Object> localExtension;
    private String pushContent;
    private Map<String, Object> pushPayload;
    private MemberPushOption memberPushOption;
    private boolean remoteRead;
    private boolean msgAck;
    private boolean sendAck;
    private int teamMsgAckCount;
    private int teamMsgUnAckCount;
    private int fromClientType;
    private NIMAntiSpamOption antiSpamOption;
    private boolean clientAntiSpam;
    private boolean forceUploadFile;
    private boolean inBlackList;
    /** order among messages of the same time */
    long seq = SEQUENCE.incrementAndGet();
    /** text of a received custom attachment no parser could read */
    String rawAttachment;

    public IMMessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.uuid = UUID.randomUUID().toString().replace("-", "");
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.time = System.currentTimeMillis();
        this.fromAccount = NimCore.get().account();
        this.fromClientType = NimCore.CLIENT_TYPE_ANDROID;
    }

    /** A copy of the message as another party (or store) keeps it. */
    IMMessageImpl copy() {
        IMMessageImpl copy = newInstance(sessionId, sessionType, msgType);
        copyInto(copy);
        return copy;
    }

    IMMessageImpl newInstance(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        return new IMMessageImpl(sessionId, sessionType, msgType);
    }

    void copyInto(IMMessageImpl copy) {
        copy.uuid = uuid;
        copy.fromAccount = fromAccount;
        copy.fromNick = fromNick;
        copy.status = status;
        copy.direct = direct;
        copy.content = content;
        copy.time = time;
        copy.attachment = attachment;
        copy.attachStatus = attachStatus;
        copy.config = config;
        copy.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        copy.pushContent = pushContent;
        copy.pushPayload = pushPayload == null ? null : new HashMap<>(pushPayload);
        copy.memberPushOption = memberPushOption;
        copy.msgAck = msgAck;
        copy.fromClientType = fromClientType;
        copy.antiSpamOption = antiSpamOption;
        copy.clientAntiSpam = clientAntiSpam;
        copy.rawAttachment = rawAttachment;
        copy.seq = seq;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    void setRemoteRead(boolean remoteRead) {
        this.remoteRead = remoteRead;
    }

    String sessionKey() {
        return NimCore.sessionKey(sessionId, sessionType);
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public void setFromAccount(String account) {
        this.fromAccount = account;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption pushOption) {
        this.memberPushOption = pushOption;
    }

    @Override
    public boolean isRemoteRead() {
        return remoteRead;
    }

    @Override
    public boolean needMsgAck() {
        return msgAck;
    }

    @Override
    public void setMsgAck() {
        this.msgAck = true;
    }

    @Override
    public boolean hasSendAck() {
        return sendAck;
    }

    /**
     * Nothing in this stub sets the team receipt fields or sendAck, so these getters always give
     * zero and false, while the SDK fills them from the server's team message receipts.
     */
    @Override
    public int getTeamMsgAckCount() {
        return teamMsgAckCount;
    }

    @Override
    public int getTeamMsgUnAckCount() {
        return teamMsgUnAckCount;
    }

    @Override
    public int getFromClientType() {
        return fromClientType;
    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return antiSpamOption;
    }

    @Override
    public void setNIMAntiSpamOption(NIMAntiSpamOption option) {
        this.antiSpamOption = option;
    }

    @Override
    public void setClientAntiSpam(boolean clientAntiSpam) {
        this.clientAntiSpam = clientAntiSpam;
    }

    @Override
    public void setForceUploadFile(boolean forceUploadFile) {
        this.forceUploadFile = forceUploadFile;
    }

    boolean forceUploadFile() {
        return forceUploadFile;
    }

    @Override
    public boolean isInBlackList() {
        return inBlackList;
    }

    @Override
    public String toString() {
        return "IMMessage{" + uuid + ", " + sessionType + "/" + sessionId + ", " + msgType + ", " + direct + ", " + status + "}";
    }
}
