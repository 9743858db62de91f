/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): the observers registered for one kind of event. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;

import java.util.concurrent.CopyOnWriteArrayList;

final class Observers<T> {
    private final CopyOnWriteArrayList<Observer<T>> observers = new CopyOnWriteArrayList<>();

    /** register = true adds the observer (once), false removes it. */
    void register(Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            observers.addIfAbsent(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** Hands the event to the observers registered when it is dispatched on the main thread. */
    void notify(final T event) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }

    void clear() {
        observers.clear();
    }
}
