package com.nortatec.message.observable;

import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.MessageEventManager;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.Observable;

/**
 * The total unread count: unread IM messages plus the message centre's unread messages last
 * reported by the server (MessageEventManager). While any observer is registered, every received
 * message, every conversation whose unread count changed (read) and every deleted conversation
 * sends the new total to the observers; so does every MessageEventManager.getUnreadMsgNum().
 */
public class MessageUnreadObservable extends Observable {

    private static class InstanceHolder {
        static final MessageUnreadObservable INSTANCE = new MessageUnreadObservable();
    }

    private final Observer<List<IMMessage>> receiveObserver = messages -> notifyUnreadCount();
    private final Observer<RecentContact> deleteObserver = contact -> notifyUnreadCount();
    private final Observer<List<RecentContact>> recentObserver = contacts -> notifyUnreadCount();

    private MessageUnreadObservable() {
    }

    public static MessageUnreadObservable getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void register(MessageUnreadObserver observer) {
        if (countObservers() == 0) {
            observeIM(true);
        }
        addObserver(observer);
    }

    public synchronized void unregister(MessageUnreadObserver observer) {
        deleteObserver(observer);
        if (countObservers() == 0) {
            observeIM(false);
        }
    }

    private void observeIM(boolean register) {
        NIMSDK.getMsgServiceObserve().observeReceiveMessage(receiveObserver, register);
        NIMSDK.getMsgServiceObserve().observeRecentContactDeleted(deleteObserver, register);
        NIMSDK.getMsgServiceObserve().observeRecentContact(recentObserver, register);
    }

    /**
     * Sends the current total to the observers.
     */
    public void notifyUnreadCount() {
        setChanged();
        notifyObservers(IMUtils.getTotalUnreadCount() + MessageEventManager.getNewsUnreadCount());
    }
}
