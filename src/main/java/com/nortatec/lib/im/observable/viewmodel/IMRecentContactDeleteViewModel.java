/*
 * Reports recent-contact deletions from the IMRecentContactDeleteObservable singleton to LiveData
 * observers as IMRecentContact values. The view model subscribes in doCreate, unsubscribes in
 * doCleared, and forwards only notifications from that observable that carry an IMRecentContact.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.model.IMRecentContact;
import com.nortatec.lib.im.observable.IMRecentContactDeleteObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.Observable;

public class IMRecentContactDeleteViewModel extends IMBaseViewModel<IMRecentContact> {

    public IMRecentContactDeleteViewModel(@NonNull Application application){
        super(application);
    }

    @Override
    protected void doCreate() {
        IMRecentContactDeleteObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        IMRecentContactDeleteObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Anything else, including a null argument, is ignored, so the LiveData keeps the last
        // deleted contact until another one arrives.
        if (o instanceof IMRecentContactDeleteObservable && arg instanceof IMRecentContact) {
            IMRecentContact recentContact = (IMRecentContact)arg;
            mutableLiveData.setValue(recentContact);
        }
    }

}
