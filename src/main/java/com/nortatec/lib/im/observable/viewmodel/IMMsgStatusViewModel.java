/*
 * Exposes message status changes from the IMMsgStatusObservable singleton as LiveData of
 * IMMessageWrapper. The view model subscribes on construction and unsubscribes when cleared. Each
 * matching notification is published as the latest value.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.observable.IMMsgStatusObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.Observable;

public class IMMsgStatusViewModel extends IMBaseViewModel<IMMessageWrapper> {

    public IMMsgStatusViewModel(@NonNull Application application){
        super(application);
    }

    @Override
    protected void doCreate() {
        IMMsgStatusObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        IMMsgStatusObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Each update overwrites the previous value, so an observer that attaches later sees only
        // the most recent message wrapper.
        if (o instanceof IMMsgStatusObservable && arg instanceof IMMessageWrapper) {
            IMMessageWrapper messageWrapper = (IMMessageWrapper)arg;
            mutableLiveData.setValue(messageWrapper);
        }
    }

}
