/*
 * Thread-switching helper for RxJava 2: io2Main() yields a transformer that moves subscription and
 * upstream work to the io scheduler and delivery to the Android main thread. The one class
 * implements all five transformer interfaces, so the same object can be passed to compose() on
 * each reactive type.
 */
package com.nortatec.lib.mvvm.utils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * @Package: com.nortatec.lib.mvvm.utils
 * @Description: Rx线程切换
 */
public final class RxUtils {

    /**
     * Static utility holder; the private constructor stops instantiation.
     */
    private RxUtils() {
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread. The same transformer fits
     * Observable, Flowable, Single, Maybe and Completable.
     */
    public static <T> IoMainTransformer<T> io2Main() {
        // The transformer holds no state, so a new one per call is just a fresh wrapper.
        return new IoMainTransformer<>();
    }

    public static final class IoMainTransformer<T> implements ObservableTransformer<T, T>,
            FlowableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer {

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // subscribeOn sets where subscription and upstream emissions run, whatever its
            // position; observeOn moves every later signal, and any operator chained after
            // compose(), to the main thread.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public CompletableSource apply(Completable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
