package com.nortatec.lib.mvvm.lifecycle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Package: com.nortatec.lib.mvvm.lifecycle
 * @Description: 只分发一次的LiveData：每次setValue/postValue的值只交给观察者一次，
 * 页面重建后重新订阅时不会再次收到旧事件。
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Set by every new value and cleared by the first observer call that consumes it.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * Sends an event without data; observers receive null.
     */
    @MainThread
    public void call() {
        setValue(null);
    }
}
