/*
 * Base for view models fed by a java.util.Observable: the constructor calls doCreate so subclasses
 * can subscribe, updates are pushed into mutableLiveData, and onCleared calls doCleared to
 * unsubscribe before the LiveData is dropped.
 */
package com.nortatec.lib.im.observable.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.Observer;

public abstract class IMBaseViewModel<T> extends AndroidViewModel implements Observer {

    protected MutableLiveData<T> mutableLiveData = new MutableLiveData<T>();

    public IMBaseViewModel(@NonNull Application application) {
        super(application);
        // doCreate runs before any subclass constructor body finishes, so it must not rely on
        // subclass fields; mutableLiveData is already assigned here.
        doCreate();
    }

    protected abstract void doCreate();

    protected abstract void doCleared();

    public MutableLiveData<T> getLiveData() {
        return mutableLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        doCleared();
        mutableLiveData = null;
    }
}
