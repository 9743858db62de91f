/*
 * Plugs into RxExceptionHandler to turn a response with null data into a NoneDataException, which
 * intercept then claims. Other responses and exceptions are not claimed: whenException and
 * whenDataError return null for them, and intercept returns false.
 */
package com.norteren.dadedynasty.mvvm.exception;

import com.nortatec.lib.mvvm.exception.RxExceptionHandler;
import com.nortatec.lib.mvvm.exception.core.retry.RetryConfig;
import com.nortatec.lib.network.api.ResponseModel;

public class NoneDataInterceptor implements RxExceptionHandler.IExceptionHandler {

    @Override
    public Throwable whenException(Throwable throwable) {
        return null;
    }

    @Override
    public Throwable whenDataError(ResponseModel responseBody) {
        // Only the data field is checked, and the response message becomes the exception message.
        if(responseBody.getData() == null){
            return new NoneDataException(responseBody.getMessage());
        }
        return null;
    }

    @Override
    public boolean intercept(Throwable throwable) {
        if(throwable instanceof NoneDataException){
            return true;
        }
        return false;
    }

    @Override
    public RetryConfig onRetry() {
        return new RetryConfig();
    }

    @Override
    public void onRetryFailed(Throwable throwable) {}
}
