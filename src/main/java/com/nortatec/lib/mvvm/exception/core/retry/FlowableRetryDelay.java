/*
 * Decides, for each error of a retried Flowable, whether to retry after a delay or to fail: the
 * returned publisher emitting an item signals a retry, and emitting the error ends retrying.
 * Settings come from the provider per error, and the attempt count lives in the inner function,
 * one per apply call.
 */
package com.nortatec.lib.mvvm.exception.core.retry;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

/**
 * @Package: com.nortatec.lib.mvvm.exception.core.retry
 */
public class FlowableRetryDelay implements Function<Flowable<Throwable>, Publisher<?>> {

    private Function<Throwable, RetryConfig> provider;
    /**
     * Not used for counting; each subscription keeps its own count of errors.
     */
    private int retryCount;

    public FlowableRetryDelay(Function<Throwable, RetryConfig> provider) {
        if (provider == null) {
            throw new NullPointerException("The parameter provider can't be null!");
        }
        this.provider = provider;
    }


    @Override
    public Publisher<?> apply(@NonNull Flowable<Throwable> throwableFlowable) throws Exception {
        return throwableFlowable.flatMap(new Function<Throwable, Publisher<?>>() {
            private int retryCount;

            @Override
            public Publisher<?> apply(final Throwable throwable) throws Exception {
                // Config is fetched for every error, so different errors in one stream can get
                // different limits and delays.
                RetryConfig config = provider.apply(throwable);
                final long delay = config.getDelay();
                // Pre-increment: with getMaxRetries() of 3, errors one to three may retry and the
                // fourth fails without consulting the condition.
                if (++retryCount > config.getMaxRetries()) {
                    return Flowable.error(throwable);
                } else {
                    return config.getRetryCondition().get().flatMapPublisher(new Function<Boolean, Publisher<?>>() {
                        @Override
                        public Publisher<?> apply(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // The timer emits one item after the delay in milliseconds, which
                                // triggers the resubscription.
                                return Flowable.timer(delay, TimeUnit.MILLISECONDS);
                            } else {
                                return Flowable.error(throwable);
                            }
                        }
                    });
                }
            }
        });
    }
}
