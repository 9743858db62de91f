package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMSessionTypeEnum;
import com.nortatec.lib.im.model.IMClientType;
import com.nortatec.lib.im.model.IMOnlineClient;
import com.nortatec.lib.im.model.IMRevokeMsgNotification;
import com.nortatec.lib.im.model.IMStatusCode;
import com.nortatec.lib.im.observable.IMChatRoomOnlineStatusObservable;
import com.nortatec.lib.im.observable.IMChatRoomReceiveMessageObservable;
import com.nortatec.lib.im.observable.IMLoginSyncDataStatusObservable;
import com.nortatec.lib.im.observable.IMMsgStatusObservable;
import com.nortatec.lib.im.observable.IMOnlineStatusObservable;
import com.nortatec.lib.im.observable.IMOtherClientsObservable;
import com.nortatec.lib.im.observable.IMReceiveMessageObservable;
import com.nortatec.lib.im.observable.IMRevokeMessageObservable;
import com.nortatec.lib.im.observable.IMUserInfoUpdateObservable;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.observable.MessageUnreadObservable;
import com.nortatec.message.observable.MessageUnreadObserver;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;
import com.norteren.dadedynasty.bean.ExtraAction;
import com.norteren.dadedynasty.sendMessageToJs.RNUtils;
import com.norteren.dadedynasty.ui.activity.BusinessActivity;
import com.norteren.dadedynasty.utils.Constants;
import com.norteren.dadedynasty.utils.DeviceUtils.BadgerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 适配器类
 * 将内部的消息分发给JS，由JS处理
 */

public class MessageObserverAdapter {
    public static final String TAG = "MessageObserverAdapter";
    private static MessageCountObserver messageCountObserver;
    private static IMMessageObserver messageObserver;

    private static Observer chatRoomMessageObserver;

    private static IMRevokeMessageObserver messageRevokeObserver;

    /**
     * Static, so one interceptor chain serves every observer. It is created when this class is
     * loaded.
     */
    private static MessageInterceptorDelegate intercepterDelegate = new MessageInterceptorDelegate();

    /**
     * Forwards unread-count changes both to JS and to the launcher badge.
     */
    static class MessageCountObserver extends MessageUnreadObserver {
        private static final String EVENT_ON_UN_READ_MESSAGE_COUNT_CHANGED = "unReadMsgCountChanged";
        private static final String EVENT_Key_UN_READ_MESSAGE_COUNT = "count";

        @Override
        public void update(final Observable observable, final Object object) {
            if (!(observable instanceof MessageUnreadObservable)) {
                return;
            }
            final String message = "收到未读消息数变化通知。";


            Log.d(TAG, String.format(message));


            WritableMap writableMap = Arguments.createMap();
            // The notification payload is expected to be the Integer unread count.
            Integer count = (Integer) object;
            writableMap.putInt(EVENT_Key_UN_READ_MESSAGE_COUNT, count);

            RNUtils.sendEvent(EVENT_ON_UN_READ_MESSAGE_COUNT_CHANGED, writableMap, true);

            // The badge is set using whatever activity is on top at this moment.
            BadgerUtil.setBadger(AppActivityManager.getInstance().getTopActivity(), count);
        }
    }


    /**
     * Receives P2P message batches and forwards each message to JS unless an interceptor consumes
     * it.
     */
    static class IMMessageObserver implements Observer {
        @Override
        public void update(Observable observable, Object object) {
            if (!(observable instanceof IMReceiveMessageObservable)) {
                return;
            }


            Log.d(TAG, String.format("收到单聊消息。"));


            // This runs before the empty-batch check, so this session's unread count is cleared on
            // every notification.
            IMUtils.clearUnreadCount("nortatec_live_helper", IMSessionTypeEnum.P2P);

            List<IMMessageWrapper> chatMessage = (List<IMMessageWrapper>) object;
            if (chatMessage == null || chatMessage.isEmpty()) {
                return;
            }

            for (IMMessageWrapper messageWrapper : chatMessage) {
                // Each wrapper is serialized before interception, but the string is only sent if
                // no interceptor consumed the message.
                String message = JSON.toJSONString(messageWrapper);
                boolean isInterupt = intercepterDelegate.interceptChatMessage(messageWrapper);

                if (!isInterupt) {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("message", message);

                    // Chat, room, revoke and login-status events all share the XMPPMessageListener
                    // event name, so JS tells them apart by content.
                    RNUtils.sendEvent("XMPPMessageListener", writableMap, true);
                }
            }
        }
    }

