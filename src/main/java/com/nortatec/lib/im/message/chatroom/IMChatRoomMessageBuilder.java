package com.nortatec.lib.im.message.chatroom;

import android.text.TextUtils;

import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.attachment.IMMsgAttachment;
import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;

import java.io.File;

/**
 * Static factories that build chat room messages with the NIM ChatRoomMessageBuilder and wrap each
 * result through Utils.transChatRoomMessage. Overloads without a scene key pass "nim_default_im".
 */
public class IMChatRoomMessageBuilder {

    /**
     * 创建文本消息
     *
     * @param roomId
     * @param content
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomTextMessage(String roomId, String content) {
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content));
    }

    /**
     * 创建自定义消息
     *
     * @param roomId
     * @param attachment
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomCustomMessage(String roomId, IMMsgAttachment attachment) {
        // A null attachment yields null instead of a message, so callers must check the result
        // before sending it.
        if(attachment == null) return null;
        // Without an explicit scene key the upload scene is fixed to "nim_default_im"; the
        // overload below lets the caller choose it.
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment.getMsgAttachment(), "nim_default_im"));
    }

    /**
     * 创建自定义消息
     *
     * @param roomId
     * @param attachment
     * @param nosTokenSceneKey
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomCustomMessage(String roomId, IMMsgAttachment attachment, String nosTokenSceneKey) {
        if(attachment == null) return null;
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment.getMsgAttachment(), nosTokenSceneKey));
    }

    /**
     * 创建图片消息
     *
     * @param roomId
     * @param file
     * @param displayName
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomImageMessage(String roomId, File file, String displayName) {
        // No message is built for a null file; the result is null, so check it before use.
        if(file == null) return null;
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomImageMessage(roomId, file, displayName, "nim_default_im"));
    }

    /**
     * 创建图片消息
     *
     * @param roomId
     * @param file
     * @param displayName
     * @param nosTokenSceneKey
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomImageMessage(String roomId, File file, String displayName, String nosTokenSceneKey) {
        if(file == null) return null;
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomImageMessage(roomId, file, displayName, nosTokenSceneKey));
    }

    /**
     * 创建语音消息
     *
     * @param roomId
     * @param file
     * @param duration
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomAudioMessage(String roomId, File file, long duration) {
        // Duration is passed through unchanged; no range is checked here.
        if(file == null) return null;
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomAudioMessage(roomId, file, duration, "nim_default_im"));
    }

    /**
     * 创建语音消息
     *
     * @param roomId
     * @param file
     * @param duration
     * @param nosTokenSceneKey
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomAudioMessage(String roomId, File file, long duration, String nosTokenSceneKey) {
        if(file == null) return null;
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomAudioMessage(roomId, file, duration, nosTokenSceneKey));
    }

    /**
     * 创建地理位置消息
     *
     * @param roomId
     * @param latitude
     * @param longitude
     * @param address
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomLocationMessage(String roomId, double latitude, double longitude, String address) {
        // Nothing is checked here; a null address goes to the SDK as given.
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomLocationMessage(roomId, latitude, longitude, address));
    }

    /**
     * 创建视频消息
     *
     * @param roomId
     * @param file
     * @param duration
     * @param width
     * @param height
     * @param displayName
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomVideoMessage(String roomId, File file, long duration, int width, int height, String displayName) {
        // A null file gives null; duration, width and height are not validated here.
        if(file == null) return null;
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomVideoMessage(roomId, file, duration, width, height, displayName));
    }

    /**
     * 创建视频消息
     *
     * @param roomId
     * @param file
     * @param duration
     * @param width
     * @param height
     * @param displayName
     * @param nosTokenSceneKey
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomVideoMessage(String roomId, File file, long duration, int width, int height, String displayName, String nosTokenSceneKey) {
        if(file == null) return null;
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomVideoMessage(roomId, file, duration, width, height, displayName, nosTokenSceneKey));
    }

    /**
     * 创建文件消息
     *
     * @param roomId
     * @param file
     * @param displayName
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomFileMessage(String roomId, File file, String displayName) {
        // Unlike the other overloads without a scene key, this one passes no "nim_default_im" key
        // at all.
        if(file == null) return null;
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomFileMessage(roomId, file, displayName));
    }

    /**
     * 创建文件消息
     *
     * @param roomId
     * @param file
     * @param displayName
     * @param nosTokenSceneKey
     * @return
     */
    public static IMChatRoomMessageWrapper createChatRoomFileMessage(String roomId, File file, String displayName, String nosTokenSceneKey) {
        if(file == null) return null;
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createChatRoomFileMessage(roomId, file, displayName, nosTokenSceneKey));
    }

    /**
     * 创建提示消息
     *
     * @param tip
     * @return IMChatRoomMessageWrapper
     */
    public static IMChatRoomMessageWrapper createTipMessage(String tip) {
        // Tip messages take no room id, and the tip text is not checked.
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createTipMessage(tip));
    }

    /**
     * 创建机器人消息
     *
     * @param roomId
     * @param robotAccount
     * @param content
     * @param pushContent
     * @param messageId
     * @param configId
     * @param params
     * @return
     */
    public static IMChatRoomMessageWrapper createRobotMessage(String roomId, String robotAccount, String content, String pushContent, String messageId, String configId, String params) {
        // TextUtils.isEmpty treats both null and "" as empty, so a robot message needs a non-empty
        // account or null is returned. The other fields are not checked.
        if (TextUtils.isEmpty(robotAccount)) {
            return null;
        }
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createRobotMessage(roomId, robotAccount, content, pushContent, messageId, configId, params));
    }

    /**
     * 创建空的聊天室消息
     *
     * @param roomId
     * @param timestamp
     * @return
     */
    public static IMChatRoomMessageWrapper createEmptyChatRoomMessage(String roomId, long timestamp) {
        // The timestamp is handed to the SDK unchanged.
        return Utils.transChatRoomMessage(ChatRoomMessageBuilder.createEmptyChatRoomMessage(roomId, timestamp));
    }
}
