/*
 * Abstract base for message builders: the constructor stores the options, and createSender()
 * copies the wrapped SDK message plus the options' callback and resend flag into a new
 * IMMessageSender. This class sets only options. messageWrapper is left for subclasses to assign,
 * and createSender() dereferences both fields, so both must be non-null before it runs.
 */
package com.nortatec.lib.im.message.interfaces;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.callback.IMRequestCallback;
import com.nortatec.lib.im.message.IMMessageSender;
import com.nortatec.lib.im.message.options.IMBaseMessageOptions;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息构建抽象类
 */
public abstract class IMMessageBuilder {

    protected IMBaseMessageOptions options;
    protected IMMessageWrapper messageWrapper;

    public IMMessageBuilder(IMBaseMessageOptions options) {
        this.options = options;
    }

    public abstract IMMessageBuilder build();

    public IMMessageSender createSender() {
        boolean isResend = options.isResend;
        IMRequestCallback<Void> callback = options.callback;

        IMMessage imMessage = messageWrapper.getImMessage();

        IMMessageSender sender = new IMMessageSender();
        sender.setImMessage(imMessage);
        sender.setCallback(callback);
        sender.setResend(isResend);
        return sender;
    }

    public abstract IMMessageWrapper getMessageWrapper();
}
