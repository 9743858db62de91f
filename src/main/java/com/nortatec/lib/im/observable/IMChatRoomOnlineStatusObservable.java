/*
 * Lazily created singleton that relays chat room online status changes from the SDK to
 * java.util.Observer listeners. observe registers one inner listener with the SDK chat room
 * observer service, and unObserve removes it. Each SDK event is logged, converted to
 * IMChatRoomStatusChangeData by Utils, and pushed to every registered Observer on the thread that
 * delivered the SDK callback.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.model.IMChatRoomStatusChangeData;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.Observable;

/**
 * 名称：IM聊天室在线状态观察
 **/
public class IMChatRoomOnlineStatusObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM聊天室在线状态观察";

    private IMChatRoomOnlineStatusObservable() {
    }

    /**
     * Holder-class idiom: the JVM builds INSTANCE on first access to getInstance, and class
     * initialization makes the creation thread-safe.
     */
    private static class InstanceHolder {
        final static IMChatRoomOnlineStatusObservable INSTANCE = new IMChatRoomOnlineStatusObservable();
    }

    @Override
    public void observe() {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeOnlineStatus(observer, true);
    }

    @Override
    public void unObserve() {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeOnlineStatus(observer, false);
    }

    public static IMChatRoomOnlineStatusObservable getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The same listener instance is passed to both the register and the unregister call, so
     * unObserve refers to exactly the listener that observe added.
     */
    private Observer<ChatRoomStatusChangeData> observer = new MyObserver();

    //聊天室在线状态的观察对象
    private class MyObserver implements Observer<ChatRoomStatusChangeData> {
        @Override
        public void onEvent(ChatRoomStatusChangeData statusChangeData) {
            L.d(TAG, "聊天室" + statusChangeData.roomId + "在线状态: " + statusChangeData.status);

            IMChatRoomStatusChangeData imChatRoomStatusChangeData = Utils.transChatRoomStatusChangeData(statusChangeData);
            // Observable.notifyObservers does nothing unless setChanged was called first; it also
            // clears the flag, so every event must set it again.
            setChanged();
            notifyObservers(imChatRoomStatusChangeData);
        }
    }
}
