/*
 * Callback contract: success with a T value, an int failure code, or an exception.
 */
package com.nortatec.app.livechat.callback;

public interface IMAVChatCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);

}
