/*
 * Carries received message lists from the IMReceiveMessageObservable singleton into LiveData. The
 * instance subscribes during construction and forwards every notification from that observable as
 * the current list. It removes itself from the singleton when the view model is cleared.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.observable.IMReceiveMessageObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.List;
import java.util.Observable;

public class IMReceiveMessageViewModel extends IMBaseViewModel<List<IMMessageWrapper>> {

    public IMReceiveMessageViewModel(@NonNull Application application){
        super(application);
    }

    @Override
    protected void doCreate() {
        IMReceiveMessageObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        // Deregistering releases the singleton's reference to this view model;
        // Observable.deleteObserver does nothing for an observer that is not registered.
        IMReceiveMessageObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is not type-checked, so a null is published as null and any non-List value
        // makes the cast throw ClassCastException.
        if (o instanceof IMReceiveMessageObservable) {
            List<IMMessageWrapper> messagesWrapper = (List<IMMessageWrapper>)arg;
            mutableLiveData.setValue(messagesWrapper);
        }
    }

}
