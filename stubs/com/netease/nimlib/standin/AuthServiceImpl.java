/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): login / logout of this client against IMServer.
 * Any account with a non-empty token may log in (the app's backend hands out the tokens). */
package com.netease.nimlib.standin;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in and out against IMServer, a server object in this same process, not a remote one as in
 * the NIM SDK. Login succeeds at once, and BEGIN_SYNC and SYNC_COMPLETED are announced back to
 * back with no data synced between them. Messages queued for the account while it was offline are
 * handed over and cleared from the server's store.
 */
final class AuthServiceImpl implements AuthService, AuthServiceObserver {
    private final NimCore core;

    AuthServiceImpl(NimCore core) {
        this.core = core;
    }

    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        if (TextUtils.isEmpty(info.getToken())) {
            return Future.failed(Codes.PWD_ERROR);
        }
        final String account = info.getAccount();
        if (core.account() != null) {
            logout();
        }
        core.setStatus(StatusCode.LOGINING, null);
        final List<IMMessage> offline;
        final List<OnlineClient> others;
        synchronized (NimCore.LOCK) {
            IMServer server = IMServer.get();
            server.registerUser(account);
            core.knownUsers.add(account);
            IMServer.AccountStore store = server.store(account);
            offline = new ArrayList<IMMessage>(store.pending);
            store.pending.clear();
            others = new ArrayList<>(server.otherClients(account));
        }
        core.loginSyncStatus.notify(LoginSyncStatus.BEGIN_SYNC);
        core.setStatus(StatusCode.LOGINED, account);
        core.loginSyncStatus.notify(LoginSyncStatus.SYNC_COMPLETED);
        Future<LoginInfo> future = new Future<>();
        // What the server pushes once the login is answered: messages received while offline, other devices.
        future.afterAnswer(new Runnable() {
            @Override
            public void run() {
                if (!offline.isEmpty()) {
                    core.receiveMessage.notify(offline);
                }
                if (!others.isEmpty()) {
                    core.otherClients.notify(others);
                }
            }
        });
        future.success(info);
        return future;
    }

    @Override
    public void logout() {
        synchronized (NimCore.LOCK) {
            if (core.status() == StatusCode.UNLOGIN) {
                return;
            }
            String account = core.account();
            for (String roomId : new ArrayList<>(core.enteredRooms.keySet())) {
                IMServer.Room room = IMServer.get().room(roomId, false);
                if (room != null && account != null && account.equals(core.enteredRooms.get(roomId))) {
                    room.leave(account);
                    core.enteredRooms.remove(roomId);
                }
            }
            core.setChatting(null, null);
        }
        // A logout the user asked for is not reported to observeOnlineStatus.
        core.loggedOut();
    }

    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        final List<OnlineClient> remaining;
        synchronized (NimCore.LOCK) {
            String account = core.account();
            if (account == null) {
                return Future.failed(Codes.FORBIDDEN);
            }
            List<OnlineClient> clients = IMServer.get().otherClients(account);
            if (client == null || !clients.remove(client)) {
                return Future.failed(Codes.NOT_EXIST);
            }
            remaining = new ArrayList<>(clients);
        }
        core.otherClients.notify(remaining);
        return Future.succeeded(null);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        core.onlineStatus.register(observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        core.loginSyncStatus.register(observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        core.otherClients.register(observer, register);
    }
}
