/*
 * Keeps an in-memory, process-wide map from account to IMUserInfo, and fetches user info from the
 * server through IMUtils.fetchUserInfo. buildCache fills the map from the SDK's stored users, and
 * addOrUpdateUsers merges later changes. getUserInfo reads only the map and never triggers a
 * fetch. Single-account remote lookups are merged: while a fetch for an account is in flight,
 * later callers queue up and all receive the same outcome. The remote methods pass results to
 * callbacks without storing them in the map.
 */
package com.nortatec.lib.im.cache;

import android.text.TextUtils;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.callback.IMRequestCallback;
import com.nortatec.lib.im.model.IMUserInfo;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM 用户信息缓存管理类
 */

public class IMUserInfoCache {

    private static final String TAG = "IM用户信息缓存";

    private Map<String, IMUserInfo> account2UserMap = new ConcurrentHashMap<>();
    /**
     * Maps each account with a fetch in flight to the callbacks waiting for it. An entry exists
     * from the first request until one of the three outcomes removes it.
     */
    private Map<String, List<IMRequestCallback<IMUserInfo>>> requestUserInfoMap = new ConcurrentHashMap<>();

    public void getUserInfoFromRemote(String account, final IMRequestCallback<IMUserInfo> callback) {
        // A null or empty account returns without ever calling the callback.
        if (TextUtils.isEmpty(account)) {
            return;
        }

        // A fetch for this account is already running, so the callback joins its queue instead of
        // starting a second request. For example, three calls for "bob" made before the reply
        // arrives produce one network fetch and three callbacks.
        if (requestUserInfoMap.containsKey(account)) {
            if (callback != null) {
                List<IMRequestCallback<IMUserInfo>> requests = requestUserInfoMap.get(account);
                if (requests != null) {
                    requests.add(callback);
                }
            }
            return;
        }

        List<IMRequestCallback<IMUserInfo>> requests = new ArrayList<>();
        if (callback != null) {
            requests.add(callback);
        }
        // The entry is registered before the fetch starts, so duplicate calls arriving in the
        // meantime find it. A null callback still creates an empty list, which marks the fetch as
        // pending.
        requestUserInfoMap.put(account, requests);

        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        IMUtils.fetchUserInfo(accounts, new IMRequestCallback<List<IMUserInfo>>() {
            @Override
            public void onSuccess(List<IMUserInfo> t) {
                List<IMRequestCallback<IMUserInfo>> callbacks = requestUserInfoMap.get(account);
                boolean hasCallback = callbacks != null && callbacks.size() > 0;
                boolean isFetchSuccess = t != null && !t.isEmpty();
                if (!hasCallback) {
                    requestUserInfoMap.remove(account);
                    return;
                }
                IMUserInfo info = null;
                if (isFetchSuccess) {
                    // Only the first returned user is used, since one account was requested. An
                    // empty or null result reaches callers as onSuccess(null), not as a failure.
                    info = t.get(0);
                }

                for (IMRequestCallback<IMUserInfo> c : callbacks) {
                    c.onSuccess(info);
                }

                // Removing the entry after notifying lets the next call for this account start a
                // fresh fetch.
                requestUserInfoMap.remove(account);
            }

            @Override
            public void onFailed(int code) {
                List<IMRequestCallback<IMUserInfo>> callbacks = requestUserInfoMap.get(account);
                boolean hasCallback = callbacks != null && callbacks.size() > 0;
                if (!hasCallback) {
                    requestUserInfoMap.remove(account);
                    return;
                }

                for (IMRequestCallback<IMUserInfo> c : callbacks) {
                    c.onFailed(code);
                }

                requestUserInfoMap.remove(account);
            }

            @Override
            public void onException(Throwable exception) {
                List<IMRequestCallback<IMUserInfo>> callbacks = requestUserInfoMap.get(account);
                if (callbacks != null) {
                    for (IMRequestCallback<IMUserInfo> c : callbacks) {
                        c.onException(exception);
                    }
                }
                requestUserInfoMap.remove(account);
            }
        });
    }

    /**
     * Batch lookup with no deduplication and no caching, and each outcome is forwarded to the
     * callback when it is non-null.
     */
    public void getUserInfoFromRemote(List<String> accounts, final IMRequestCallback<List<IMUserInfo>> callback) {
        IMUtils.fetchUserInfo(accounts, new IMRequestCallback<List<IMUserInfo>>() {
            @Override
            public void onSuccess(List<IMUserInfo> t) {
                L.d(TAG, "fetch userInfo completed, add users size =" + t.size());
                if (callback != null) {
                    callback.onSuccess(t);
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


    public IMUserInfo getUserInfo(String account) {
        // Returns null both for an empty account and for an account that was never cached, and no
        // remote fetch happens here.
        if (!hasUser(account)) {
            return null;
        }

        return account2UserMap.get(account);
    }

    private boolean hasUser(String account) {
        if (TextUtils.isEmpty(account) || account2UserMap == null) {
            L.e(TAG, "hasUser null, account=" + account + ", account2UserMap=" + account2UserMap);
            return false;
        }

        return account2UserMap.containsKey(account);
    }

    /**
     * 清除缓存
     */
    public void clear() {
        // Only the user map is emptied, and fetches still pending in requestUserInfoMap run to
        // completion.
        clearUserCache();
    }

    private void clearUserCache() {
        account2UserMap.clear();
    }

    /**
     * 初始化用户缓存
     */
    public void buildCache() {
        // for im userInfo
        addOrUpdateUsers(Utils.trans(NIMSDK.getUserService().getAllUserInfo()), false);
        L.d(TAG, "build IMUserInfoCache completed, users count = " + account2UserMap.size());
    }

    /**
     * im 更新用户信息后，也会更新缓存里面的用户信息
     *
     * @param users
     */
    public void addOrUpdateUsers(List<IMUserInfo> users, boolean notify) {
        // Entries are replaced by account, so a user who appears twice in the list keeps its last
        // occurrence.
        if (users == null || users.isEmpty()) {
            return;
        }
        for (IMUserInfo u : users) {
            account2UserMap.put(u.getAccount(), u);
        }
        Log(getAccounts(users), "on userInfo changed");
    }

    private List<String> getAccounts(List<IMUserInfo> users) {
        if (users == null || users.isEmpty()) {
            return null;
        }
        List<String> accounts = new ArrayList<>(users.size());
        for (IMUserInfo u : users) {
            accounts.add(u.getAccount());
        }
        return accounts;
    }

    private void Log(List<String> accounts, String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag).append(" : ");

        // Only addOrUpdateUsers calls this, and only with a non-empty list, so accounts is not
        // null on that path.
        for (String account : accounts) {
            sb.append(account).append(" ");
        }
        sb.append(", total size=").append(accounts.size());
        L.d(TAG, sb.toString());
    }

    public static IMUserInfoCache getInstance() {
        return IMUserInfoCache.InstanceHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance call, so JVM class initialisation creates
     * the single instance lazily and exactly once.
     */
    static class InstanceHolder {
        final static IMUserInfoCache instance = new IMUserInfoCache();
    }
}
