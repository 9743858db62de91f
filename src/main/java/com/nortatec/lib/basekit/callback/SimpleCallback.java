/*
 * Reports a success flag, a typed result and an integer code in one call.
 */
package com.nortatec.lib.basekit.callback;

/**
 * 自定义简单的回调接口
 */
public interface SimpleCallback<T> {

    void onResult(boolean isSuccess, T result, int code);
}
