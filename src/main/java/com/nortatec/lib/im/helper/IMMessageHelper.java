/*
 * Records a local tip that says a message was recalled. onRevokeMessage gets the tip text from
 * MessageRevokeTip. It then builds a tip message in the recalled message's session through
 * IMMessageManager and saves the result with IMUtils.
 */
package com.nortatec.lib.im.helper;

import com.nortatec.lib.im.IMMessageManager;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.message.options.IMTextMessageOptions;
import com.nortatec.lib.im.model.IMCustomMessageConfig;
import com.nortatec.lib.im.utils.IMUtils;

public class IMMessageHelper {

    public static void onRevokeMessage(IMMessageWrapper messageWrapper, String operatorNick) {
        // A null wrapper is ignored, so no tip is built or saved.
        if (messageWrapper == null) {
            return;
        }
        // Unread count and push are switched off so the tip does not raise the session's unread
        // count or trigger a push.
        IMCustomMessageConfig customMessageConfig = new IMCustomMessageConfig();
        customMessageConfig.enableUnreadCount = false;
        customMessageConfig.enablePush = false;
        IMTextMessageOptions options = new IMTextMessageOptions();
        options.sessionId = messageWrapper.getSessionId();
        options.content = MessageRevokeTip.getRevokeTipContent(messageWrapper, operatorNick);
        options.customMessageConfig = customMessageConfig;
        IMMessageWrapper imMessageWrapper = IMMessageManager.getInstance().withTipMessage(options).build().getMessageWrapper();
        // The saved time is taken from the newly built tip, not from the recalled message.
        IMUtils.saveMessageLocal(imMessageWrapper, true, imMessageWrapper.getTime());
    }
}
