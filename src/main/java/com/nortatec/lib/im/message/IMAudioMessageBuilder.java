/*
 * Turns IMAudioMessageOptions into an SDK audio message for a P2P session. build() reads the file
 * path, session id, duration, optional config and remote extension from the options held by the
 * base class. It creates the message, wraps it, and returns this so getMessageWrapper() can be
 * chained.
 */
package com.nortatec.lib.im.message;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.message.interfaces.IMMessageBuilder;
import com.nortatec.lib.im.message.options.IMAudioMessageOptions;
import com.nortatec.lib.im.model.IMCustomMessageConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

public class IMAudioMessageBuilder extends IMMessageBuilder {

    public IMAudioMessageBuilder(@NonNull IMAudioMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageWrapper getMessageWrapper() {
        return messageWrapper;
    }

    @Override
    public IMMessageBuilder build() {
        // The constructor only accepts IMAudioMessageOptions, so this cast matches what was passed
        // in.
        IMAudioMessageOptions options = (IMAudioMessageOptions) this.options;
        String filePath = options.filePath;
        String sessionId = options.sessionId;
        long duration = options.duration;
        IMCustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        // A null filePath makes this throw NullPointerException; the file's existence is not
        // checked here.
        File file = new File(filePath);
        IMMessage imMessage =
                MessageBuilder.createAudioMessage(sessionId, SessionTypeEnum.P2P, file, duration);
        messageWrapper = new IMMessageWrapper(imMessage);
        // A null config or extension leaves the SDK message's own defaults untouched.
        if (customMessageConfig != null) {
            imMessage.setConfig(customMessageConfig.trans());
        }
        if (remoteExtension != null) {
            imMessage.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
