/*
 * Turns IMTextMessageOptions into an SDK tip message for a P2P session with the given content and
 * success status. Unlike the time builder, it supplies no default config or extension. build()
 * creates and wraps the message and returns this for getMessageWrapper().
 */
package com.nortatec.lib.im.message;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.message.interfaces.IMMessageBuilder;
import com.nortatec.lib.im.message.options.IMTextMessageOptions;
import com.nortatec.lib.im.model.IMCustomMessageConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class IMTipMessageBuilder extends IMMessageBuilder {

    public IMTipMessageBuilder(@NonNull IMTextMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageWrapper getMessageWrapper() {
        return messageWrapper;
    }

    @Override
    public IMMessageBuilder build() {
        // The cast relies on the constructor accepting only IMTextMessageOptions.
        IMTextMessageOptions options = (IMTextMessageOptions) this.options;
        String sessionId = options.sessionId;
        String content = options.content;
        IMCustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        // The tip is created without content, so the text is set afterwards; a null content is
        // passed through unchanged.
        IMMessage imMessage = MessageBuilder.createTipMessage(sessionId, SessionTypeEnum.P2P);
        imMessage.setContent(content);
        // The status is marked success at build time rather than after any send.
        imMessage.setStatus(MsgStatusEnum.success);
        messageWrapper = new IMMessageWrapper(imMessage);
        // Absent config or extension leaves the SDK defaults, so such a tip counts and persists as
        // the SDK decides.
        if (customMessageConfig != null) {
            imMessage.setConfig(customMessageConfig.trans());
        }
        if (remoteExtension != null) {
            imMessage.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
