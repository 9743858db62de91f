/*
 * Turns IMTextMessageOptions into an SDK text message for a P2P session. build() reads the session
 * id, content, optional config and remote extension, then creates and wraps the message. It
 * returns this for chaining into getMessageWrapper().
 */
package com.nortatec.lib.im.message;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.message.interfaces.IMMessageBuilder;
import com.nortatec.lib.im.message.options.IMTextMessageOptions;
import com.nortatec.lib.im.model.IMCustomMessageConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class IMTextMessageBuilder extends IMMessageBuilder {

    public IMTextMessageBuilder(@NonNull IMTextMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageWrapper getMessageWrapper() {
        return messageWrapper;
    }

    @Override
    public IMTextMessageBuilder build() {
        IMTextMessageOptions options = (IMTextMessageOptions) this.options;
        String sessionId = options.sessionId;
        String content = options.content;
        IMCustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        // Content is passed as given, with no null or empty check, and the session type is fixed
        // to P2P.
        IMMessage imMessage = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, content);
        messageWrapper = new IMMessageWrapper(imMessage);
        // Config and remote extension are applied only when present.
        if (customMessageConfig != null) {
            imMessage.setConfig(customMessageConfig.trans());
        }
        if (remoteExtension != null) {
            imMessage.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
