/*
 * Singleton that reports changes in the account's other logged-in clients to java.util.Observer
 * listeners. observe and unObserve add and remove one shared listener on the SDK auth observer
 * service. Each client list is logged as JSON, converted to a list of IMOnlineClient, and
 * broadcast as one notification.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.model.IMOnlineClient;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;
import java.util.Observable;

/**
 * 名称：IM多端登陆观察
 **/
public class IMOtherClientsObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM多端在线观察";

    private static class InstanceHolder {
        final static IMOtherClientsObservable instance = new IMOtherClientsObservable();
    }

    private IMOtherClientsObservable() {
    }

    @Override
    public void observe() {
        NIMSDK.getAuthServiceObserve().observeOtherClients(observer, true);
    }

    @Override
    public void unObserve() {
        NIMSDK.getAuthServiceObserve().observeOtherClients(observer, false);
    }

    public static IMOtherClientsObservable getInstance() {
        return InstanceHolder.instance;
    }

    private Observer<List<OnlineClient>> observer = new MyObserver();

    /**
     * 观察者的事件处理
     */
    private class MyObserver implements Observer<List<OnlineClient>> {
        @Override
        public void onEvent(List<OnlineClient> clients) {
            // The whole list is serialized to JSON for the log on every event, so large lists cost
            // serialization time here.
            L.i(TAG, "云信多端登录: " + JSONUtils.toJSONString(clients));

            // The converted list replaces the SDK client objects, so observers only see library
            // types.
            List<IMOnlineClient> imOnlineClients = Utils.transOnlineClient(clients);
            // 当多端登录变化时设置通知UI
            setChanged();
            notifyObservers(imOnlineClients);
        }
    }
}
