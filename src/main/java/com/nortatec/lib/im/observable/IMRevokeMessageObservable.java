/*
 * Singleton that handles message-revoke notifications from the SDK and then relays them to
 * java.util.Observer listeners. observe and unObserve add and remove one shared listener on the
 * SDK message observer service. Each notification is first applied through
 * IMMessageHelper.onRevokeMessage with the wrapped message and the revoking account, and only then
 * broadcast.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.helper.IMMessageHelper;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.Observable;

/**
 * 名称：IM撤回消息观察
 **/
public class IMRevokeMessageObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM撤回消息观察";

    private static class InstanceHolder {
        final static IMRevokeMessageObservable INSTANCE = new IMRevokeMessageObservable();
    }

    private IMRevokeMessageObservable() {

    }

    @Override
    public void observe() {
        NIMSDK.getMsgServiceObserve().observeRevokeMessage(observer, true);
    }

    @Override
    public void unObserve() {
        NIMSDK.getMsgServiceObserve().observeRevokeMessage(observer, false);
    }

    public static IMRevokeMessageObservable getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Declared final so the listener passed to register and unregister cannot be swapped between
     * the two calls.
     */
    private final Observer<RevokeMsgNotification> observer = new MyObserver();

    /**
     * 观察者的事件处理
     */
    private class MyObserver implements Observer<RevokeMsgNotification> {

        @Override
        public void onEvent(RevokeMsgNotification revokeMsgNotification) {
            L.i(TAG, "收到撤回消息通知 -->  revokeAccount: " + revokeMsgNotification.getRevokeAccount() + "  撤回消息: " + JSONUtils.toJSONString(revokeMsgNotification.getMessage()));

            //进行消息撤回的内部数据处理
            IMMessageHelper.onRevokeMessage(Utils.transMessage(revokeMsgNotification.getMessage()), revokeMsgNotification.getRevokeAccount());
            // The helper runs before observers are notified, so its internal revoke handling is
            // finished by the time any observer reacts.
            setChanged();
            // Unlike the other relays, observers here receive the SDK RevokeMsgNotification itself
            // rather than a converted library type.
            notifyObservers(revokeMsgNotification);
        }
    }

}
