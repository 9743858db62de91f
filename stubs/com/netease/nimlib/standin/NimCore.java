/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): this device's client: its settings, login,
 * registered observers and services. NIMClient and NIMSDK hand out its services; IMServer is the other end. */
package com.netease.nimlib.standin;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one process-wide client: its settings, its login state, the session that is open, the
 * observer lists and one instance of each service. Every field is read and written under LOCK, and
 * the observer lists are notified after the lock is let go.
 */
public final class NimCore {
    /** Guards the client and the server state alike. */
    static final Object LOCK = new Object();
    /** client type of this device (and of every message it sends) */
    static final int CLIENT_TYPE_ANDROID = 1;

    private static final NimCore INSTANCE = new NimCore();

    private Context context;
    private SDKOptions options;
    private LoginInfo configLoginInfo;
    private boolean initialized;
    private boolean notificationEnabled;

    private StatusCode status = StatusCode.UNLOGIN;
    private String account;
    private MsgAttachmentParser parser;
    private String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    /** rooms this client is in: room id to the account it entered with */
    final Map<String, String> enteredRooms = new HashMap<>();
    /** profiles this client fetched or met */
    final Set<String> knownUsers = new HashSet<>();

    final Observers<StatusCode> onlineStatus = new Observers<>();
    final Observers<LoginSyncStatus> loginSyncStatus = new Observers<>();
    final Observers<List<OnlineClient>> otherClients = new Observers<>();
    final Observers<List<IMMessage>> receiveMessage = new Observers<>();
    final Observers<IMMessage> msgStatus = new Observers<>();
    final Observers<RecentContact> recentContactDeleted = new Observers<>();
    final Observers<List<RecentContact>> recentContact = new Observers<>();
    final Observers<RevokeMsgNotification> revokeMessage = new Observers<>();
    final Observers<List<NimUserInfo>> userInfoUpdate = new Observers<>();
    final Observers<ChatRoomStatusChangeData> chatRoomStatus = new Observers<>();
    final Observers<List<ChatRoomMessage>> chatRoomReceive = new Observers<>();

    private final AuthServiceImpl authService = new AuthServiceImpl(this);
    private final MsgServiceImpl msgService = new MsgServiceImpl(this);
    private final ChatRoomServiceImpl chatRoomService = new ChatRoomServiceImpl(this);
    private final UserServiceImpl userService = new UserServiceImpl(this);
    private final MiscServiceImpl miscService = new MiscServiceImpl();

    private NimCore() {
    }

    public static NimCore get() {
        return INSTANCE;
    }

    static String sessionKey(String sessionId, SessionTypeEnum type) {
        return (type == null ? SessionTypeEnum.None : type).getValue() + "/" + sessionId;
    }

    /** NIMClient.config: keeps the settings; initSDK starts the client with them. */
    public void config(Context context, LoginInfo loginInfo, SDKOptions options) {
        synchronized (LOCK) {
            Context application = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
            if (this.context != null && application != this.context) {
                // another application is another process: the observers of the earlier one are gone with it
                for (Observers<?> observers : Arrays.asList(onlineStatus, loginSyncStatus, otherClients, receiveMessage, msgStatus,
                        recentContactDeleted, recentContact, revokeMessage, userInfoUpdate, chatRoomStatus, chatRoomReceive)) {
                    observers.clear();
                }
            }
            this.context = application;
            this.options = options != null ? options : SDKOptions.DEFAULT;
            this.configLoginInfo = loginInfo;
        }
    }

    /** NIMClient.initSDK: the client starts; a complete login info from config logs in at once. */
    public void initSDK() {
        LoginInfo autoLogin;
        synchronized (LOCK) {
            initialized = true;
            autoLogin = configLoginInfo;
        }
        if (autoLogin != null && !TextUtils.isEmpty(autoLogin.getAccount()) && !TextUtils.isEmpty(autoLogin.getToken())
                && account() == null) {
            authService.login(autoLogin);
        }
    }

    public boolean isInitialized() {
        synchronized (LOCK) {
            return initialized;
        }
    }

    public void toggleNotification(boolean on) {
        synchronized (LOCK) {
            notificationEnabled = on;
        }
    }

    public boolean isNotificationEnabled() {
        synchronized (LOCK) {
            return notificationEnabled;
        }
    }

    Context context() {
        synchronized (LOCK) {
            return context;
        }
    }

    SDKOptions options() {
        synchronized (LOCK) {
            return options;
        }
    }

    /** The logged-in account, or null. */
    public String account() {
        synchronized (LOCK) {
            return status == StatusCode.LOGINED ? account : null;
        }
    }

    public StatusCode status() {
        synchronized (LOCK) {
            return status;
        }
    }

    void setStatus(StatusCode status, String account) {
        synchronized (LOCK) {
            this.status = status;
            this.account = account;
        }
        onlineStatus.notify(status);
    }

    MsgAttachmentParser parser() {
        synchronized (LOCK) {
            return parser;
        }
    }

    void setParser(MsgAttachmentParser parser) {
        synchronized (LOCK) {
            this.parser = parser;
        }
    }

    void setChatting(String account, SessionTypeEnum type) {
        synchronized (LOCK) {
            chattingAccount = account == null ? MsgService.MSG_CHATTING_ACCOUNT_NONE : account;
            chattingType = type == null ? SessionTypeEnum.None : type;
        }
    }

    /** Whether received messages of this session of this account are read at once (the session is open here). */
    boolean isChatting(String storeAccount, String sessionId, SessionTypeEnum type) {
        synchronized (LOCK) {
            if (storeAccount == null || !storeAccount.equals(account()) || MsgService.MSG_CHATTING_ACCOUNT_NONE.equals(chattingAccount)) {
                return false;
            }
            return MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)
                    || (chattingAccount.equals(sessionId) && chattingType == type);
        }
    }

    /** The service of the given SDK interface. */
    @SuppressWarnings("unchecked")
    public <T> T service(Class<T> clazz) {
        if (clazz == AuthService.class || clazz == AuthServiceObserver.class) {
            return (T) authService;
        }
        if (clazz == MsgService.class || clazz == MsgServiceObserve.class) {
            return (T) msgService;
        }
        if (clazz == ChatRoomService.class || clazz == ChatRoomServiceObserver.class) {
            return (T) chatRoomService;
        }
        if (clazz == UserService.class || clazz == UserServiceObserve.class) {
            return (T) userService;
        }
        if (clazz == MiscService.class) {
            return (T) miscService;
        }
        throw new IllegalArgumentException("the NIM stand-in has no service " + clazz);
    }

    /** After logout: no account, no open session; profiles met are forgotten. */
    void loggedOut() {
        synchronized (LOCK) {
            status = StatusCode.UNLOGIN;
            account = null;
            chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
            chattingType = SessionTypeEnum.None;
            knownUsers.clear();
        }
    }

    /** Back to a fresh, logged-out client; settings, observers and the parser stay. */
    void reset() {
        synchronized (LOCK) {
            status = StatusCode.UNLOGIN;
            account = null;
            chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
            chattingType = SessionTypeEnum.None;
            enteredRooms.clear();
            knownUsers.clear();
        }
    }
}
