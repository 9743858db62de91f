/* Stand-in for the NetEase NIM IM SDK: sending, storing and querying P2P / team messages and recent contacts. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** setChattingAccount: messages of every session count as read at once */
    String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** setChattingAccount: no session is open */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** The open session: its received messages add no unread count (and its count is cleared). */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /** Messages of the anchor's session, oldest first. */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean includeAnchor);

    /** As queryMessageListEx, only the given types, and not past toTime (0: no bound). */
    InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                              QueryDirectionEnum direction, int limit, boolean includeAnchor);

    /** Tells the sender of a received P2P message that it (and all before it) has been read. */
    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    void updateIMMessageStatus(IMMessage message);

    /** Most recent first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    int getTotalUnreadCount();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void clearAllUnreadCount();

    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    InvocationFuture<Void> revokeMessage(IMMessage message);

    /** Stores a message (not sent) with the given time; notify hands it to observeReceiveMessage. */
    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    void deleteChattingHistory(IMMessage message);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
