/*
 * Turns IMImageMessageOptions into an SDK image message for a P2P session. build() reads the file
 * path, session id, optional config and remote extension, creates the message from the file, and
 * wraps it. It returns this so getMessageWrapper() can be chained.
 */
package com.nortatec.lib.im.message;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.message.interfaces.IMMessageBuilder;
import com.nortatec.lib.im.message.options.IMImageMessageOptions;
import com.nortatec.lib.im.model.IMCustomMessageConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

public class IMImageMessageBuilder extends IMMessageBuilder {

    public IMImageMessageBuilder(@NonNull IMImageMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageWrapper getMessageWrapper() {
        return messageWrapper;
    }

    @Override
    public IMMessageBuilder build() {
        // The cast relies on the constructor having accepted only IMImageMessageOptions.
        IMImageMessageOptions options = (IMImageMessageOptions) this.options;
        String filePath = options.filePath;
        String sessionId = options.sessionId;
        IMCustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        // A null filePath throws NullPointerException here; no existence check is made.
        File file = new File(filePath);
        // The session type is fixed to P2P.
        IMMessage imMessage = MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.P2P, file);
        messageWrapper = new IMMessageWrapper(imMessage);
        // A null config or extension is skipped rather than cleared.
        if (customMessageConfig != null) {
            imMessage.setConfig(customMessageConfig.trans());
        }
        if (remoteExtension != null) {
            imMessage.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
