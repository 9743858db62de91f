/*
 * Forwards login data sync status from the IMLoginSyncDataStatusObservable singleton to LiveData
 * observers. Registration happens in the constructor through doCreate, and removal happens in
 * onCleared through doCleared. Between those two points, every IMLoginSyncStatus notification
 * replaces the current value.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.model.IMLoginSyncStatus;
import com.nortatec.lib.im.observable.IMLoginSyncDataStatusObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.Observable;

public class IMLoginSyncDataStatusViewModel extends IMBaseViewModel<IMLoginSyncStatus> {

    public IMLoginSyncDataStatusViewModel(@NonNull Application application){
        super(application);
    }

    @Override
    protected void doCreate() {
        IMLoginSyncDataStatusObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        IMLoginSyncDataStatusObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // LiveData.setValue must run on the main thread, so the observable has to notify from it.
        // A null argument fails instanceof and is dropped.
        if (o instanceof IMLoginSyncDataStatusObservable && arg instanceof IMLoginSyncStatus) {
            IMLoginSyncStatus syncLoginStatus = (IMLoginSyncStatus)arg;
            mutableLiveData.setValue(syncLoginStatus);
        }
    }

}
