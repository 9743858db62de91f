/*
 * Delivers message revoke notifications from the IMRevokeMessageObservable singleton to the UI
 * through LiveData. The view model registers on creation and deregisters when cleared, so the
 * singleton no longer references it afterwards. Each IMRevokeMsgNotification it receives replaces
 * the current value.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.model.IMRevokeMsgNotification;
import com.nortatec.lib.im.observable.IMRevokeMessageObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.Observable;

public class IMRevokeMessageViewModel extends IMBaseViewModel<IMRevokeMsgNotification> {

    public IMRevokeMessageViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void doCreate() {
        IMRevokeMessageObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        IMRevokeMessageObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // setValue must be called on the main thread, so this relies on the observable notifying
        // from it; other sources and types are skipped.
        if (o instanceof IMRevokeMessageObservable && arg instanceof IMRevokeMsgNotification) {
            IMRevokeMsgNotification revokeMsgNotification = (IMRevokeMsgNotification)arg;
            mutableLiveData.setValue(revokeMsgNotification);
        }
    }
}
