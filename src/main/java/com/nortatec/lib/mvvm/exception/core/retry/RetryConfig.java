/*
 * Immutable retry settings: a retry limit, a delay and a supplier that decides per error whether
 * to retry. Only the condition is checked for null; the two numbers are kept as given.
 */
package com.nortatec.lib.mvvm.exception.core.retry;

import androidx.core.util.Supplier;

import io.reactivex.Single;

/**
 * @Package: com.nortatec.lib.mvvm.exception.core.retry
 * @Description: 重试配置：最多重试次数、每次重试前的延迟（毫秒）和是否重试的判断。
 * 默认配置不重试（判断结果为false）。
 */
public class RetryConfig {

    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final long DEFAULT_DELAY_MILLIS = 1000L;

    private final int maxRetries;
    private final long delay;
    private final Supplier<Single<Boolean>> retryCondition;

    public RetryConfig() {
        // The default condition always yields false, so a default config never retries even though
        // maxRetries is 1.
        this(DEFAULT_MAX_RETRIES, DEFAULT_DELAY_MILLIS, new Supplier<Single<Boolean>>() {
            @Override
            public Single<Boolean> get() {
                return Single.just(false);
            }
        });
    }

    /**
     * Keeps the defaults of 1 retry and a 1000 ms delay, so only the condition varies.
     */
    public RetryConfig(Supplier<Single<Boolean>> retryCondition) {
        this(DEFAULT_MAX_RETRIES, DEFAULT_DELAY_MILLIS, retryCondition);
    }

    public RetryConfig(int maxRetries, long delay, Supplier<Single<Boolean>> retryCondition) {
        // Fails at construction rather than later, when the first error asks for the condition.
        if (retryCondition == null) {
            throw new NullPointerException("The parameter retryCondition can't be null!");
        }
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.retryCondition = retryCondition;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getDelay() {
        return delay;
    }

    /**
     * Asked once per error that is still within maxRetries; true retries after the delay.
     */
    public Supplier<Single<Boolean>> getRetryCondition() {
        return retryCondition;
    }
}
