/*
 * Static helpers over the SDK ChatRoomService for entering and leaving a chat room, pulling
 * history and sending messages. Each method unwraps the library's wrapper type into the SDK type
 * and calls the service. It then relays the success result, failure code or exception to the
 * library's IMRequestCallback, converting SDK results through Utils where a wrapper type exists.
 * With a null callback the request is still sent, but its outcome is ignored.
 */
package com.nortatec.lib.im.utils;

import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.callback.IMRequestCallback;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.constant.IMQueryDirectionEnum;
import com.nortatec.lib.im.model.IMAbortableFuture;
import com.nortatec.lib.im.model.IMEnterChatRoomData;
import com.nortatec.lib.im.model.IMEnterChatRoomResultData;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

/**
 * 聊天室工具类
 */

public final class IMChatRoomUtils {

    /**
     * 进入聊天室
     * @param imEnterChatRoomData 进入聊天室需要的配置信息
     * @param retryCount 重试次数
     * @param imRequestCallback 回调
     * @see IMEnterChatRoomData
     */
    public static IMAbortableFuture enterChatRoomEx(IMEnterChatRoomData imEnterChatRoomData, int retryCount, final IMRequestCallback<IMEnterChatRoomResultData> imRequestCallback) {
        // The wrapper carries a ready SDK EnterChatRoomData, which goes to the SDK together with
        // retryCount unchanged.
        EnterChatRoomData data = imEnterChatRoomData.getEnterChatRoomData();
        AbortableFuture<EnterChatRoomResultData> future =
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, retryCount);
        // Results are reported only through imRequestCallback, and the IMAbortableFuture returned
        // below is built from this SDK future by Utils.
        future.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                if (imRequestCallback != null) {
                    // The conversion runs only when a callback exists, so a null callback skips
                    // both the conversion and the report.
                    IMEnterChatRoomResultData imEnterChatRoomResultData = Utils.transEnterChatRoomResultData(enterChatRoomResultData);
                    imRequestCallback.onSuccess(imEnterChatRoomResultData);
                }
            }

            @Override
            public void onFailed(int i) {
                if (imRequestCallback != null) {
                    // The SDK failure code is passed through unchanged.
                    imRequestCallback.onFailed(i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (imRequestCallback != null) {
                    imRequestCallback.onException(throwable);
                }
            }
        });
        return Utils.transAbortableFuture(future);
    }

    /**
     * 退出聊天室
     * @param roomId 聊天室ID
     */
    public static void exitChatRoom(String roomId) {
        // Only tells the SDK to leave the room; there is no callback and no result.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
    }

    /**
     * 从服务器拉取聊天室历史消息
     *
     * @param roomId 聊天室ID
     * @param time 起始时间
     * @param limit 本次查询的消息条数上限
     * @param direction 查询方向
     * @param messageTypes 查询哪些类型的消息
     * @param callback 回调
     */
    public static void getHistory(String roomId, long time, int limit,
                                               IMQueryDirectionEnum direction, IMMsgTypeEnum[] messageTypes,
                                               final IMRequestCallback<List<IMChatRoomMessageWrapper>> callback) {
        // The direction and type filters are converted to SDK enums first. The server pull then
        // starts at time and returns at most limit messages.
        QueryDirectionEnum queryDirection = Utils.transQueryDirectionEnum(direction);
        MsgTypeEnum[] msgTypeEnums = Utils.transMsgTypeEnums(messageTypes);

        NIMClient.getService(ChatRoomService.class).pullMessageHistoryExType(roomId, time, limit, queryDirection, msgTypeEnums).setCallback(new RequestCallback<List<ChatRoomMessage>>() {
            @Override
            public void onSuccess(List<ChatRoomMessage> chatRoomMessages) {
                if (callback != null) {
                    // The SDK message list is converted to IMChatRoomMessageWrapper objects before
                    // it is delivered.
                    List<IMChatRoomMessageWrapper> list = Utils.transChatRoomMessage(chatRoomMessages);
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailed(int i) {
                if (callback != null) {
                    callback.onFailed(i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onException(throwable);
                }
            }
        });
    }

    /**
     * 发送消息
     *
     * @param message 待发消息
     * @param resend  是否重发消息
     */
    public static void sendMessage(IMChatRoomMessageWrapper message, boolean resend, final IMRequestCallback<Void> callback) {
        // The wrapper holds the SDK ChatRoomMessage, and resend is passed to the SDK as given.
        ChatRoomMessage chatRoomMessage = message.getChatRoomMessage();
        NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                if (callback != null) {
                    // Success carries no payload, and aVoid is forwarded as received.
                    callback.onSuccess(aVoid);
                }
            }

            @Override
            public void onFailed(int i) {
                if (callback != null) {
                    callback.onFailed(i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onException(throwable);
                }
            }
        });
    }
}
