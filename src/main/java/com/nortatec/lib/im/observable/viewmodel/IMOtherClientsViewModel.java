/*
 * Publishes the list of other online clients from the IMOtherClientsObservable singleton through
 * LiveData. The view model subscribes when constructed and unsubscribes when cleared. Each
 * notification from that observable becomes the new list value.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.model.IMOnlineClient;
import com.nortatec.lib.im.observable.IMOtherClientsObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.List;
import java.util.Observable;

public class IMOtherClientsViewModel extends IMBaseViewModel<List<IMOnlineClient>> {

    public IMOtherClientsViewModel(@NonNull Application application){
        super(application);
    }

    @Override
    protected void doCreate() {
        IMOtherClientsObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        IMOtherClientsObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only the source is tested here; arg is cast without a type check, so a null arg
        // publishes null and the element types go unchecked.
        if (o instanceof IMOtherClientsObservable) {
            List<IMOnlineClient> onlineClients = (List<IMOnlineClient>)arg;
            mutableLiveData.setValue(onlineClients);
        }
    }

}
