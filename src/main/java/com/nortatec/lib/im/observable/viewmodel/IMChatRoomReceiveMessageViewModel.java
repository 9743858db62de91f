/*
 * Passes batches of received chat room messages from the IMChatRoomReceiveMessageObservable
 * singleton into LiveData. The instance subscribes when constructed and publishes each List
 * argument as the new value. It unsubscribes when cleared, so the singleton drops its reference.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.observable.IMChatRoomReceiveMessageObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.List;
import java.util.Observable;

public class IMChatRoomReceiveMessageViewModel extends IMBaseViewModel<List<IMChatRoomMessageWrapper>> {

    public IMChatRoomReceiveMessageViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void doCreate() {
        IMChatRoomReceiveMessageObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        IMChatRoomReceiveMessageObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only the List type is tested; element types are erased at runtime, so the cast is
        // unchecked and a mismatched element fails only when an element is read.
        if (o instanceof IMChatRoomReceiveMessageObservable && arg instanceof List) {
            List<IMChatRoomMessageWrapper> messageWrappers = (List<IMChatRoomMessageWrapper>) arg;
            mutableLiveData.setValue(messageWrappers);
        }
    }
}
