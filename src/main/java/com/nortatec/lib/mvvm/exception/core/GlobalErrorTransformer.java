/*
 * Decorates an Observable or Flowable stream with shared error handling, applying the same four
 * callbacks to both types. Each item is mapped through onNextInterceptor, whose returned stream
 * either re-emits values or fails. Any failure, from upstream or from the interceptor, goes to
 * onErrorResume, whose stream may replace it. Remaining errors feed FlowableRetryDelay, which
 * decides from retryConfigProvider whether to re-subscribe; only an error that gets past the
 * retries reaches doOnErrorConsumer and then the subscriber.
 */
package com.nortatec.lib.mvvm.exception.core;

import com.nortatec.lib.mvvm.exception.core.retry.FlowableRetryDelay;
import com.nortatec.lib.mvvm.exception.core.retry.RetryConfig;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

/**
 * @Package: com.nortatec.lib.mvvm.exception.core
 * @Description: 全局错误处理的Transformer：
 * <ol>
 *     <li>每个数据先交给onNextInterceptor，它可以原样放行或转成错误；</li>
 *     <li>错误交给onErrorResume，它可以换成别的错误；</li>
 *     <li>按retryConfigProvider给出的配置决定是否重新订阅；</li>
 *     <li>最终仍失败时通知doOnErrorConsumer，错误继续传给下游。</li>
 * </ol>
 */
public class GlobalErrorTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {

    private final Function<T, Observable<T>> onNextInterceptor;
    private final Function<Throwable, Observable<T>> onErrorResume;
    private final Function<Throwable, RetryConfig> retryConfigProvider;
    private final Consumer<Throwable> doOnErrorConsumer;

    public GlobalErrorTransformer(Function<T, Observable<T>> onNextInterceptor,
                                  Function<Throwable, Observable<T>> onErrorResume,
                                  Function<Throwable, RetryConfig> retryConfigProvider,
                                  Consumer<Throwable> doOnErrorConsumer) {
        this.onNextInterceptor = onNextInterceptor;
        this.onErrorResume = onErrorResume;
        this.retryConfigProvider = retryConfigProvider;
        this.doOnErrorConsumer = doOnErrorConsumer;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // retryWhen re-subscribes to the whole upstream chain, interceptor included; its error
        // stream is turned into a buffered Flowable because FlowableRetryDelay works on Flowables,
        // then back into an Observable.
        return upstream
                .flatMap(onNextInterceptor)
                .onErrorResumeNext(onErrorResume)
                .retryWhen(errors -> Flowable.fromPublisher(
                        new FlowableRetryDelay(retryConfigProvider)
                                .apply(errors.toFlowable(BackpressureStrategy.BUFFER)))
                        .toObservable())
                .doOnError(doOnErrorConsumer);
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        return upstream
                .flatMap(t -> onNextInterceptor.apply(t).toFlowable(BackpressureStrategy.BUFFER))
                .onErrorResumeNext((Function<Throwable, Publisher<T>>) throwable ->
                        onErrorResume.apply(throwable).toFlowable(BackpressureStrategy.BUFFER))
                .retryWhen(new FlowableRetryDelay(retryConfigProvider))
                .doOnError(doOnErrorConsumer);
    }
}
