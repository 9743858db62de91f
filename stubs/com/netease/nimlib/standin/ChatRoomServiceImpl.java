/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): chat rooms of IMServer as this client uses them.
 * A room is opened on the server the first time someone enters it. */
package com.netease.nimlib.standin;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Serves rooms from the in-process IMServer, not over a remote link as in the NIM SDK. Enter and
 * send are answered at once, and after the enter is answered the client gets a LOGINED room status
 * and the room gets a member-in notice. A send is refused with 403, and the message marked fail,
 * when the client's entered account is no longer a member of the room.
 */
final class ChatRoomServiceImpl implements ChatRoomService, ChatRoomServiceObserver {
    private final NimCore core;

    ChatRoomServiceImpl(NimCore core) {
        this.core = core;
    }

    /**
     * Enters with the logged-in account, or in independent mode with the data's account (anonymous when it has
     * none). The room hears a "member entered" notification carrying the notify extension.
     */
    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        // retryCount is never read here. Entering succeeds unless the room id is empty or, outside
        // independent mode, no account is logged in.
        if (data == null || TextUtils.isEmpty(data.getRoomId())) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        final String roomId = data.getRoomId();
        final IMServer.Room room;
        final ChatRoomMember member;
        final String account;
        synchronized (NimCore.LOCK) {
            if (data.isIndependentMode()) {
                account = TextUtils.isEmpty(data.getAccount())
                        ? "anonymous_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) : data.getAccount();
            } else {
                account = core.account();
                if (account == null) {
                    return Future.failed(Codes.FORBIDDEN);
                }
            }
            IMServer server = IMServer.get();
            room = server.room(roomId, true);
            String nick = !TextUtils.isEmpty(data.getNick()) ? data.getNick() : server.nameOf(account);
            member = room.join(account, nick, data.getAvatar(), data.getExtension(), room.info.getCreator());
            core.enteredRooms.put(roomId, account);
        }
        final ChatRoomNotificationAttachment entered = new ChatRoomNotificationAttachment(NotificationType.ChatRoomMemberIn,
                account, member.getNick(), new ArrayList<>(Arrays.asList(account)),
                new ArrayList<>(Arrays.asList(member.getNick())), data.getNotifyExtension());
        Future<EnterChatRoomResultData> future = new Future<>();
        // What the room pushes once the enter is answered: the link state and the entry notice.
        future.afterAnswer(new Runnable() {
            @Override
            public void run() {
                core.chatRoomStatus.notify(new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
                ChatRoomMessageImpl notice = new ChatRoomMessageImpl(roomId, MsgTypeEnum.notification);
                notice.setAttachment(entered);
                synchronized (NimCore.LOCK) {
                    notice.setFromAccount(account);
                    IMServer.get().broadcast(room, notice, null);
                }
            }
        });
        future.success(new EnterChatRoomResultData(roomId, account, Codes.SUCCESS, StatusCode.LOGINED, room.info, member));
        return future;
    }

    @Override
    public void exitChatRoom(String roomId) {
        synchronized (NimCore.LOCK) {
            String account = core.enteredRooms.remove(roomId);
            IMServer.Room room = IMServer.get().room(roomId, false);
            if (account != null && room != null) {
                room.leave(account);
            }
        }
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long startTime, int limit,
                                                                            QueryDirectionEnum direction,
                                                                            MsgTypeEnum[] typeEnums) {
        if (TextUtils.isEmpty(roomId) || direction == null || limit <= 0) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        List<MsgTypeEnum> types = typeEnums == null ? null : Arrays.asList(typeEnums);
        List<ChatRoomMessage> result = new ArrayList<>();
        synchronized (NimCore.LOCK) {
            IMServer.Room room = IMServer.get().room(roomId, false);
            if (room == null || !core.enteredRooms.containsKey(roomId)) {
                return Future.failed(Codes.FORBIDDEN);
            }
            // QUERY_OLD walks the history from its end with an exclusive upper time bound, where a
            // startTime of zero or less means no bound. QUERY_NEW walks from the start with an
            // exclusive lower bound, and a null type array lets every type through.
            boolean old = direction == QueryDirectionEnum.QUERY_OLD;
            long from = old && startTime <= 0 ? Long.MAX_VALUE : startTime;
            List<ChatRoomMessageImpl> history = room.history;
            for (int i = 0; i < history.size() && result.size() < limit; i++) {
                ChatRoomMessageImpl message = history.get(old ? history.size() - 1 - i : i);
                boolean side = old ? message.getTime() < from : message.getTime() > from;
                if (side && (types == null || types.contains(message.getMsgType()))) {
                    result.add(message);
                }
            }
        }
        return Future.succeeded(result);
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        if (!(message instanceof ChatRoomMessageImpl)) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        ChatRoomMessageImpl m = (ChatRoomMessageImpl) message;
        synchronized (NimCore.LOCK) {
            String roomId = m.getSessionId();
            String account = core.enteredRooms.get(roomId);
            IMServer.Room room = IMServer.get().room(roomId, false);
            ChatRoomMember member = room == null || account == null ? null : room.members.get(account);
            if (member == null) {
                m.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.fail);
                return Future.failed(Codes.FORBIDDEN);
            }
            try {
                IMServer.get().postInRoom(room, member, m);
            } catch (IllegalArgumentException e) {
                m.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.fail);
                return Future.failed(Codes.NOT_EXIST);
            }
        }
        return Future.succeeded(null);
    }

    @Override
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        core.chatRoomStatus.register(observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        core.chatRoomReceive.register(observer, register);
    }
}
