/*
 * Singleton that relays the SDK login status to java.util.Observer listeners. observe and
 * unObserve register and remove one inner listener on the auth observer service. Each status code
 * is logged, converted to IMStatusCode, and broadcast to observers.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.model.IMStatusCode;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.Observable;

/**
 * 名称：IM登陆状态观察
 **/
public class IMOnlineStatusObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM登陆状态观察";

    private static class InstanceHolder {
        final static IMOnlineStatusObservable instance = new IMOnlineStatusObservable();
    }

    private IMOnlineStatusObservable() {
    }

    @Override
    public void observe() {
        NIMSDK.getAuthServiceObserve().observeOnlineStatus(observer, true);
    }

    @Override
    public void unObserve() {
        NIMSDK.getAuthServiceObserve().observeOnlineStatus(observer, false);
    }

    public static IMOnlineStatusObservable getInstance() {
        return InstanceHolder.instance;
    }

    private Observer<StatusCode> observer = new MyObserver();

    /**
     * 观察者的事件处理
     */
    private class MyObserver implements Observer<StatusCode> {
        @Override
        public void onEvent(StatusCode code) {
            // A null code is logged as an empty string instead of calling toString on it.
            L.i(TAG, "云信登录状态: " + (code != null ? code.toString():""));

            // Even a null code is passed to the converter and notified, so observers must handle
            // whatever transStatusCode returns for null.
            IMStatusCode imStatusCode = Utils.transStatusCode(code);
            // 当状态改变时设置通知UI
            setChanged();
            notifyObservers(imStatusCode);
        }
    }
}
