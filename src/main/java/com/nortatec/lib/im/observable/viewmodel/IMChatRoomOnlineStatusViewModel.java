/*
 * Relays chat room status changes from the IMChatRoomOnlineStatusObservable singleton into
 * LiveData for the UI. Each instance registers itself when constructed and forwards every
 * IMChatRoomStatusChangeData argument it receives. It deregisters when cleared, so the singleton
 * no longer holds a reference to it.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.model.IMChatRoomStatusChangeData;
import com.nortatec.lib.im.observable.IMChatRoomOnlineStatusObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.Observable;

public class IMChatRoomOnlineStatusViewModel extends IMBaseViewModel<IMChatRoomStatusChangeData> {
    public IMChatRoomOnlineStatusViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void doCreate() {
        IMChatRoomOnlineStatusObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        IMChatRoomOnlineStatusObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Both checks filter out notifications from other observables and other argument types,
        // including a null argument, which are ignored.
        if (o instanceof IMChatRoomOnlineStatusObservable && arg instanceof IMChatRoomStatusChangeData) {
            IMChatRoomStatusChangeData statusChangeData = (IMChatRoomStatusChangeData) arg;
            mutableLiveData.setValue(statusChangeData);
        }
    }
}
