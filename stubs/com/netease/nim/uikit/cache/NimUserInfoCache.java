/*
 * Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, not served): a cache of user
 * profiles in front of the IM SDK's UserService.
 */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NimUserInfoCache {

    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();

    private NimUserInfoCache() {
    }

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /** The cached profile, or null before it was fetched. */
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : users.get(account);
    }

    /**
     * Fetches the profile from the IM server, keeps it and hands it to the callback (which may be
     * null). An unknown account gives onFailed(404).
     */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        NimUserInfo info = param == null || param.isEmpty() ? null : param.get(0);
                        if (info != null) {
                            users.put(account, info);
                        }
                        if (callback != null) {
                            if (info != null) {
                                callback.onSuccess(info);
                            } else {
                                callback.onFailed(404);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }
}
