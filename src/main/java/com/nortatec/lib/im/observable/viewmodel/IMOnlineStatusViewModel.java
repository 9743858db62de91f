/*
 * Mirrors the IM online status reported by the IMOnlineStatusObservable singleton into LiveData as
 * IMStatusCode values. The view model registers in doCreate and deregisters in doCleared, and
 * forwards only notifications that carry an IMStatusCode.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.model.IMStatusCode;
import com.nortatec.lib.im.observable.IMOnlineStatusObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.Observable;

public class IMOnlineStatusViewModel extends IMBaseViewModel<IMStatusCode> {

    public IMOnlineStatusViewModel(@NonNull Application application){
        super(application);
    }

    @Override
    protected void doCreate() {
        // Observable.addObserver skips an observer that is already registered, so this instance is
        // added at most once.
        IMOnlineStatusObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        IMOnlineStatusObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof IMOnlineStatusObservable && arg instanceof IMStatusCode) {
            IMStatusCode statusCode = (IMStatusCode)arg;
            mutableLiveData.setValue(statusCode);
        }
    }

}
