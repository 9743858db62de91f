/*
 * Looks up IM user info through the IMUserInfoCache singleton. The synchronous lookups return only
 * what the cache holds now, and on a miss they start a remote fetch that has no callback. The
 * async lookups always call the remote fetch and report success only when the result code is 200.
 */
package com.nortatec.lib.im.provider;

import com.nortatec.lib.basekit.callback.SimpleCallback;
import com.nortatec.lib.im.cache.IMUserInfoCache;
import com.nortatec.lib.im.callback.IMRequestCallbackWrapper;
import com.nortatec.lib.im.model.IMUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息provider
 * 用于获取用户信息
 */

public class IMUserInfoProvider {

    public IMUserInfo getUserInfo(String account) {
        IMUserInfo user = IMUserInfoCache.getInstance().getUserInfo(account);
        // A miss still returns null, and the fetch started here has no callback, so only a later
        // call can see its result.
        if (user == null) {
            IMUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        }
        return user;
    }

    public List<IMUserInfo> getUserInfo(List<String> accounts) {
        List<IMUserInfo> users = new ArrayList<>();
        // Accounts that miss the cache are dropped, so the result can be shorter than the input
        // and its positions may not line up with accounts. An empty input gives an empty list.
        for (String account : accounts) {
            IMUserInfo user = getUserInfo(account);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    public void getUserInfoAsync(String account, SimpleCallback<IMUserInfo> callback) {
        IMUserInfoCache.getInstance().getUserInfoFromRemote(account, new IMRequestCallbackWrapper<IMUserInfo>() {
            @Override
            public void onResult(int code, IMUserInfo result, Throwable exception) {
                if (callback != null) {
                    callback.onResult(code == 200, result, code);
                }
            }
        });
    }

    public void getUserInfoAsync(List<String> accounts, SimpleCallback<List<IMUserInfo>> callback) {
        IMUserInfoCache.getInstance().getUserInfoFromRemote(accounts, new IMRequestCallbackWrapper<List<IMUserInfo>>() {
            @Override
            public void onResult(int code, List<IMUserInfo> result, Throwable exception) {
                if (callback != null) {
                    callback.onResult(code == 200, result, code);
                }
            }
        });
    }
}
