/*
 * Singleton that forwards newly received messages from the SDK to java.util.Observer listeners.
 * observe and unObserve add and remove one shared listener on the SDK message observer service.
 * Each received batch is logged as JSON, converted to a list of IMMessageWrapper, and delivered to
 * observers as one notification per batch.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Observable;

/**
 * 名称：IM接收消息观察者
 **/
public class IMReceiveMessageObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM接收消息ViewModel";

    private static class InstanceHolder {
        final static IMReceiveMessageObservable instance = new IMReceiveMessageObservable();
    }

    private IMReceiveMessageObservable() {

    }

    @Override
    public void observe() {
        NIMSDK.getMsgServiceObserve().observeReceiveMessage(observer, true);
    }

    @Override
    public void unObserve() {
        NIMSDK.getMsgServiceObserve().observeReceiveMessage(observer, false);
    }

    public static IMReceiveMessageObservable getInstance() {
        return InstanceHolder.instance;
    }

    private Observer<List<IMMessage>> observer = new MyObserver();

    /**
     * 观察者的事件处理
     */
    private class MyObserver implements Observer<List<IMMessage>> {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // The full batch is serialized to JSON for the log before conversion, on the SDK
            // callback thread.
            L.i(TAG, "收到IM消息: " + JSONUtils.toJSONString(messages));

            // Conversion is done once per batch, and every observer receives the same list
            // instance.
            List<IMMessageWrapper> imMessageWrappers = Utils.transMessage(messages);
            // 当接收到新消息时设置通知UI
            setChanged();
            notifyObservers(imMessageWrappers);
        }
    }
}
