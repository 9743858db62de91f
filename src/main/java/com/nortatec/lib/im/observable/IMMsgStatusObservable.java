/*
 * Singleton that turns SDK message status changes into notifications for java.util.Observer
 * listeners. observe and unObserve add and remove one shared listener on the SDK message observer
 * service. For each changed message it logs the session, id and status, wraps the message via
 * Utils.transMessage, and broadcasts the wrapper.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Observable;

/**
 * 名称：IM消息状态观察
 **/
public class IMMsgStatusObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM消息状态观察";

    private static class InstanceHolder {
        final static IMMsgStatusObservable instance = new IMMsgStatusObservable();
    }

    private IMMsgStatusObservable() {
    }

    @Override
    public void observe() {
        NIMSDK.getMsgServiceObserve().observeMsgStatus(observer, true);
    }

    @Override
    public void unObserve() {
        NIMSDK.getMsgServiceObserve().observeMsgStatus(observer, false);
    }

    public static IMMsgStatusObservable getInstance() {
        return InstanceHolder.instance;
    }

    private Observer<IMMessage> observer = new MyObserver();

    /**
     * 回调接口
     */
    private class MyObserver implements Observer<IMMessage> {
        @Override
        public void onEvent(IMMessage message) {
            L.i(TAG, "消息状态变化 session: " + message.getSessionId() + "     消息id:" + message.getUuid() + "     消息状态: " + message.getStatus().toString());

            //把网易云信的消息转换为自定义的消息
            IMMessageWrapper imMessageWrapper = Utils.transMessage(message);
            // The changed flag must be set for notifyObservers to deliver the event, and
            // notification clears it again.
            setChanged();
            notifyObservers(imMessageWrapper);
        }
    }
}
