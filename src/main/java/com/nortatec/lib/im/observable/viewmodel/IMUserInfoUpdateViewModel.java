/*
 * Forwards batches of updated user info from the IMUserInfoUpdateObservable singleton to LiveData
 * as a List of IMUserInfo. The instance subscribes when constructed and unsubscribes when cleared.
 * Each notification from that observable becomes the new list.
 */
package com.nortatec.lib.im.observable.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.model.IMUserInfo;
import com.nortatec.lib.im.observable.IMUserInfoUpdateObservable;
import com.nortatec.lib.im.observable.base.IMBaseViewModel;

import java.util.List;
import java.util.Observable;

public class IMUserInfoUpdateViewModel extends IMBaseViewModel<List<IMUserInfo>> {

    public IMUserInfoUpdateViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void doCreate() {
        IMUserInfoUpdateObservable.getInstance().addObserver(this);
    }

    @Override
    protected void doCleared() {
        IMUserInfoUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only the source is checked, so a null argument publishes null and the list's element
        // type is never verified.
        if (o instanceof IMUserInfoUpdateObservable) {
            List<IMUserInfo> userInfoList = (List<IMUserInfo>)arg;
            mutableLiveData.setValue(userInfoList);
        }
    }
}
