/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): the IM server, in this process and in memory:
 * the user directory, each account's messages (per session) and recent contacts, the chat rooms, the uploaded
 * files, and the other devices of each account. The client (NimCore) reaches it through the SDK services.
 *
 * The public methods are what other parties do on the server (a second account sending to the logged-in user,
 * a member writing in a chat room, a profile change, a second device logging in); the app's backend stand-in
 * and tests use them. None of them answers by itself: nothing happens unless they are called. */
package com.netease.nimlib.standin;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IMServer {
    /** revoke notice type of a P2P message */
    static final int REVOKE_P2P = 7;

    private static final IMServer INSTANCE = new IMServer();

    static final Comparator<IMMessageImpl> ORDER = new Comparator<IMMessageImpl>() {
        @Override
        public int compare(IMMessageImpl a, IMMessageImpl b) {
            int byTime = Long.compare(a.getTime(), b.getTime());
            return byTime != 0 ? byTime : Long.compare(a.seq, b.seq);
        }
    };

    private final Map<String, NimUserInfoImpl> users = new HashMap<>();
    private final Map<String, AccountStore> stores = new HashMap<>();
    final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, List<OnlineClient>> otherClients = new HashMap<>();

    private IMServer() {
    }

    public static IMServer get() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- what other parties do

    /**
     * Adds or changes a profile in the user directory. The logged-in client's profile observers hear of it
     * when it is its own profile or one it has fetched before.
     */
    public NimUserInfo putUser(String account, String name, String avatar, String signature, GenderEnum gender,
                               String email, String birthday, String mobile, String extension) {
        NimUserInfoImpl user;
        boolean notify;
        NimCore core = NimCore.get();
        synchronized (NimCore.LOCK) {
            user = registerUser(account);
            user.update(name, avatar, signature, gender, email, birthday, mobile, extension);
            user = user.copy();
            notify = account.equals(core.account()) || core.knownUsers.contains(account);
        }
        if (notify) {
            List<NimUserInfo> changed = new ArrayList<>();
            changed.add(user);
            core.userInfoUpdate.notify(changed);
        }
        return user;
    }

    /**
     * fromAccount sends a message (built with MessageBuilder, its session id naming the receiver) from
     * another device: the server keeps it for both accounts and hands it to the receiver, at once when the
     * receiver is the logged-in client, else at its next login. Returns the sender's stored copy.
     */
    public IMMessage sendFrom(String fromAccount, IMMessage message) {
        if (TextUtils.isEmpty(fromAccount) || !(message instanceof IMMessageImpl) || message instanceof ChatRoomMessage) {
            throw new IllegalArgumentException("a P2P message built with MessageBuilder and a sender are needed");
        }
        IMMessageImpl sent = (IMMessageImpl) message;
        synchronized (NimCore.LOCK) {
            registerUser(fromAccount);
            sent.setFromAccount(fromAccount);
            sent.setFromNick(nameOf(fromAccount));
            sent.setDirect(MsgDirectionEnum.Out);
            sent.setTime(System.currentTimeMillis());
            int code = upload(sent);
            if (code != Codes.SUCCESS) {
                throw new IllegalArgumentException("attachment file missing: code " + code);
            }
            sent.setStatus(MsgStatusEnum.success);
            addToStore(store(fromAccount), sent, false);
            deliverP2P(sent);
        }
        return sent;
    }

    /**
     * byAccount revokes a P2P message it sent: both accounts lose it, and the receiver's revoke observers hear
     * of it (at once when it is the logged-in client). Returns false when byAccount sent no such message.
     */
    public boolean revoke(String byAccount, String uuid) {
        synchronized (NimCore.LOCK) {
            AccountStore sender = stores.get(byAccount);
            IMMessageImpl sent = sender == null ? null : sender.byUuid.get(uuid);
            if (sent == null || sent.getDirect() != MsgDirectionEnum.Out) {
                return false;
            }
            revokeDelivered(sent, byAccount);
            sender.remove(uuid);
            sender.refreshRecent(sent.sessionKey());
            return true;
        }
    }

    /**
     * fromAccount writes a message (built with ChatRoomMessageBuilder, its session id naming the room) in a
     * chat room, entering it first when needed. Kept in the room's history unless its config skips history, and
     * handed to the logged-in client when it is in the room.
     */
    public ChatRoomMessage sendToChatRoom(String fromAccount, ChatRoomMessage message) {
        if (TextUtils.isEmpty(fromAccount) || !(message instanceof ChatRoomMessageImpl)) {
            throw new IllegalArgumentException("a message built with ChatRoomMessageBuilder and a sender are needed");
        }
        ChatRoomMessageImpl sent = (ChatRoomMessageImpl) message;
        synchronized (NimCore.LOCK) {
            Room room = room(sent.getSessionId(), true);
            ChatRoomMember member = room.members.get(fromAccount);
            if (member == null) {
                member = room.join(fromAccount, nameOf(fromAccount), null, null, room.info.getCreator());
            }
            postInRoom(room, member, sent);
        }
        return sent;
    }

    /** Another device of the account logs in; the account's logged-in client hears of it through observeOtherClients. */
    public OnlineClient loginOtherClient(String account, int clientType, String os, String clientIp) {
        OnlineClientImpl client = new OnlineClientImpl(os, clientType, clientIp, null);
        List<OnlineClient> snapshot;
        synchronized (NimCore.LOCK) {
            List<OnlineClient> list = otherClients.get(account);
            if (list == null) {
                list = new ArrayList<>();
                otherClients.put(account, list);
            }
            list.add(client);
            snapshot = account.equals(NimCore.get().account()) ? new ArrayList<>(list) : null;
        }
        if (snapshot != null) {
            NimCore.get().otherClients.notify(snapshot);
        }
        return client;
    }

    /**
     * What the server keeps of account's P2P session with otherAccount (its history, as the app's backend reads
     * it): the messages that reached the server, newest first, page (from 1) of pageSize. Local tips, messages
     * sent with history off and failed sends are not part of it. Copies; an unknown account has none.
     */
    public List<IMMessage> history(String account, String otherAccount, int page, int pageSize) {
        List<IMMessage> result = new ArrayList<>();
        if (page < 1 || pageSize <= 0) {
            return result;
        }
        synchronized (NimCore.LOCK) {
            AccountStore store = stores.get(account);
            if (store == null) {
                return result;
            }
            List<IMMessageImpl> kept = new ArrayList<>();
            for (IMMessageImpl message : store.session(NimCore.sessionKey(otherAccount, SessionTypeEnum.P2P))) {
                if (message.getMsgType() != MsgTypeEnum.tip && message.getStatus() != MsgStatusEnum.fail
                        && (message.getConfig() == null || message.getConfig().enableHistory)) {
                    kept.add(message);
                }
            }
            Collections.reverse(kept);
            for (int i = (page - 1) * pageSize; i < kept.size() && i < page * pageSize; i++) {
                result.add(kept.get(i).copy());
            }
        }
        return result;
    }

    /** The user directory's profile of the account, or null when the server does not know it. */
    public NimUserInfo getUser(String account) {
        synchronized (NimCore.LOCK) {
            return users.get(account);
        }
    }

    /** Forgets every user, message, room and file record and logs the client out (its observers stay registered). */
    public void reset() {
        synchronized (NimCore.LOCK) {
            users.clear();
            stores.clear();
            rooms.clear();
            otherClients.clear();
            NimCore.get().reset();
        }
    }

    // ---------------------------------------------------------------- directory

    NimUserInfoImpl registerUser(String account) {
        NimUserInfoImpl user = users.get(account);
        if (user == null) {
            user = new NimUserInfoImpl(account);
            users.put(account, user);
        }
        return user;
    }

    NimUserInfoImpl user(String account) {
        return users.get(account);
    }

    String nameOf(String account) {
        NimUserInfoImpl user = users.get(account);
        return user == null ? null : user.getName();
    }

    List<OnlineClient> otherClients(String account) {
        List<OnlineClient> list = otherClients.get(account);
        return list == null ? new ArrayList<OnlineClient>() : list;
    }

    // ---------------------------------------------------------------- messages

    AccountStore store(String account) {
        AccountStore store = stores.get(account);
        if (store == null) {
            store = new AccountStore(account);
            stores.put(account, store);
        }
        return store;
    }

    /** Keeps the message in the account's store and shows it in the recent contact of its session. */
    void addToStore(AccountStore store, IMMessageImpl message, boolean countUnread) {
        store.put(message);
        RecentContactImpl recent = store.recent(message.getSessionId(), message.getSessionType());
        List<IMMessageImpl> session = store.session(message.sessionKey());
        if (session.get(session.size() - 1) == message) {
            recent.showMessage(message);
        }
        if (countUnread) {
            recent.addUnread();
        }
    }

    boolean countsUnread(String account, IMMessageImpl message) {
        return message.getDirect() == MsgDirectionEnum.In
                && (message.getConfig() == null || message.getConfig().enableUnreadCount)
                && !NimCore.get().isChatting(account, message.getSessionId(), message.getSessionType());
    }

    /** Hands a sent P2P message to its receiver's store and, when it is logged in here, to its client. */
    void deliverP2P(IMMessageImpl sent) {
        String to = sent.getSessionId();
        String from = sent.getFromAccount();
        if (sent.getSessionType() != SessionTypeEnum.P2P || TextUtils.isEmpty(to) || to.equals(from)) {
            return;
        }
        if (sent.getConfig() != null && !sent.getConfig().enablePersist && !to.equals(NimCore.get().account())) {
            return;
        }
        IMMessageImpl received = sent.copy();
        received.setSessionId(from);
        received.setDirect(MsgDirectionEnum.In);
        received.setStatus(received.getMsgType() == MsgTypeEnum.audio ? MsgStatusEnum.unread : MsgStatusEnum.success);
        received.setAttachStatus(AttachStatusEnum.def);
        Attachments.transport(sent, received, NimCore.get().parser());
        AccountStore target = store(to);
        addToStore(target, received, countsUnread(to, received));
        if (to.equals(NimCore.get().account())) {
            NimCore.get().knownUsers.add(from);
            List<IMMessage> batch = new ArrayList<>();
            batch.add(received);
            NimCore.get().receiveMessage.notify(batch);
        } else {
            target.pending.add(received);
        }
    }

    /** The receiver of a sent message loses it and is told; used for the sender's revoke. */
    void revokeDelivered(IMMessageImpl sent, String byAccount) {
        String to = sent.getSessionId();
        AccountStore target = stores.get(to);
        IMMessageImpl received = target == null ? null : target.byUuid.get(sent.getUuid());
        if (received == null || target == null || to.equals(byAccount)) {
            return;
        }
        target.remove(received.getUuid());
        target.pending.remove(received);
        target.refreshRecent(received.sessionKey());
        if (to.equals(NimCore.get().account())) {
            NimCore.get().revokeMessage.notify(new RevokeMsgNotification(received, byAccount, null, REVOKE_P2P));
        }
    }

    /** The receiver's messages up to the read one are read: the sender's copies become remote-read. */
    void readReceipt(String reader, IMMessageImpl read) {
        String sender = read.getFromAccount();
        AccountStore store = stores.get(sender);
        if (store == null) {
            return;
        }
        for (IMMessageImpl message : store.session(NimCore.sessionKey(reader, SessionTypeEnum.P2P))) {
            if (message.getDirect() == MsgDirectionEnum.Out && ORDER.compare(message, read) <= 0) {
                message.setRemoteRead(true);
            }
        }
    }

    // ---------------------------------------------------------------- files

    /**
     * Puts the message's attachment file into the server's file store (url, md5, size, extension; a video
     * gets a first-frame snapshot). Returns Codes.SUCCESS or why it failed.
     */
    int upload(IMMessageImpl message) {
        MsgAttachment attachment = message.getAttachment();
        if (!(attachment instanceof FileAttachment)) {
            return Codes.SUCCESS;
        }
        FileAttachment file = (FileAttachment) attachment;
        if (!TextUtils.isEmpty(file.getUrl()) && !file.isForceUpload() && !message.forceUploadFile()) {
            message.setAttachStatus(AttachStatusEnum.transferred);
            return Codes.SUCCESS;
        }
        String path = file.getPath();
        if (path == null) {
            message.setAttachStatus(AttachStatusEnum.fail);
            return Codes.NOT_EXIST;
        }
        try {
            File source = new File(path);
            String md5 = Storage.md5Hex(source);
            file.setMd5(md5);
            file.setSize(source.length());
            if (TextUtils.isEmpty(file.getExtension())) {
                file.setExtension(Storage.extension(path));
            }
            String ext = file.getExtension();
            File stored = new File(Storage.serverDir(), TextUtils.isEmpty(ext) ? md5 : md5 + "." + ext);
            if (!stored.exists()) {
                Storage.copy(source, stored);
            }
            file.setUrl(Uri.fromFile(stored).toString());
            if (file instanceof VideoAttachment) {
                File snapshot = new File(Storage.serverDir(), md5 + "_snapshot.jpg");
                if (snapshot.exists() || snapshot(stored, snapshot)) {
                    ((VideoAttachment) file).setThumbUrl(Uri.fromFile(snapshot).toString());
                }
            }
            message.setAttachStatus(AttachStatusEnum.transferred);
            return Codes.SUCCESS;
        } catch (IOException e) {
            message.setAttachStatus(AttachStatusEnum.fail);
            return Codes.IO_ERROR;
        }
    }

    /** The first frame of the video as a JPEG, a plain grey picture when the platform decodes no frame. */
    private static boolean snapshot(File video, File target) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                frame.eraseColor(0xFF9E9E9E);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (RuntimeException | IOException e) {
            target.delete();
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released already
            }
        }
    }

    // ---------------------------------------------------------------- chat rooms

    Room room(String roomId, boolean create) {
        Room room = rooms.get(roomId);
        if (room == null && create) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    /** A member's message in the room: stamped, kept in history, handed to the client when it is another member. */
    void postInRoom(Room room, ChatRoomMember member, ChatRoomMessageImpl sent) {
        sent.setFromAccount(member.getAccount());
        sent.setFromNick(member.getNick());
        sent.setDirect(MsgDirectionEnum.Out);
        sent.setTime(System.currentTimeMillis());
        ChatRoomMessageExtension extension = new ChatRoomMessageExtension();
        extension.setSenderNick(member.getNick());
        extension.setSenderAvatar(member.getAvatar());
        extension.setSenderExtension(member.getExtension());
        extension.setRoleInfoTimeTag(member.getUpdateTime());
        sent.setChatRoomMessageExtension(extension);
        int code = upload(sent);
        if (code != Codes.SUCCESS) {
            throw new IllegalArgumentException("attachment file missing: code " + code);
        }
        sent.setStatus(MsgStatusEnum.success);
        if (sent.getChatRoomConfig() == null || !sent.getChatRoomConfig().skipHistory) {
            room.history.add(sent);
        }
        broadcast(room, sent, member.getAccount());
    }

    /** Hands a room message to the logged-in client when it is in the room and did not send it. */
    void broadcast(Room room, ChatRoomMessageImpl message, String exceptAccount) {
        NimCore core = NimCore.get();
        String clientAccount = core.enteredRooms.get(room.info.getRoomId());
        if (clientAccount == null || clientAccount.equals(exceptAccount)) {
            return;
        }
        ChatRoomMessageImpl received = (ChatRoomMessageImpl) message.copy();
        received.setDirect(MsgDirectionEnum.In);
        received.setAttachStatus(AttachStatusEnum.def);
        Attachments.transport(message, received, core.parser());
        List<ChatRoomMessage> batch = new ArrayList<>();
        batch.add(received);
        core.chatRoomReceive.notify(batch);
    }

    // ---------------------------------------------------------------- stores

    /** One account's messages (every session) and recent contacts. */
    static final class AccountStore {
        final String account;
        final Map<String, IMMessageImpl> byUuid = new HashMap<>();
        private final Map<String, List<IMMessageImpl>> sessions = new HashMap<>();
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
        /** received while the account was not logged in here; handed over at its next login */
        final List<IMMessageImpl> pending = new ArrayList<>();

        AccountStore(String account) {
            this.account = account;
        }

        void put(IMMessageImpl message) {
            remove(message.getUuid());
            byUuid.put(message.getUuid(), message);
            List<IMMessageImpl> session = sessions.get(message.sessionKey());
            if (session == null) {
                session = new ArrayList<>();
                sessions.put(message.sessionKey(), session);
            }
            session.add(message);
            Collections.sort(session, ORDER);
        }

        IMMessageImpl remove(String uuid) {
            IMMessageImpl message = byUuid.remove(uuid);
            if (message != null) {
                List<IMMessageImpl> session = sessions.get(message.sessionKey());
                if (session != null) {
                    session.remove(message);
                }
            }
            return message;
        }

        /** The session's messages, oldest first. */
        List<IMMessageImpl> session(String key) {
            List<IMMessageImpl> session = sessions.get(key);
            return session == null ? new ArrayList<IMMessageImpl>() : session;
        }

        RecentContactImpl recent(String sessionId, SessionTypeEnum type) {
            String key = NimCore.sessionKey(sessionId, type);
            RecentContactImpl recent = recents.get(key);
            if (recent == null) {
                recent = new RecentContactImpl(sessionId, type);
                recents.put(key, recent);
            }
            return recent;
        }

        /** After a message left the session, its recent contact shows the session's last message still there. */
        void refreshRecent(String key) {
            RecentContactImpl recent = recents.get(key);
            List<IMMessageImpl> session = session(key);
            if (recent != null && !session.isEmpty()) {
                recent.showMessage(session.get(session.size() - 1));
            }
        }
    }

    /** A chat room: details, members in it, history. */
    static final class Room {
        final ChatRoomInfo info = new ChatRoomInfo();
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<ChatRoomMessageImpl> history = new ArrayList<>();

        Room(String roomId) {
            info.setRoomId(roomId);
        }

        ChatRoomMember join(String account, String nick, String avatar, Map<String, Object> extension, String creator) {
            ChatRoomMember member = new ChatRoomMember();
            member.setRoomId(info.getRoomId());
            member.setAccount(account);
            member.setNick(TextUtils.isEmpty(nick) ? account : nick);
            member.setAvatar(avatar);
            member.setExtension(extension);
            member.setMemberType(account.equals(creator) ? com.netease.nimlib.sdk.chatroom.constant.MemberType.CREATOR
                    : com.netease.nimlib.sdk.chatroom.constant.MemberType.NORMAL);
            member.setOnline(true);
            member.setValid(true);
            member.setEnterTime(System.currentTimeMillis());
            member.setUpdateTime(member.getEnterTime());
            members.put(account, member);
            info.setOnlineUserCount(members.size());
            return member;
        }

        void leave(String account) {
            members.remove(account);
            info.setOnlineUserCount(members.size());
        }
    }
}
