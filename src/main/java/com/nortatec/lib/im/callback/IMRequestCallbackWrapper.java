package com.nortatec.lib.im.callback;

/**
 * 请求回调
 *
 * @param <T> 请求结果类型
 */
@FunctionalInterface
public interface IMRequestCallbackWrapper<T> extends IMRequestCallback<T> {
    @Override
    default void onSuccess(T t) {
        // Success is always reported as code 200 with no exception.
        onResult(200, t, null);
    }

    @Override
    default void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    default void onException(Throwable exception) {
        // Exceptions are always reported as code 1000 with a null result, so 1000 alone does not
        // tell a server failure from a local error.
        onResult(1000, null, exception);
    }

    /**
     * 请求回调。
     *
     * @param code      返回码。
     * @param result    结果内容，请求失败，或者返回结果为空时，内容为null。
     * @param exception 请求过程中发生的异常。
     */
    void onResult(int code, T result, Throwable exception);
}