    /**
     * Room entries without a chat room message are skipped. For the rest, only
     * getChatRoomMessage() is serialized, not the whole wrapper.
     */
    static class ChatRoomMessageObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            Log.d(TAG, String.format("收到群聊消息。"));

            if (o instanceof IMChatRoomReceiveMessageObservable) {
                if (arg instanceof List) {
                    List<IMChatRoomMessageWrapper> messageWrappers = (List<IMChatRoomMessageWrapper>) arg;

                    if (messageWrappers == null || messageWrappers.isEmpty()) {
                        return;
                    }

                    for (IMChatRoomMessageWrapper messageWrapper : messageWrappers) {
                        if (messageWrapper.getChatRoomMessage() == null) {
                            continue;
                        }

                        boolean isInterupt = intercepterDelegate.interceptChatRoomMessage(messageWrapper);

                        if (!isInterupt) {
                            String message = JSON.toJSONString(messageWrapper.getChatRoomMessage());

                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putString("message", message);

                            RNUtils.sendEvent("XMPPMessageListener", writableMap, true);
                        }
                    }
                }
            }
        }
    }

    static class IMRevokeMessageObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            Log.d(TAG, String.format("收到撤回消息通知。"));


            if (o instanceof IMRevokeMessageObservable) {
                if (arg instanceof IMRevokeMsgNotification) {
                    IMRevokeMsgNotification notification = (IMRevokeMsgNotification) arg;

                    if (notification == null) {
                        return;
                    }

                    // A revoke is reported as sessionType revokeP2P with the session id. The
                    // revoking account is sent as a separate field.
                    Map<Object, Object> revokeMessage = new HashMap<>();
                    revokeMessage.put("sessionType", "revokeP2P");
                    revokeMessage.put("sessionId", notification.getMessageWrapper().getSessionId());
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("message", JSON.toJSONString(revokeMessage));
                    writableMap.putString("revokeAccount", notification.getRevokeAccount());

                    RNUtils.sendEvent("XMPPMessageListener", writableMap, true);
                }
            }

        }
    }


    static class IMOnLineStateObserver implements Observer {
        @Override
        public void update(Observable o, Object statusCode) {
            if (o instanceof IMOnlineStatusObservable) {
                if (statusCode instanceof IMStatusCode) {
                    IMStatusCode code = (IMStatusCode) statusCode;
                    String logMessage = String.format("在线状态变化，新状态:%s。", code);


                    Log.w(TAG, logMessage);


                    // These four codes open the business screen with the login action instead of
                    // notifying JS. Every other status goes to JS as loginStatus.
                    if (code == IMStatusCode.KICKOUT ||
                            code == IMStatusCode.KICK_BY_OTHER_CLIENT ||
                            code == IMStatusCode.FORBIDDEN ||
                            code == IMStatusCode.PWD_ERROR) {
                        Activity activity = AppActivityManager.getInstance().getTopActivity();
                        ExtraAction extraAction = new ExtraAction();
                        extraAction.setAction("ACTION_LOGIN");
                        // The current top activity is used as the launch context.
                        Intent intent = new Intent(activity, BusinessActivity.class);
                        intent.putExtra(Constants.INTENT_EXTRA_ACTION, extraAction);
                        activity.startActivity(intent);
                        logMessage = String.format("在线状态变化，被踢下线", code);
                        Log.w(TAG, logMessage);
                    } else {
                        WritableMap writableMap = Arguments.createMap();
                        Map<Object, Object> loginStatusMessage = new HashMap<>();
                        loginStatusMessage.put("sessionType", "loginStatus");
                        loginStatusMessage.put("status", JSON.toJSONString(code));
                        writableMap.putString("message", JSON.toJSONString(loginStatusMessage));

                        RNUtils.sendEvent("XMPPMessageListener", writableMap);
                    }
                }
            }
        }
    }


    static class IMOtherClientLoginObserver implements Observer {
        @Override
        public void update(Observable observable, Object object) {
            if (!(observable instanceof IMOtherClientsObservable)) {
                return;
            }
            Log.w(TAG, "收到多端在线通知。");

            // Removes itself on the first notification, so other clients are checked once per
            // onImLogin call.
            IMOtherClientsObservable.getInstance().deleteObserver(this);
            IMOtherClientsObservable.getInstance().unObserve();

            List<IMOnlineClient> onlineClients = (List<IMOnlineClient>) object;
            for (IMOnlineClient client : onlineClients) {
                switch (client.getClientType()) {
                    // Only client types 1, 2 and 8 are kicked. Other types stay online and are not
                    // logged.
                    case IMClientType.Android:
                    case IMClientType.iOS:
                    case IMClientType.WP:
                        IMUtils.kickOtherClient(client);
                        String message = String.format("多端在線：主動踢[ip=%s,type=%s,os=%s,tag=%s]下線", client.getClientIp(), client.getClientType(), client.getOs(), client.getCustomTag());
                        Log.w(TAG, message);
                        break;
                }
            }
        }
    }


    /**
     * 程序启动时调用
     */
    public static void onAppStarted() {
        // Online status is observed from app start, independent of IM login and logout.
        IMOnlineStatusObservable.getInstance().observe();
        IMOnlineStatusObservable.getInstance().addObserver(new IMOnLineStateObserver());  //状态监听
    }

    /**
     * IM登录时调用
     */
    public static void onImLogin() {
        // Existing observers are reused. onImLogout nulls them, so the next login creates fresh
        // ones.
        if (messageCountObserver == null) {
            messageCountObserver = new MessageCountObserver();
        }

        if (messageObserver == null) {
            messageObserver = new IMMessageObserver();
        }

        if (messageRevokeObserver == null) {
            messageRevokeObserver = new IMRevokeMessageObserver();
        }

        // A new other-client observer is added on every login; it removes itself after its first
        // callback.
        IMOtherClientsObservable.getInstance().observe();
        IMOtherClientsObservable.getInstance().addObserver(new IMOtherClientLoginObserver()); //多端登录监听

        IMMsgStatusObservable.getInstance().observe();

        IMLoginSyncDataStatusObservable.getInstance().observe();

        IMUserInfoUpdateObservable.getInstance().observe();

        // The unread count uses register and unregister rather than addObserver and
        // deleteObserver.
        MessageUnreadObservable.getInstance().register(messageCountObserver); //未读监听


        IMReceiveMessageObservable.getInstance().observe();
        IMReceiveMessageObservable.getInstance().addObserver(messageObserver);

        IMRevokeMessageObservable.getInstance().observe();
        IMRevokeMessageObservable.getInstance().addObserver(messageRevokeObserver);
    }


    /**
     * IM登出时调用
     */
    public static void onImLogout() {
        // Observers are detached before unObserve is called. The other-clients and online-status
        // observables are not touched here.
        MessageUnreadObservable.getInstance().unregister(messageCountObserver);
        messageCountObserver = null;

        IMReceiveMessageObservable.getInstance().deleteObserver(messageObserver);
        messageObserver = null;

        IMRevokeMessageObservable.getInstance().deleteObserver(messageRevokeObserver);
        messageRevokeObserver = null;

        IMReceiveMessageObservable.getInstance().unObserve();
        IMRevokeMessageObservable.getInstance().unObserve();

        IMMsgStatusObservable.getInstance().unObserve();
        IMLoginSyncDataStatusObservable.getInstance().unObserve();

        IMUserInfoUpdateObservable.getInstance().unObserve();
    }


    /**
     * 进入聊天室时调用
     */
    public static void onEnterChatRoom() {
        IMChatRoomOnlineStatusObservable.getInstance().observe();
        IMChatRoomReceiveMessageObservable.getInstance().observe();

        // Removing first keeps repeated entries from attaching a second room observer.
        unRegistChatRoomMessageObserver();
        registChatRoomMessageObserver();
    }

    /**
     * 退出聊天室时调用
     */
    public static void onExitChatRoom() {
        // The room observer is removed before the underlying observables stop.
        unRegistChatRoomMessageObserver();
        IMChatRoomReceiveMessageObservable.getInstance().unObserve();
        IMChatRoomOnlineStatusObservable.getInstance().unObserve();
    }


    /**
     * 注册聊天室监听器
     */
    private static void registChatRoomMessageObserver() {
        chatRoomMessageObserver = new ChatRoomMessageObserver();
        IMChatRoomReceiveMessageObservable.getInstance().addObserver(chatRoomMessageObserver);
    }

    /**
     * 移除聊天室监听器
     */
    private static void unRegistChatRoomMessageObserver() {
        // Returns early when no room observer is registered, so exit can be called without a
        // matching enter.
        if (chatRoomMessageObserver == null) {
            return;
        }
        IMChatRoomReceiveMessageObservable.getInstance().deleteObserver(chatRoomMessageObserver);
        chatRoomMessageObserver = null;
    }
}
