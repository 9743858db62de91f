/* Stand-in for the NetEase NIM IM SDK: result callback of an asynchronous SDK call, called on the main thread. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
