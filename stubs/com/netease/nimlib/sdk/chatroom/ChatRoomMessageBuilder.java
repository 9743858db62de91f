/* Stand-in for the NetEase NIM IM SDK: makes chat room messages (session = room id). */
package com.netease.nimlib.sdk.chatroom;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.standin.ChatRoomMessageImpl;
import com.netease.nimlib.standin.RobotAttachment;
import com.netease.nimlib.standin.Storage;

import java.io.File;

/**
 * Builds ChatRoomMessageImpl objects for a room id without sending them: each factory picks a
 * MsgTypeEnum and sets either text content or an attachment. File-backed attachments are filled by
 * Storage.describe. The image factory reads width and height with a bounds-only BitmapFactory
 * decode and clamps them to at least 0, because a failed decode reports -1. The nosTokenSceneKey
 * overloads wrap the shorter factories and then set the key on the FileAttachment. Tip messages
 * have a null room and start as success; empty messages start as draft with only a time set.
 */
public class ChatRoomMessageBuilder {

    private ChatRoomMessageBuilder() {
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.text);
        message.setContent(text);
        return message;
    }

    /** The attachment travels as its toJson text and is read back by the receiver's MsgAttachmentParser. */
    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment, String nosTokenSceneKey) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.custom);
        if (attachment instanceof FileAttachment) {
            ((FileAttachment) attachment).setNosTokenSceneKey(nosTokenSceneKey);
        }
        message.setAttachment(attachment);
        return message;
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName, String nosTokenSceneKey) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.image);
        ImageAttachment attachment = new ImageAttachment();
        Storage.describe(attachment, file, displayName);
        attachment.setNosTokenSceneKey(nosTokenSceneKey);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        attachment.setWidth(Math.max(bounds.outWidth, 0));
        attachment.setHeight(Math.max(bounds.outHeight, 0));
        message.setAttachment(attachment);
        return message;
    }

    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration, String nosTokenSceneKey) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.audio);
        AudioAttachment attachment = new AudioAttachment();
        Storage.describe(attachment, file, null);
        attachment.setNosTokenSceneKey(nosTokenSceneKey);
        attachment.setDuration(duration);
        message.setAttachment(attachment);
        return message;
    }

    public static ChatRoomMessage createChatRoomLocationMessage(String roomId, double latitude, double longitude, String address) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.location);
        message.setAttachment(new LocationAttachment(latitude, longitude, address));
        return message;
    }

    public static ChatRoomMessage createChatRoomVideoMessage(String roomId, File file, long duration, int width, int height,
                                                             String displayName) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.video);
        VideoAttachment attachment = new VideoAttachment();
        Storage.describe(attachment, file, displayName);
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        message.setAttachment(attachment);
        return message;
    }

    public static ChatRoomMessage createChatRoomVideoMessage(String roomId, File file, long duration, int width, int height,
                                                             String displayName, String nosTokenSceneKey) {
        ChatRoomMessage message = createChatRoomVideoMessage(roomId, file, duration, width, height, displayName);
        ((FileAttachment) message.getAttachment()).setNosTokenSceneKey(nosTokenSceneKey);
        return message;
    }

    public static ChatRoomMessage createChatRoomFileMessage(String roomId, File file, String displayName) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.file);
        FileAttachment attachment = new FileAttachment();
        Storage.describe(attachment, file, displayName);
        message.setAttachment(attachment);
        return message;
    }

    public static ChatRoomMessage createChatRoomFileMessage(String roomId, File file, String displayName, String nosTokenSceneKey) {
        ChatRoomMessage message = createChatRoomFileMessage(roomId, file, displayName);
        ((FileAttachment) message.getAttachment()).setNosTokenSceneKey(nosTokenSceneKey);
        return message;
    }

    /** A local notice with no room; shown, never sent. */
    public static ChatRoomMessage createTipMessage(String tip) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(null, MsgTypeEnum.tip);
        message.setContent(tip);
        message.setStatus(MsgStatusEnum.success);
        return message;
    }

    public static ChatRoomMessage createRobotMessage(String roomId, String robotAccount, String content, String pushContent,
                                                     String messageId, String configId, String params) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.robot);
        message.setContent(content);
        message.setPushContent(pushContent);
        message.setAttachment(new RobotAttachment(robotAccount, messageId, configId, params));
        return message;
    }

    /** A message with no content, used as the anchor of history reads from the given time. */
    public static ChatRoomMessage createEmptyChatRoomMessage(String roomId, long timestamp) {
        ChatRoomMessageImpl message = new ChatRoomMessageImpl(roomId, MsgTypeEnum.undef);
        message.setStatus(MsgStatusEnum.draft);
        message.setTime(timestamp);
        return message;
    }
}
