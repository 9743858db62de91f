/*
 * Bridges React Native JavaScript to an instant-messaging library for login, one-to-one messages,
 * history, recent contacts, chat rooms, voice-clip playback and ad-action logging. Each bridge
 * method builds or looks up a message wrapper and hands it to IMUtils or IMChatRoomUtils with an
 * anonymous IMRequestCallback. Those callbacks answer JavaScript through the Callback, usually as
 * a success flag plus the message serialized by fastjson. Login, logout and entering or leaving a
 * room also update Constants.USER_LOGINED and MessageObserverAdapter. A single AudioPlayer field
 * is shared between the play and stop methods.
 */
package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.bean.IMLoginInfo;
import com.nortatec.lib.im.callback.IMRequestCallback;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.constant.IMQueryDirectionEnum;
import com.nortatec.lib.im.constant.IMSessionTypeEnum;
import com.nortatec.lib.im.message.chatroom.IMChatRoomMessageBuilder;
import com.nortatec.lib.im.model.IMEnterChatRoomData;
import com.nortatec.lib.im.model.IMEnterChatRoomResultData;
import com.nortatec.lib.im.model.IMRecentContact;
import com.nortatec.lib.im.model.IMUserInfo;
import com.nortatec.lib.im.utils.IMChatRoomUtils;
import com.nortatec.lib.im.utils.IMUtils;
import com.norteren.dadedynasty.appbase.manager.BaseApplication;
import com.norteren.dadedynasty.utils.Constants;
import com.norteren.dadedynasty.utils.ImageTool.ImageUtils;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.qq.gdt.action.GDTAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IMManagerModuleLibIMImpl extends ReactContextBaseJavaModule implements IIM, IStatistical {
    /**
     * Sent to JavaScript as the error code when entering a chat room throws, so it can be told
     * apart from codes the SDK reports through onFailed.
     */
    public static final int ENTER_CHAT_ROOM_EXCEPTION_CODE = 5001;
    /**
     * Retry count used by the two enter-room methods that take no explicit count.
     */
    public static final int DEFAULT_CHAT_ROOM_RETRY_COUNT = 1;
    /**
     * Log tag, used only by the login exception path.
     */
    private static final String TAG = "XMPPManagerModule";

    /**
     * One player shared by every play call; null until the first play and again after
     * stopAudioByIm, so the next play creates a fresh instance.
     */
    private AudioPlayer audioPlayer;
    /**
     * Preferences file "NortatecRn"; only logout writes to it here, clearing the stored account
     * and password.
     */
    private SharedPreferences sp;
    private Context context;

    public IMManagerModuleLibIMImpl(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        sp = context.getSharedPreferences("NortatecRn", Context.MODE_PRIVATE);
        // This changes the process-wide SDKOptions.DEFAULT, not a copy, so every later reader of
        // the default options sees the path. The path is the external storage root plus "/nortatec".
        SDKOptions.DEFAULT.sdkStorageRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "nortatec";
    }

    /**
     * React Native exposes this module to JavaScript under the returned name, so renaming it
     * breaks every JS caller.
     */
    @Override
    public String getName() {
        return "ChatReactManager";
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void logout() {
        // Clears the stored credentials in the "NortatecRn" preferences. apply() writes them
        // asynchronously.
        sp.edit().putString("account",null).putString("password",null).apply();
        // Global flag read elsewhere through Constants; Login sets it back to true only on a
        // successful login.
        Constants.USER_LOGINED=false;
        MessageObserverAdapter.onImLogout();
        IMUtils.logout();
    }

    @ReactMethod
    public void Login(final String account, final String password, String nickname, final Callback callback) {
        // The password is masked in the log and only the account and nickname are printed; the
        // nickname goes nowhere else.
        L.d("IMManager", "IMUtils.login: \n\taccount=%s,\n\tpassword=%s,\n\tnickName =%s", account, "******",nickname);
        // A React Native Callback may be invoked only once, and each of the three branches below
        // calls it exactly once.
        IMUtils.login(account, password, new IMRequestCallback<IMLoginInfo>() {
            @Override
            public void onSuccess(IMLoginInfo param) {
                L.d("IMManager", "im 登录成功");
                // Both credentials are pushed to DataBusManager only after the server accepts
                // them, so a failed login leaves the previously stored values unchanged.
                DataBusManager.getInstance().setData(PrefKeys.UserInfo.EASE_ACCOUNT, account, true);
                DataBusManager.getInstance().setData(PrefKeys.UserInfo.EASE_PASSWORD, password, true);
                MessageObserverAdapter.onImLogin();
                callback.invoke(true);
                Constants.USER_LOGINED=true;
            }

            @Override
            public void onFailed(int code) {
                L.d("IMManager", "im 登录失败，错误码" + code);
                // Failure answers (false, SDK code); an exception answers (false, -2), so
                // JavaScript gets a numeric second argument in both cases.
                callback.invoke(false, code);
            }

            @Override
            public void onException(Throwable exception) {
                L.d("IMManager", "im 登录异常");
                Log.e(TAG, String.valueOf(exception.getMessage()));
                callback.invoke(false,-2);
            }
        });
    }

    @ReactMethod
    public void sendTextMsgToUserWithNoBody(final String content, final String to, final Callback callback) {
        // Same flow as sendTextMsgToUser but without the ext string.
        final IMMessageWrapper textMessage = IMMessageFactory.createTextMessage(to, content );
        IMUtils.sendMessage(textMessage, new IMRequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                // All three outcomes return the serialized message, so JavaScript gets the message
                // record whether or not sending worked; only the boolean tells them apart.
                callback.invoke(true, JSON.toJSONString(textMessage.getImMessage()));
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(false, JSON.toJSONString(textMessage.getImMessage()));
            }

            @Override
            public void onException(Throwable exception) {
                callback.invoke(false, JSON.toJSONString(textMessage.getImMessage()));
            }
        });
    }

    @ReactMethod
    public void sendTextMsgToUser(final String content, final String to, final String ext, final Callback callback) {
        final IMMessageWrapper textMessage = IMMessageFactory.createTextMessage(to, content, ext);
        IMUtils.sendMessage(textMessage, new IMRequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                callback.invoke(true, JSON.toJSONString(textMessage.getImMessage()));
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(false, JSON.toJSONString(textMessage.getImMessage()));
            }

            @Override
            public void onException(Throwable exception) {
                callback.invoke(false, JSON.toJSONString(textMessage.getImMessage()));
            }
        });
    }

    @ReactMethod
    public void sendImageMsgToUser(String imagePath, final String to, final String ext, final Callback callback) {
        // The picked image is first run through ImageUtils.setImage with the value 1280, and the
        // path it returns, not the original, is what gets sent.
        String setImage = ImageUtils.setImage(context, imagePath, 1280);
        final IMMessageWrapper imageMessage = IMMessageFactory.createImageMessage(to, setImage, ext );
        IMUtils.sendMessage(imageMessage, new IMRequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                callback.invoke(true, JSON.toJSONString(imageMessage.getImMessage()));
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(false, JSON.toJSONString(imageMessage.getImMessage()));
            }

            @Override
            public void onException(Throwable exception) {
                callback.invoke(false, JSON.toJSONString(imageMessage.getImMessage()));
            }
        });
    }

    @ReactMethod
    public void sendAudioMsgToUser(String audioPath, int time, final String to, final String ext, final Callback callback) {
        // time is the clip duration supplied by JavaScript and passed straight into the audio
        // message.
        final IMMessageWrapper audioMessage = IMMessageFactory.createAudioMessage(to, audioPath, ext, time );
        IMUtils.sendMessage(audioMessage, new IMRequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                callback.invoke(true, JSON.toJSONString(audioMessage.getImMessage()));
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(false, JSON.toJSONString(audioMessage.getImMessage()));
            }

            @Override
            public void onException(Throwable exception) {
                callback.invoke(false, JSON.toJSONString(audioMessage.getImMessage()));
            }
        });
    }

    @ReactMethod
    public void sendMsgResend(String uuid, String time, final Callback callback) {
        // The message is looked up locally by uuid and then resent; the time argument plays no
        // part.
        final IMMessageWrapper imMessageWrapper = IMUtils.queryMessageByUuidBlock(uuid);
        IMUtils.resendMessage(imMessageWrapper, new IMRequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                callback.invoke(true, JSON.toJSONString(imMessageWrapper.getImMessage()));
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(false, JSON.toJSONString(imMessageWrapper.getImMessage()));
            }

            @Override
            public void onException(Throwable exception) {
                callback.invoke(false, JSON.toJSONString(imMessageWrapper.getImMessage()));
            }
        });
    }

    @ReactMethod
    public void playAudioByIm(String path, final Callback callbackEnd) {
        // Maps player events onto one string for JavaScript: "end", "interrupt" or "error";
        // prepared and progress events are ignored.
        OnPlayListener listener = new OnPlayListener() {

            @Override
            public void onPrepared() {
            }

            @Override
            public void onCompletion() {
                callbackEnd.invoke("end");
            }

            @Override
            public void onInterrupt() {
                callbackEnd.invoke("interrupt");
            }

            @Override
            public void onError(String error) {
                callbackEnd.invoke("error");
            }

            @Override
            public void onPlaying(long curPosition) {
            }
        };
        // The first call builds the player on the application context; later calls stop whatever
        // is playing and swap in the new listener and source, so only one clip plays at a time.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(getReactApplicationContext().getApplicationContext(), path, listener);
        } else {
            audioPlayer.stop();
            audioPlayer.setOnPlayListener(listener);
            audioPlayer.setDataSource(path);
        }
        // Playback goes to the music stream.
        audioPlayer.start(AudioManager.STREAM_MUSIC);
    }

    @ReactMethod
    public void stopAudioByIm(String path) {
        try {
            if (audioPlayer != null) {
                audioPlayer.stop();
                // Clearing the field makes the next playAudioByIm build a new player instead of
                // reusing the stopped one.
                audioPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void sendVideoMsgToUser(String filePath, final String to, final String ext, final Callback callback) {
        File file = new File(filePath);
        MediaPlayer mp = null;
        long duration = 0;
        try {
            // MediaPlayer is used here only to read the file's metadata; MediaPlayer.create
            // returns null when it cannot open the file, and any exception is only printed.
            mp = MediaPlayer.create(BaseApplication.getInstance(), Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no player, duration, height and width all fall back to 0; otherwise duration is in
        // milliseconds as MediaPlayer reports it.
        duration = (mp == null ? 0 : mp.getDuration());
        int h = (mp == null ? 0 : mp.getVideoHeight());
        int w = (mp == null ? 0 : mp.getVideoWidth());
        if (mp != null) {
            // Released as soon as the metadata is read, because the player is not needed for
            // sending.
            mp.release();
        }
        // Note the argument order: width comes before height here, while they were read height
        // first.
        final IMMessageWrapper videoMessage = IMMessageFactory.createVideoMessage(to, ext, filePath, duration, w, h);
        IMUtils.sendMessage(videoMessage, new IMRequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                callback.invoke(true, JSON.toJSONString(videoMessage.getImMessage()));
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(false, JSON.toJSONString(videoMessage.getImMessage()));
            }

            @Override
            public void onException(Throwable exception) {
                callback.invoke(false, JSON.toJSONString(videoMessage.getImMessage()));
            }
        });
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void getRecentContact(final Callback result) {
        IMUtils.queryRecentContacts(new IMRequestCallback<List<IMRecentContact>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(List<IMRecentContact> param) {
                // Each contact is flattened into a map of eleven keys so the JSON matches what
                // JavaScript reads, e.g. a contact becomes {"contactId":...,"unreadCount":...}.
                if(param!=null && param.size() > 0){
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (IMRecentContact contact : param) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("contactId",contact.getContactId());
                        map.put("content",contact.getContent());
                        map.put("fromAccount",contact.getFromAccount());
                        map.put("fromNick",contact.getFromNick());
                        map.put("msgStatus",contact.getMsgStatus());
                        map.put("msgType",contact.getMsgType());
                        map.put("recentMessageId",contact.getRecentMessageId());
                        map.put("sessionType",contact.getSessionType());
                        map.put("tag",contact.getTag());
                        map.put("time",contact.getTime());
                        map.put("unreadCount",contact.getUnreadCount());
                        list.add(map);
                    }
                    result.invoke(JSON.toJSONString(list));
                }else{
                    // An empty or null list, a failure and an exception all answer the same "[]"
                    // string, so JavaScript cannot tell an error from having no contacts.
                    result.invoke(JSON.toJSONString(new ArrayList(0)));
                }
            }

            @Override
            public void onFailed(int code) {
                result.invoke(JSON.toJSONString(new ArrayList(0)));
            }

            @Override
            public void onException(Throwable exception) {
                result.invoke(JSON.toJSONString(new ArrayList(0)));
            }
        });
    }

    @ReactMethod
    public void deleteRecentContact(String account) {
        // Always removes the peer-to-peer session for the account, never a team or room session.
        IMUtils.deleteRecentContact(account, IMSessionTypeEnum.P2P);
    }

    @ReactMethod
    public void revokeMessage(String uuid, String time, final Callback callback) {
        final IMMessageWrapper imp = IMUtils.queryMessageByUuidBlock(uuid);
        IMUtils.revokeMessage(imp, new IMRequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                // Success answers (true, ""), failure (false, SDK code) and an exception (false,
                // ""), so the second argument is a string or a number depending on the path.
                callback.invoke(true, "");
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(false, code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.invoke(false, "");
            }
        });
    }

    @ReactMethod
    public void fetchUserInfo(String accounts, final Callback result) {
        // accounts is comma-separated, e.g. "a,b" becomes ["a","b"]; String.split drops trailing
        // empty parts, so "a,b," also gives two entries.
        List<String> list = Arrays.asList(accounts.split(","));
        IMUtils.fetchUserInfo(list, new IMRequestCallback<List<IMUserInfo>>() {
            @Override
            public void onSuccess(List<IMUserInfo> param) {
                // Success passes one argument, the user list as JSON, while both error paths pass
                // false and a fixed string, so the argument shapes differ.
                result.invoke(JSON.toJSONString(param));
            }

            @Override
            public void onFailed(int code) {
                result.invoke(false, "{'code':1}");
            }

            @Override
            public void onException(Throwable exception) {
                result.invoke(false, "{'code':1}");
            }
        });
    }

    @Deprecated
    @ReactMethod
    public void fetchRoomInfo(String roomId, final Callback result) {
    }

    @Deprecated
    @ReactMethod
    public void fetchRoomMembers(String roomId, int count, final Callback result) {
    }

    @Deprecated
    @ReactMethod
    public void updateUserAvatar(String accounts, final Callback result) {
    }

    @Deprecated
    @ReactMethod
    public void updateUserName(String accounts, final Callback result) {
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void getMessageListExTime(String uuid, String time, int limit, String account, final Callback callback) {
        IMMessageWrapper queryMessage;
        // The query is anchored on the message with this uuid; with no uuid an empty message for
        // the account serves as the anchor, starting from the newest.
        if (!TextUtils.isEmpty(uuid)) {
            // Looks up the local message by uuid; the first element of the returned list becomes
            // the anchor.
            List<IMMessageWrapper> list = IMUtils.queryMessageByUuidBlock(Collections.singletonList(uuid));
            queryMessage = list.get(0);
        } else {
            queryMessage = IMMessageFactory.createEmptyMessage(account);
        }
        // Pages older messages from the anchor, up to limit of them, with the flag passed as true.
        IMUtils.queryMessageListEx(queryMessage, IMQueryDirectionEnum.QUERY_OLD, limit, true, new IMRequestCallback<List<IMMessageWrapper>>() {
            @Override
            public void onSuccess(List<IMMessageWrapper> param) {
                if(param.size() > 0) {
                    List<Object> list = new ArrayList<>();
                    for (IMMessageWrapper wrapper : param) {
                        // Only the inner SDK message is serialized, not the wrapper, so the JSON
                        // matches what the send methods return.
                        list.add(wrapper.getImMessage());
                    }
                    callback.invoke(JSON.toJSONString(list));
                } else {
                    callback.invoke(JSON.toJSONString(new ArrayList(0)));
                }
            }

            @Override
            public void onFailed(int code) {
                // Failures also answer "[]", the same as an empty page.
                callback.invoke(JSON.toJSONString(new ArrayList(0)));
            }

            @Override
            public void onException(Throwable exception) {
                callback.invoke(JSON.toJSONString(new ArrayList(0)));
            }
        });
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void getMessageListExTimeByClound(String uuid, String time, int limit, String account, final Callback callback) {
        IMMessageWrapper queryMessage;
        if (!TextUtils.isEmpty(uuid)) {
            List<IMMessageWrapper> list = IMUtils.queryMessageByUuidBlock(Collections.singletonList(uuid));
            queryMessage = list.get(0);
        } else {
            queryMessage = IMMessageFactory.createEmptyMessage(account);
        }
        // A timestamp seven days before now: 1000*3600*24*7 is 604,800,000 ms, small enough not to
        // overflow the int product before it is subtracted from the long time.
        long eTime = System.currentTimeMillis() - 1000 * 3600 * 24 * 7;
        // Unlike getMessageListExTime, only the nine listed message types are fetched, with the
        // seven-day timestamp passed as the time bound.
        IMUtils.queryMessageListByTypes(new IMMsgTypeEnum[]{IMMsgTypeEnum.image, IMMsgTypeEnum.video, IMMsgTypeEnum.avchat, IMMsgTypeEnum.audio, IMMsgTypeEnum.custom, IMMsgTypeEnum.file, IMMsgTypeEnum.location, IMMsgTypeEnum.text, IMMsgTypeEnum.robot}, queryMessage, eTime, IMQueryDirectionEnum.QUERY_OLD, limit, true, new IMRequestCallback<List<IMMessageWrapper>>() {
            @Override
            public void onSuccess(List<IMMessageWrapper> param) {
                if(param.size() > 0) {
                    List<Object> list = new ArrayList<>();
                    for (IMMessageWrapper wrapper : param) {
                        list.add(wrapper.getImMessage());
                    }
                    callback.invoke(JSON.toJSONString(list));
                } else {
                    callback.invoke(JSON.toJSONString(new ArrayList(0)));
                }
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(JSON.toJSONString(new ArrayList(0)));
            }

            @Override
            public void onException(Throwable exception) {
                callback.invoke(JSON.toJSONString(new ArrayList(0)));
            }
        });
    }

    @ReactMethod
    public void sendMessageReceipt(String uuid, String account, Callback callback) {
        // Looks up the local message by uuid and sends the read receipt for it to the given
        // account.
        List<IMMessageWrapper> list = IMUtils.queryMessageByUuidBlock(Collections.singletonList(uuid));
        IMMessageWrapper wrapper = list.get(0);
        IMUtils.sendMessageReceipt(account, wrapper);
    }

    @ReactMethod
    public void clearUnreadCountP2P(String account) {
        // Clears the peer-to-peer unread count and also resets the chatting account set by
        // setChattingAccount.
        IMUtils.clearUnreadCount(account, IMSessionTypeEnum.P2P);
        IMUtils.clearChattingAccount();
    }

    @ReactMethod
    public void setChattingAccount(String account) {
        // Records which account JavaScript says is currently on screen.
        IMUtils.setChattingAccount(account);
    }

    /**
     * Shared by all enter-room entry points. On success the JS callback runs first and the
     * observers are told afterwards. Failure passes the SDK code, and an exception passes
     * ENTER_CHAT_ROOM_EXCEPTION_CODE.
     */
    private void enterChatRoomDataNum(IMEnterChatRoomData imEnterChatRoomData, int retryCount, final Callback callback) {
        IMChatRoomUtils.enterChatRoomEx(imEnterChatRoomData, retryCount, new IMRequestCallback<IMEnterChatRoomResultData>() {
            @Override
            public void onSuccess(IMEnterChatRoomResultData param) {
                // The result data is serialized from the inner object returned by
                // getEnterChatRoomResultData, not from the wrapper.
                callback.invoke(true , JSON.toJSONString(param.getEnterChatRoomResultData()));
                MessageObserverAdapter.onEnterChatRoom();
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(false , code);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                callback.invoke(false, ENTER_CHAT_ROOM_EXCEPTION_CODE);
            }
        });
    }

    @ReactMethod
    public void enterChatRoomDataNum(String roomId, int retryCount, Callback callback) {
        IMEnterChatRoomData imEnterChatRoomData = new IMEnterChatRoomData(roomId);
        enterChatRoomDataNum(imEnterChatRoomData, retryCount, callback);
    }

    @ReactMethod
    public void enterChatRoomData(String roomId, Callback callback) {
        // Shorthand for the method above with the default retry count of 1.
        enterChatRoomDataNum(roomId, DEFAULT_CHAT_ROOM_RETRY_COUNT, callback);
    }

    @ReactMethod
    public void enterChatRoomDataWithEx(String roomId, String ex, boolean isNotify, Callback callback) {
        IMEnterChatRoomData enterChatRoomData = new IMEnterChatRoomData(roomId);
        // fastjson's TypeReference keeps the generic Map type, so ex must be a JSON object string;
        // its values become the extension map.
        Map<String, Object> extensionData = JSON.parseObject(ex, new TypeReference<Map<String, Object>>() { });
        // isNotify chooses where the map goes: the notify extension when true, otherwise the
        // ordinary extension; only one is ever set.
        if(isNotify) {
            enterChatRoomData.setNotifyExtension(extensionData);
        } else {
            enterChatRoomData.setExtension(extensionData);
        }
        enterChatRoomDataNum(enterChatRoomData, DEFAULT_CHAT_ROOM_RETRY_COUNT, callback);
    }

    /**
     * 获取历史记录
     */
    @ReactMethod
    public void pullMessageHistory(String roomId, String time, int limit, final Callback callback) {
        // time must be a decimal millisecond string; anything else, including null, makes
        // Long.parseLong throw before any query is made.
        long startTime = Long.parseLong(time);
        // Only text messages are requested from room history.
        IMMsgTypeEnum[] returnTypes = new IMMsgTypeEnum[]{
                IMMsgTypeEnum.text
        };
        IMChatRoomUtils.getHistory(roomId, startTime, limit, IMQueryDirectionEnum.QUERY_OLD, returnTypes, new IMRequestCallback<List<IMChatRoomMessageWrapper>>() {
            @Override
            public void onSuccess(List<IMChatRoomMessageWrapper> param) {
                if(param.size() > 0) {
                    List<Object> list = new ArrayList<>();
                    for (IMChatRoomMessageWrapper wrapper : param) {
                        list.add(wrapper.getChatRoomMessage());
                    }
                    // Success always answers true, with "[]" when the room has no older messages.
                    callback.invoke(true , JSON.toJSONString(list));
                } else {
                    callback.invoke(true , JSON.toJSONString(new ArrayList(0)));
                }
            }

            @Override
            public void onFailed(int code) {
                callback.invoke(false , code);
            }

            @Override
            public void onException(Throwable exception) {
                // An exception answers only false with no second argument, unlike onFailed, which
                // adds the code.
                callback.invoke(false);
            }
        });
    }

    @Deprecated
    @ReactMethod
    public void markChatRoomMutedList(String roomId, String account, Callback callback) {
    }

    @Deprecated
    @ReactMethod
    public void markChatRoomTempMute(String roomId, String account, int time, Callback callback) {
    }

    @ReactMethod
    public void sendChatRoomMessage(String msg, String roomId, final Callback callback) {
        // Builds a text message for the room; the same wrapper is serialized back to JavaScript on
        // success.
        final IMChatRoomMessageWrapper messageWrapper = IMChatRoomMessageBuilder.createChatRoomTextMessage(roomId, msg);
        // The boolean passed here is given as true; a failure returns the SDK code and an
        // exception returns only false.
        IMChatRoomUtils.sendMessage(messageWrapper, true, new IMRequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                callback.invoke(true , JSON.toJSONString(messageWrapper.getChatRoomMessage()));
            }

            @Override
            public void onFailed(int code) {
                // Unlike the one-to-one send methods, a failure returns the error code instead of
                // the message.
                callback.invoke(false , code);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                callback.invoke(false);
            }
        });
    }

    @ReactMethod
    public void exitChatRoom(String roomId) {
        IMChatRoomUtils.exitChatRoom(roomId);
        // Observers are told after the exit call is made, whatever its outcome.
        MessageObserverAdapter.onExitChatRoom();
    }

    @ReactMethod
    public void clearDirCache(Callback callback) {
        IMUtils.clearAllCache();
        // Answers true as soon as clearAllCache returns; no result from the clear is checked.
        callback.invoke(true);
    }

    @ReactMethod
    public void getSizeOfDirCache(Callback callback) {

    }

    @ReactMethod
    public void setGDTAction(String value) {
        // Passes the action name straight to GDTAction with no extra parameters.
        GDTAction.logAction(value);
    }

    @ReactMethod
    public void setGDTActionWithObject(String value, String obj) {
        try {
            // obj must be a JSON object string; if parsing fails the error is printed and no
            // action is logged.
            GDTAction.logAction(value, new JSONObject(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
