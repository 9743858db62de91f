/*
 * Singleton that receives SDK user-profile updates, refreshes the local user cache, and then
 * notifies java.util.Observer listeners. observe and unObserve add and remove one shared listener
 * on the SDK user observer service. Each non-empty update list is wrapped into IMUserInfo objects,
 * written to IMUserInfoCache, and then broadcast. The cache is updated before observers run, so an
 * observer that reads the cache sees the new data.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.cache.IMUserInfoCache;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.model.IMUserInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 名称：IM用户信息更新观察
 **/
public class IMUserInfoUpdateObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM用户信息更新观察";

    private static class InstanceHolder {
        final static IMUserInfoUpdateObservable instance = new IMUserInfoUpdateObservable();
    }

    private IMUserInfoUpdateObservable() {
    }

    @Override
    public void observe() {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, true);
    }

    @Override
    public void unObserve() {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, false);
    }

    public static IMUserInfoUpdateObservable getInstance() {
        return InstanceHolder.instance;
    }

    private Observer<List<NimUserInfo>> observer = new MyObserver();

    /**
     * 对单个用户或者多个用户的资料变化的观察监听
     */
    private class MyObserver implements Observer<List<NimUserInfo>> {

        @Override
        public void onEvent(List<NimUserInfo> nimUserInfoList) {
            L.i(TAG, "收到用户资料信息更新消息: " + JSONUtils.toJSONString(nimUserInfoList));

            // A null or empty update skips both the cache write and the notification, so observers
            // never receive an empty list.
            if (nimUserInfoList == null || nimUserInfoList.isEmpty()) {
                return;
            }

            //把网易云信的用户信息转换为自定义的用户信息
            List<IMUserInfo> infos = new ArrayList<>();
            // Wraps each SDK record in list order. For example, three updated users produce three
            // IMUserInfo entries, all written to the cache and sent in a single notification.
            for (NimUserInfo nimUserInfo : nimUserInfoList) {
                infos.add(new IMUserInfo(nimUserInfo));
            }

            //更新用户信息的缓存
            IMUserInfoCache.getInstance().addOrUpdateUsers(infos, true);
            //回调单个或者多个用户信息的更新
            setChanged();
            // Observers get the same list that was handed to the cache, with one wrapper per
            // updated user.
            notifyObservers(infos);
        }
    }
}
