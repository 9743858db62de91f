/*
 * Base AndroidViewModel that collects RxJava subscriptions for disposal when the model is cleared,
 * and forwards UI events such as showing or hiding a loading dialog to observers through one
 * SingleLiveEvent of EventModel values.
 */
package com.nortatec.lib.mvvm.lifecycle;

import android.app.Application;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.nortatec.lib.mvvm.model.EventModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @Description: BaseViewModel
 */
public abstract class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    private SingleLiveEvent<EventModel> singleLiveEvent = new SingleLiveEvent<>();
    private CompositeDisposable compositeDisposable;

    protected void addDisposable(final Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a new one is
        // created after disposal.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public SingleLiveEvent<EventModel> getSingleLiveEvent() {
        return singleLiveEvent;
    }

    @MainThread
    protected void showLoadingDialog() {
        sendEvent(EventModel.wrap(EventConstants.EVENT_CODE_SHOW_LOADING_DIALOG));
    }

    @MainThread
    protected void showLoadingDialog(String msg) {
        sendEvent(EventModel.wrap(EventConstants.EVENT_CODE_SHOW_LOADING_DIALOG, msg));
    }

    @MainThread
    protected void dismissDialog() {
        sendEvent(EventModel.wrap(EventConstants.EVENT_CODE_DISMISS_LOADING_DIALOG));
    }

    /**
     * LiveData.setValue must run on the main thread; from other threads use postEvent.
     */
    @MainThread
    protected void sendEvent(final EventModel eventModel) {
        singleLiveEvent.setValue(eventModel);
    }

    protected void postEvent(final EventModel eventModel) {
        // postValue hands the value to the main thread; if several posts arrive before it runs,
        // only the last value is delivered.
        singleLiveEvent.postValue(eventModel);
    }

    @MainThread
    protected void callEvent() {
        singleLiveEvent.call();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        // After clearing, getSingleLiveEvent returns null and the event methods must not be
        // called.
        singleLiveEvent = null;
    }

}
