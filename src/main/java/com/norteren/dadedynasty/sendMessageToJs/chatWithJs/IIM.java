/*
 * Declares the IM operations that a React Native bridge module offers to JavaScript: logging in
 * and out, sending text, image, audio and video messages to one user, revoking, loading recent
 * contacts and message history, and entering, sending to and leaving a chat room. Bridge methods
 * return void, so results travel back through the Callback argument.
 */
package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;

/**
 * IM calls exposed to JavaScript through the React Native bridge ("ChatReactManager"): account,
 * single-chat messages, their history and the chat room.
 */
public interface IIM {
    @ReactMethod
    void Login(String account, String password, String nickname, Callback callback);

    /**
     * Takes no Callback, so JavaScript gets no completion signal from it; the same holds for
     * exitChatRoom.
     */
    @ReactMethod
    void logout();

    @ReactMethod
    void sendTextMsgToUser(String content, String to, String ext, Callback callback);

    @ReactMethod
    void sendImageMsgToUser(String imagePath, String to, String ext, Callback callback);

    @ReactMethod
    void sendAudioMsgToUser(String audioPath, int time, String to, String ext, Callback callback);

    @ReactMethod
    void sendVideoMsgToUser(String filePath, String to, String ext, Callback callback);

    @ReactMethod
    void revokeMessage(String uuid, String time, Callback callback);

    @ReactMethod
    void getRecentContact(Callback result);

    @ReactMethod
    void getMessageListExTime(String uuid, String time, int limit, String account, Callback callback);

    @ReactMethod
    void enterChatRoomData(String roomId, Callback callback);

    @ReactMethod
    void sendChatRoomMessage(String msg, String roomId, Callback callback);

    @ReactMethod
    void exitChatRoom(String roomId);
}
