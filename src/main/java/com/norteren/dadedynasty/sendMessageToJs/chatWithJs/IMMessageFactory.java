/*
 * Builds outgoing private-chat message wrappers for text, audio, video, image, anchor, empty, tip
 * and time messages. Each method fills an options object with the session id and payload, passes
 * it to the matching builder on the IMMessageManager singleton, and returns the wrapper from
 * build(). Where an overload takes remoteExtension, that argument arrives as JSON text and
 * fastjson turns it into a string-keyed map. Tip and time messages are then adjusted further on
 * the returned wrapper itself.
 */
package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nortatec.lib.im.IMMessageManager;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMMsgStatusEnum;
import com.nortatec.lib.im.message.options.IMAudioMessageOptions;
import com.nortatec.lib.im.message.options.IMBaseMessageOptions;
import com.nortatec.lib.im.message.options.IMImageMessageOptions;
import com.nortatec.lib.im.message.options.IMTextMessageOptions;
import com.nortatec.lib.im.message.options.IMVideoMessageOptions;
import com.nortatec.lib.im.model.IMCustomMessageConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 私聊消息工厂类
 */

public class IMMessageFactory {
    /**
     * 创建文本消息
     */
    public static IMMessageWrapper createTextMessage(String sessionId, String message) {
        // This overload sets only session and text; remoteExtension and customMessageConfig are
        // not assigned here.
        IMTextMessageOptions options = new IMTextMessageOptions();
        options.sessionId = sessionId;
        options.content = message;

        // Every call fetches the manager singleton and builds a fresh wrapper; this factory keeps
        // no state between calls.
        return IMMessageManager.getInstance().withTextMessage(options).build().getMessageWrapper();
    }


    /**
     * 创建文本消息
     */
    public static IMMessageWrapper createTextMessage(String sessionId, String message, String remoteExtension) {
        IMTextMessageOptions options = new IMTextMessageOptions();
        options.sessionId = sessionId;
        options.content = message;
        // The anonymous TypeReference subclass carries the generic Map<String, Object> type past
        // erasure, so extension text such as {"k":1} becomes a map whose key is k.
        options.remoteExtension = JSON.parseObject(remoteExtension, new TypeReference<Map<String, Object>>() {
        });

        return IMMessageManager.getInstance().withTextMessage(options).build().getMessageWrapper();
    }

    /**
     * 创建音频消息
     */
    public static IMMessageWrapper createAudioMessage(String sessionId, String path, long duration) {
        IMAudioMessageOptions options = new IMAudioMessageOptions();
        options.sessionId = sessionId;
        // Duration and path are handed over as given; nothing here checks the file or the duration
        // value.
        options.duration = duration;
        options.filePath = path;

        return IMMessageManager.getInstance().withAudioMessage(options).build().getMessageWrapper();
    }

    /**
     * 创建音频消息
     */
    public static IMMessageWrapper createAudioMessage(String sessionId, String path, String remoteExtension, long duration) {
        // Parameter order here is session, path, extension, duration; the video overload puts the
        // extension before the path, so callers must follow each overload's own order.
        IMAudioMessageOptions options = new IMAudioMessageOptions();
        options.sessionId = sessionId;
        options.duration = duration;
        options.filePath = path;
        options.remoteExtension = JSON.parseObject(remoteExtension, new TypeReference<Map<String, Object>>() {
        });


        return IMMessageManager.getInstance().withAudioMessage(options).build().getMessageWrapper();
    }

    /**
     * 创建视频消息
     */
    public static IMMessageWrapper createVideoMessage(String sessionId, String remoteExtension, String filePath, long duration, int width, int height) {
        // Width and height go to the builder unchanged; they are not read from the file at
        // filePath.
        IMVideoMessageOptions options = new IMVideoMessageOptions();
        options.sessionId = sessionId;
        options.duration = duration;
        options.filePath = filePath;
        options.width = width;
        options.height = height;
        options.remoteExtension = JSON.parseObject(remoteExtension, new TypeReference<Map<String, Object>>() {
        });

        return IMMessageManager.getInstance().withVideoMessage(options).build().getMessageWrapper();
    }

