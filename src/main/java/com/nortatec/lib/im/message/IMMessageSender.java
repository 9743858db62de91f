/*
 * Sends one prepared SDK message through the NIM message service and relays the result to an
 * optional IMRequestCallback. Callers set the message, callback and resend flag, then call send().
 * The message and flag are read when send() runs; the callback field is read only when the SDK
 * reports back.
 */
package com.nortatec.lib.im.message;

import com.nortatec.lib.im.callback.IMRequestCallback;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息发送
 */
public class IMMessageSender {

    //消息实体
    private IMMessage message;

    //网易发送消息的回调
    private IMRequestCallback<Void> callback;

    //是否重新发送消息
    private boolean isResend;

    public void setImMessage(IMMessage imMessage) {
        this.message = imMessage;
    }

    public void setCallback(IMRequestCallback<Void> callback) {
        this.callback = callback;
    }

    public void setResend(boolean resend) {
        isResend = resend;
    }

    public void send() {
        // With no message set, send() returns without contacting the SDK and no callback fires.
        if (message == null) {
            return;
        }
        // isResend is passed straight to sendMessage and is false unless setResend(true) was
        // called.
        NIMSDK.getMsgService().sendMessage(message, isResend).setCallback(new RequestCallback<Void>() {


            @Override
            public void onSuccess(Void aVoid) {
                // Each SDK outcome is forwarded only if a callback is set; otherwise it is
                // dropped.
                if (callback != null) {
                    callback.onSuccess(aVoid);
                }
            }

            @Override
            public void onFailed(int i) {
                if (callback != null) {
                    // The SDK's integer failure code is passed through unchanged.
                    callback.onFailed(i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onException(throwable);
                }
            }
        });
    }

}
