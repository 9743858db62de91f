/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): P2P messages of the logged-in account: sending
 * through IMServer, the account's stored messages, recent contacts and unread counts. */
package com.netease.nimlib.standin;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves P2P messaging for the logged-in account. It reads and writes that account's store in
 * IMServer under NimCore.LOCK, and it finishes its work before it returns the future. The NIM SDK,
 * by contrast, answers these calls asynchronously once its servers reply.
 */
final class MsgServiceImpl implements MsgService, MsgServiceObserve {
    private final NimCore core;

    MsgServiceImpl(NimCore core) {
        this.core = core;
    }

    private static IMServer server() {
        return IMServer.get();
    }

    /** The logged-in account's store, or null. */
    private IMServer.AccountStore myStore() {
        String account = core.account();
        return account == null ? null : server().store(account);
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (!(message instanceof IMMessageImpl) || message instanceof ChatRoomMessage
                || TextUtils.isEmpty(message.getSessionId())) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        IMMessageImpl m = (IMMessageImpl) message;
        int code;
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            if (store == null) {
                m.setStatus(MsgStatusEnum.fail);
                return Future.failed(Codes.FORBIDDEN);
            }
            m.setFromAccount(store.account);
            m.setFromNick(server().nameOf(store.account));
            m.setDirect(MsgDirectionEnum.Out);
            m.setTime(System.currentTimeMillis());
            m.setStatus(MsgStatusEnum.sending);
            code = server().upload(m);
            m.setStatus(code == Codes.SUCCESS ? MsgStatusEnum.success : MsgStatusEnum.fail);
            server().addToStore(store, m, false);
            if (code == Codes.SUCCESS) {
                server().deliverP2P(m);
            }
        }
        core.msgStatus.notify(m);
        return code == Codes.SUCCESS ? Future.<Void>succeeded(null) : Future.<Void>failed(code);
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        List<RecentContact> cleared = new ArrayList<>();
        synchronized (NimCore.LOCK) {
            core.setChatting(account, sessionType);
            IMServer.AccountStore store = myStore();
            if (store == null || account == null || MSG_CHATTING_ACCOUNT_NONE.equals(account)) {
                return;
            }
            for (RecentContactImpl recent : store.recents.values()) {
                if ((MSG_CHATTING_ACCOUNT_ALL.equals(account)
                        || (account.equals(recent.getContactId()) && recent.getSessionType() == sessionType))
                        && recent.clearUnread()) {
                    cleared.add(recent);
                }
            }
            notifyCleared(cleared);
        }
    }

    /** Tells the recent-contact observers of the conversations whose unread count was cleared. */
    private void notifyCleared(List<RecentContact> cleared) {
        if (!cleared.isEmpty()) {
            core.recentContact.notify(cleared);
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean includeAnchor) {
        return query(null, anchor, 0, direction, limit, includeAnchor);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                                     QueryDirectionEnum direction, int limit,
                                                                     boolean includeAnchor) {
        return query(types, anchor, toTime, direction, limit, includeAnchor);
    }

    /**
     * The anchor's session from the anchor on in the given direction, at most limit messages (the ones
     * nearest the anchor), oldest first. types == null: every type; toTime 0: no time bound.
     */
    private InvocationFuture<List<IMMessage>> query(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                    QueryDirectionEnum direction, int limit, boolean includeAnchor) {
        if (anchor == null || direction == null || limit <= 0) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        List<IMMessage> result = new ArrayList<>();
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            if (store == null) {
                return Future.failed(Codes.FORBIDDEN);
            }
            List<IMMessageImpl> session = store.session(NimCore.sessionKey(anchor.getSessionId(), anchor.getSessionType()));
            IMMessageImpl storedAnchor = store.byUuid.get(anchor.getUuid());
            boolean old = direction == QueryDirectionEnum.QUERY_OLD;
            for (IMMessageImpl m : session) {
                if (types != null && !types.contains(m.getMsgType())) {
                    continue;
                }
                if (m.getUuid().equals(anchor.getUuid())) {
                    if (includeAnchor) {
                        result.add(m);
                    }
                    continue;
                }
                int order = storedAnchor != null ? IMServer.ORDER.compare(m, storedAnchor)
                        : (m.getTime() == anchor.getTime() ? 0 : Long.compare(m.getTime(), anchor.getTime()));
                boolean side = old ? (storedAnchor != null ? order < 0 : order <= 0)
                        : (storedAnchor != null ? order > 0 : order >= 0);
                boolean inBound = toTime <= 0 || (old ? m.getTime() >= toTime : m.getTime() <= toTime);
                if (side && inBound) {
                    result.add(m);
                }
            }
        }
        if (result.size() > limit) {
            result = old(direction) ? new ArrayList<>(result.subList(result.size() - limit, result.size()))
                    : new ArrayList<>(result.subList(0, limit));
        }
        return Future.succeeded(result);
    }

    private static boolean old(QueryDirectionEnum direction) {
        return direction == QueryDirectionEnum.QUERY_OLD;
    }

    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            if (store == null) {
                return Future.failed(Codes.FORBIDDEN);
            }
            IMMessageImpl stored = message == null ? null : store.byUuid.get(message.getUuid());
            if (stored == null || stored.getDirect() != MsgDirectionEnum.In || stored.getSessionType() != SessionTypeEnum.P2P
                    || !stored.getSessionId().equals(sessionId)) {
                return Future.failed(Codes.PARAM_ERROR);
            }
            server().readReceipt(store.account, stored);
        }
        return Future.succeeded(null);
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        if (message == null) {
            return;
        }
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            IMMessageImpl stored = store == null ? null : store.byUuid.get(message.getUuid());
            if (stored == null) {
                return;
            }
            stored.setStatus(message.getStatus());
            stored.setAttachStatus(message.getAttachStatus());
            RecentContactImpl recent = store.recents.get(stored.sessionKey());
            if (recent != null && stored.getUuid().equals(recent.getRecentMessageId())) {
                recent.setMsgStatus(stored.getStatus());
            }
        }
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> contacts;
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            if (store == null) {
                return Future.failed(Codes.FORBIDDEN);
            }
            contacts = new ArrayList<RecentContact>(store.recents.values());
        }
        Collections.sort(contacts, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return Future.succeeded(contacts);
    }

    @Override
    public int getTotalUnreadCount() {
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            int total = 0;
            if (store != null) {
                for (RecentContactImpl recent : store.recents.values()) {
                    total += recent.getUnreadCount();
                }
            }
            return total;
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            RecentContactImpl recent = store == null ? null : store.recents.get(NimCore.sessionKey(account, sessionType));
            if (recent != null && recent.clearUnread()) {
                notifyCleared(Collections.<RecentContact>singletonList(recent));
            }
        }
    }

    @Override
    public void clearAllUnreadCount() {
        List<RecentContact> cleared = new ArrayList<>();
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            if (store != null) {
                for (RecentContactImpl recent : store.recents.values()) {
                    if (recent.clearUnread()) {
                        cleared.add(recent);
                    }
                }
            }
            notifyCleared(cleared);
        }
    }

    /**
     * Copies the attachment (or its thumbnail) from its url to getPathForSave() / getThumbPathForSave(); a file
     * already there is kept.
     */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        MsgAttachment attachment = message == null ? null : message.getAttachment();
        if (!(attachment instanceof FileAttachment)) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        FileAttachment file = (FileAttachment) attachment;
        String url = file.getUrl();
        if (thumb && file instanceof ImageAttachment) {
            url = ((ImageAttachment) file).getThumbUrl();
        } else if (thumb && file instanceof VideoAttachment) {
            url = ((VideoAttachment) file).getThumbUrl();
        }
        File target = new File(thumb ? file.getThumbPathForSave() : file.getPathForSave());
        int code = Codes.SUCCESS;
        if (!target.exists()) {
            if (TextUtils.isEmpty(url)) {
                code = Codes.NOT_EXIST;
            } else {
                message.setAttachStatus(AttachStatusEnum.transferring);
                try {
                    Storage.copy(new URL(url).openStream(), target);
                } catch (IOException e) {
                    code = e instanceof java.io.FileNotFoundException ? Codes.NOT_EXIST : Codes.IO_ERROR;
                }
            }
        }
        message.setAttachStatus(code == Codes.SUCCESS ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        updateIMMessageStatus(message);
        core.msgStatus.notify(message);
        return code == Codes.SUCCESS ? Future.<Void>succeeded(null) : Future.<Void>failed(code);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            if (store == null) {
                return Future.failed(Codes.FORBIDDEN);
            }
            IMMessageImpl stored = message == null ? null : store.byUuid.get(message.getUuid());
            if (stored == null) {
                return Future.failed(Codes.NOT_EXIST);
            }
            if (stored.getDirect() != MsgDirectionEnum.Out || stored.getStatus() != MsgStatusEnum.success
                    || !store.account.equals(stored.getFromAccount())) {
                return Future.failed(Codes.FORBIDDEN);
            }
            server().revokeDelivered(stored, store.account);
            store.remove(stored.getUuid());
            store.refreshRecent(stored.sessionKey());
        }
        return Future.succeeded(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        if (!(message instanceof IMMessageImpl) || message instanceof ChatRoomMessage) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        IMMessageImpl m = (IMMessageImpl) message;
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            if (store == null) {
                return Future.failed(Codes.FORBIDDEN);
            }
            m.setTime(time);
            if (m.getFromAccount() == null) {
                m.setFromAccount(store.account);
            }
            server().addToStore(store, m, server().countsUnread(store.account, m));
        }
        if (notify) {
            List<IMMessage> batch = new ArrayList<>();
            batch.add(m);
            core.receiveMessage.notify(batch);
        }
        return Future.succeeded(null);
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            if (store == null || uuids == null) {
                return result;
            }
            for (String uuid : uuids) {
                IMMessageImpl stored = uuid == null ? null : store.byUuid.get(uuid);
                if (stored != null) {
                    result.add(stored);
                }
            }
        }
        return result;
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        RecentContactImpl removed;
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            removed = store == null ? null : store.recents.remove(NimCore.sessionKey(account, sessionType));
        }
        if (removed != null) {
            core.recentContactDeleted.notify(removed);
        }
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        if (message == null) {
            return;
        }
        synchronized (NimCore.LOCK) {
            IMServer.AccountStore store = myStore();
            IMMessageImpl removed = store == null ? null : store.remove(message.getUuid());
            if (removed != null) {
                store.refreshRecent(removed.sessionKey());
            }
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        core.setParser(parser);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        core.receiveMessage.register(observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        core.msgStatus.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        core.recentContact.register(observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        core.recentContactDeleted.register(observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        core.revokeMessage.register(observer, register);
    }
}
