/*
 * Builds a local time-divider tip for a P2P session from IMTextMessageOptions. Like the tip
 * builder, it creates a tip message with the given content and success status, but it also fills
 * in defaults. With no config, the message is kept out of unread counts, persistence and history.
 * With no remote extension, it is tagged with messageType "MessageTime" so it can be told apart
 * from other tips.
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
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class IMTimeMessageBuilder extends IMMessageBuilder {

    public IMTimeMessageBuilder (@NonNull IMTextMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageWrapper getMessageWrapper() {
        return messageWrapper;
    }

    @Override
    public IMTimeMessageBuilder build() {
        IMTextMessageOptions options = (IMTextMessageOptions) this.options;
        String sessionId = options.sessionId;
        String content = options.content;
        IMCustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;


        // createTipMessage takes no content, so the text is set on the next line.
        IMMessage imMessage = MessageBuilder.createTipMessage(sessionId,
                SessionTypeEnum.P2P);
        imMessage.setContent(content);
        // The status is set to success when built, not as the result of a send.
        imMessage.setStatus(MsgStatusEnum.success);
        messageWrapper = new IMMessageWrapper(imMessage);

        // A caller-supplied config replaces all three defaults; nothing is merged, so the caller
        // must turn those flags off itself if still wanted.
        if (customMessageConfig == null) {
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            config.enablePersist = false;
            config.enableHistory = false;
            imMessage.setConfig(config);
        } else {
            imMessage.setConfig(customMessageConfig.trans());

        }

        // A caller-supplied extension is likewise used as is. It lacks the "MessageTime" tag
        // unless the caller includes that key.
        if (remoteExtension == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("messageType", "MessageTime");
            imMessage.setRemoteExtension(map);
        } else {
            imMessage.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
