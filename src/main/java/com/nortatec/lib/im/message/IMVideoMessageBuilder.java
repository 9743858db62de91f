/*
 * Turns IMVideoMessageOptions into an SDK video message for a P2P session. build() reads the file
 * path, session id, duration, width, height, optional config and remote extension, then creates
 * and wraps the message. It returns this for chaining into getMessageWrapper().
 */
package com.nortatec.lib.im.message;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.message.interfaces.IMMessageBuilder;
import com.nortatec.lib.im.message.options.IMVideoMessageOptions;
import com.nortatec.lib.im.model.IMCustomMessageConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

public class IMVideoMessageBuilder extends IMMessageBuilder {

    public IMVideoMessageBuilder(@NonNull IMVideoMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageWrapper getMessageWrapper() {
        return messageWrapper;
    }

    @Override
    public IMMessageBuilder build() {
        // The constructor only takes IMVideoMessageOptions, so this cast matches what was passed
        // in.
        IMVideoMessageOptions options = (IMVideoMessageOptions) this.options;
        String filePath = options.filePath;
        String sessionId = options.sessionId;
        long duration = options.duration;
        int width = options.width;
        int height = options.height;
        IMCustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        // A null filePath throws NullPointerException here; the file is not checked.
        File file = new File(filePath);
        // An empty display name is always passed instead of a value from the options.
        String displayName = "";
        // Duration, width and height go to the SDK unchanged, with no range checks, and the
        // session type is fixed to P2P.
        IMMessage imMessage = MessageBuilder.createVideoMessage(sessionId, SessionTypeEnum.P2P, file, duration, width, height, displayName);
        messageWrapper = new IMMessageWrapper(imMessage);
        // Config and extension are applied only when non-null.
        if (customMessageConfig != null) {
            imMessage.setConfig(customMessageConfig.trans());
        }
        if (remoteExtension != null) {
            imMessage.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
