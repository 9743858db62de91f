/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): profiles from IMServer's user directory.
 * An account is in the directory once it has logged in or IMServer.putUser named it. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries read IMServer's directory under NimCore.LOCK, adding each found user's copy();
 * fetchUserInfo needs an account logged in, skips unknown or null accounts and records found ones
 * in knownUsers, which getAllUserInfo lists.
 */
final class UserServiceImpl implements UserService, UserServiceObserve {
    private final NimCore core;

    UserServiceImpl(NimCore core) {
        this.core = core;
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        if (accounts == null) {
            return Future.failed(Codes.PARAM_ERROR);
        }
        List<NimUserInfo> found = new ArrayList<>();
        synchronized (NimCore.LOCK) {
            if (core.account() == null) {
                return Future.failed(Codes.FORBIDDEN);
            }
            for (String account : accounts) {
                NimUserInfoImpl user = account == null ? null : IMServer.get().user(account);
                if (user != null) {
                    found.add(user.copy());
                    core.knownUsers.add(account);
                }
            }
        }
        return Future.succeeded(found);
    }

    @Override
    public List<NimUserInfo> getAllUserInfo() {
        List<NimUserInfo> all = new ArrayList<>();
        synchronized (NimCore.LOCK) {
            for (String account : core.knownUsers) {
                NimUserInfoImpl user = IMServer.get().user(account);
                if (user != null) {
                    all.add(user.copy());
                }
            }
        }
        return all;
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        core.userInfoUpdate.register(observer, register);
    }
}
