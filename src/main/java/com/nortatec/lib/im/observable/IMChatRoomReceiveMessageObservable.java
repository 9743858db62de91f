/*
 * Lazily created singleton that forwards chat room messages received through the SDK to
 * java.util.Observer listeners. observe and unObserve add and remove one shared inner listener on
 * the chat room observer service. Each received batch is converted by Utils into a list of
 * IMChatRoomMessageWrapper and handed to observers as a single notification argument.
 */
package com.nortatec.lib.im.observable;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.interfaces.IMObserverInterface;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;
import java.util.Observable;

/**
 * 名称：IM聊天室收到消息观察
 **/
public class IMChatRoomReceiveMessageObservable extends Observable implements IMObserverInterface {

    private static final String TAG = "IM聊天室收到消息观察";

    private IMChatRoomReceiveMessageObservable() {
    }

    private static class InstanceHolder {
        final static IMChatRoomReceiveMessageObservable INSTANCE = new IMChatRoomReceiveMessageObservable();
    }

    @Override
    public void observe() {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeReceiveMessage(observer, true);
    }

    @Override
    public void unObserve() {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeReceiveMessage(observer, false);
    }

    public static IMChatRoomReceiveMessageObservable getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Observer<List<ChatRoomMessage>> observer = new MyObserver();

    /**
     * 观察者的事件处理
     */
    private class MyObserver implements Observer<List<ChatRoomMessage>> {

        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // The count is logged as 0 for a null batch, so logging does not dereference the list.
            L.i(TAG, "收到聊天室消息条数: " + (messages == null ? 0 : messages.size()));

            // Conversion happens before notifying, so observers receive library wrappers and never
            // the SDK message types. A null batch is still passed on to Utils.
            List<IMChatRoomMessageWrapper> imChatRoomMessageWrapperList = Utils.transChatRoomMessage(messages);
            // Without setChanged the following notifyObservers call would be skipped silently.
            setChanged();
            notifyObservers(imChatRoomMessageWrapperList);
        }
    }
}
