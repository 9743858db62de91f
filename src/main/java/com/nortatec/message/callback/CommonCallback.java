/*
 * Generic callback for one operation that reports its start, then a result of type T, an integer
 * error code, or a thrown exception.
 */
package com.nortatec.message.callback;

/**
 * 回调接口
 */

public interface CommonCallback<T> {

    void onStart();

    /**
     * 成功后回调
     */
    void onSuccess(T t);

    /**
     * 失败后回调
     */
    void onFailed(int errorCode);

    /**
     * 异常后回调
     */
    void onException(Throwable throwable);

}
