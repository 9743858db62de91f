/*
 * Builds an SDK empty message for a P2P session from base options. It is used like the other
 * builders: build() creates and wraps the message, applies the optional config and remote
 * extension, and getMessageWrapper() returns the result.
 */
package com.nortatec.lib.im.message;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.message.interfaces.IMMessageBuilder;
import com.nortatec.lib.im.message.options.IMBaseMessageOptions;
import com.nortatec.lib.im.model.IMCustomMessageConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class IMEmptyMessageBuilder extends IMMessageBuilder {

    public IMEmptyMessageBuilder(@NonNull IMBaseMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageWrapper getMessageWrapper() {
        return messageWrapper;
    }

    @Override
    public IMMessageBuilder build() {
        // No cast is needed, so any IMBaseMessageOptions subclass works. Only sessionId, the
        // config and the extension are read.
        IMBaseMessageOptions options = this.options;
        String sessionId = options.sessionId;
        IMCustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        IMMessage imMessage =
                MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.P2P, System.currentTimeMillis());
        messageWrapper = new IMMessageWrapper(imMessage);
        // Config and extension are each applied only when the options carry one.
        if (customMessageConfig != null) {
            imMessage.setConfig(customMessageConfig.trans());
        }
        if (remoteExtension != null) {
            imMessage.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
