/*
 * Receives one request outcome: a result, a failure code, or an exception.
 */
package com.nortatec.lib.im.callback;

/**
 * 网络请求回调接口
 */
public interface IMRequestCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