    /**
     * 创建图片消息
     */
    public static IMMessageWrapper createImageMessage(String sessionId, String path, String remoteExtension) {
        // Same extension parsing as the text overload; the image path is stored as filePath and no
        // size fields are set.
        IMImageMessageOptions options = new IMImageMessageOptions();
        options.sessionId = sessionId;
        options.filePath = path;
        options.remoteExtension = JSON.parseObject(remoteExtension, new TypeReference<Map<String, Object>>() {
        });

        return IMMessageManager.getInstance().withImageMessage(options).build().getMessageWrapper();
    }

    /**
     * 创建图片消息
     */
    public static IMMessageWrapper createImageMessage(String sessionId, String path) {
        // Without an extension argument, only session and file path reach the image builder.
        IMImageMessageOptions options = new IMImageMessageOptions();
        options.sessionId = sessionId;
        options.filePath = path;

        return IMMessageManager.getInstance().withImageMessage(options).build().getMessageWrapper();
    }

    /**
     * 创建握手消息
     */
    public static IMMessageWrapper createAnchorMessage(String sessionId) {
        // An anchor message carries nothing but the session id and is built through the
        // empty-message builder.
        IMBaseMessageOptions options = new IMBaseMessageOptions();
        options.sessionId = sessionId;

        return IMMessageManager.getInstance().withEmptyMessage(options).build().getMessageWrapper();
    }

    /**
     * 创建系统消息
     */
    public static IMMessageWrapper createTipMessage(String sessionId, String message, IMCustomMessageConfig config) {
        IMTextMessageOptions options = new IMTextMessageOptions();
        options.sessionId = sessionId;
        options.content = message;
        options.customMessageConfig = config;

        // Content and config already sit in the options, yet both are written onto the built
        // wrapper again, and its status is forced to success whatever status the builder gave it.
        IMMessageWrapper messageWrapper = IMMessageManager.getInstance().withTipMessage(options).build().getMessageWrapper();
        messageWrapper.setContent(message);
        messageWrapper.setStatus(IMMsgStatusEnum.success);
        messageWrapper.setConfig(config);
        return messageWrapper;
    }

    /**
     * 创建时间消息
     */
    public static IMMessageWrapper createTimeMessage(String sesstion, String message) {
        IMTextMessageOptions options = new IMTextMessageOptions();
        options.sessionId = sesstion;
        options.content = message;

        IMMessageWrapper messageWrapper = IMMessageManager.getInstance().withTipMessage(options).build().getMessageWrapper();
        messageWrapper.setContent(message);
        messageWrapper.setStatus(IMMsgStatusEnum.success);
        // Marks the wrapper as a time entry by setting its extension to a fresh map that holds
        // only messageType MessageTime.
        Map<String, Object> extension = new HashMap<String, Object>();
        extension.put("messageType", "MessageTime");
        messageWrapper.setRemoteExtension(extension);

        // Unlike createTipMessage, which takes the caller's config, this builds its own config
        // with unread counting, persisting and history all switched off.
        IMCustomMessageConfig config = new IMCustomMessageConfig();
        config.enableUnreadCount = false;
        config.enablePersist = false;
        config.enableHistory = false;
        messageWrapper.setConfig(config);

        return messageWrapper;
    }

    /**
     * 创建空消息
     */
    public static IMMessageWrapper createEmptyMessage(String sessionId) {
        // Only the session id is filled in; the image-specific fields on this options object stay
        // unset.
        IMBaseMessageOptions options = new IMImageMessageOptions();
        options.sessionId = sessionId;

        return IMMessageManager.getInstance().withEmptyMessage(options).build().getMessageWrapper();
    }
}
