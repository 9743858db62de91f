/*
 * Turns responses with code 401 into TokenExpiredException and claims that exception for retry
 * handling, but its retry condition always answers false, so the error is passed on without any
 * retry attempt.
 */
package com.nortatec.lib.mvvm.exception;

import androidx.core.util.Supplier;

import com.nortatec.lib.mvvm.exception.bean.TokenExpiredException;
import com.nortatec.lib.mvvm.exception.core.retry.RetryConfig;
import com.nortatec.lib.network.api.ResponseModel;

import io.reactivex.Single;

/**
 * @Package: com.nortatec.lib.mvvm.exception
 */
@Deprecated
public class TokenExpiredExceptionInterceptor implements RxExceptionHandler.IExceptionHandler {

    private static final int STATUS_UNAUTHORIZED = 401;  // 401没有权限

    @Override
    public boolean intercept(Throwable throwable) {
        if (throwable instanceof TokenExpiredException){
            return true;
        }
        return false;
    }

    @Override
    public RetryConfig onRetry() {
        return new RetryConfig(new Supplier<Single<Boolean>>() {
            @Override
            public Single<Boolean> get() {
                // A false condition makes FlowableRetryDelay emit the original error instead of
                // waiting and retrying.
                return Single.just(false);
            }
        });
    }

    @Override
    public Throwable whenDataError(ResponseModel data) {
        if (data.getCode() == STATUS_UNAUTHORIZED) {
            return new TokenExpiredException();
        }
        return null;
    }

    @Override
    public Throwable whenException(Throwable throwable) {
        // Returning null leaves transport and parsing errors to the other registered handlers.
        return null;
    }

    @Override
    public void onRetryFailed(Throwable throwable) {

    }
}
