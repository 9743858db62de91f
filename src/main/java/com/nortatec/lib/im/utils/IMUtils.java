package com.nortatec.lib.im.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.bean.IMLoginInfo;
import com.nortatec.lib.im.callback.IMRequestCallback;
import com.nortatec.lib.im.callback.IMRequestCallbackWrapper;
import com.nortatec.lib.im.constant.IMMsgDirectionEnum;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.constant.IMQueryDirectionEnum;
import com.nortatec.lib.im.constant.IMSessionTypeEnum;
import com.nortatec.lib.im.model.IMAbortableFuture;
import com.nortatec.lib.im.model.IMOnlineClient;
import com.nortatec.lib.im.model.IMRecentContact;
import com.nortatec.lib.im.model.IMUserInfo;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static facade over the NIM SDK that exposes only the lib's own wrapper types. Each asynchronous
 * method forwards onSuccess, onFailed and onException to an optional IMRequestCallback; a null
 * callback means the result is dropped, but the request is still made.
 */
public final class IMUtils {

    public static boolean isMainProcess(@NonNull Context context) {
        return NIMUtil.isMainProcess(context);
    }

    /**
     * login to im server
     * @return im abortable future {@link com.nortatec.lib.im.model.IMAbortableFuture}
     */
    public static IMAbortableFuture login(final String account, final String token, final IMRequestCallback<IMLoginInfo> callback) {
        // login request
        LoginInfo loginInfo = new LoginInfo(account, token);
        AbortableFuture<LoginInfo> abortableFuture = NIMSDK.getAuthService().login(loginInfo);
        abortableFuture.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                if (callback != null) {
                    // The login info is converted only when there is a callback to receive it.
                    IMLoginInfo info = Utils.transLoginInfo(param);
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
        // The returned future wraps the SDK's own future, so the caller can abort the login, and
        // that works even when no callback was given.
        return Utils.transAbortableFuture(abortableFuture);
    }

    /**
     * Fire-and-forget login; the result is seen only through the returned future.
     */
    public static IMAbortableFuture login(String account, String token) {
        return login(account, token, null);
    }

    /**
     * logout from im server
     */
    public static void logout() {
        NIMSDK.getAuthService().logout();
    }

    /**
     * fetch user info
     * @param accounts users accounts
     */
    public static void fetchUserInfo(List<String> accounts, final IMRequestCallback<List<IMUserInfo>> callback) {
        NIMSDK.getUserService().fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                if (callback != null) {
                    // When the SDK reports success with a null or empty list, the callback
                    // receives onSuccess with an empty list for accounts with no user info.
                    if (null == param || param.isEmpty()) {
                        callback.onSuccess(new ArrayList<IMUserInfo>());
                        return;
                    }
                    List<IMUserInfo> imUserInfos = Utils.trans(param);
                    callback.onSuccess(imUserInfos);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    public static void kickOtherClient(IMOnlineClient client) {
        // A null client is ignored and nothing is sent to the SDK.
        if(client == null){
            return;
        }
        NIMClient.getService(AuthService.class).kickOtherClient(client.getOnlineClient());
    }

    /**
     * put message into queue to send
     * @param message message to wrap data {@link com.nortatec.lib.im.IMMessageWrapper}
     * @param callback message send callback {@link com.nortatec.lib.im.callback.IMRequestCallback}
     */
    public static void sendMessage(IMMessageWrapper message, final IMRequestCallback<Void> callback) {
        if(message == null){
            return;
        }
        // The second argument is false here and true in resendMessage; that flag is the only
        // difference between the two methods.
        NIMSDK.getMsgService().sendMessage(message.getImMessage(), false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if(callback != null){
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if(callback != null){
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(callback != null){
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * resend message
     * @param message message to wrap data {@link com.nortatec.lib.im.IMMessageWrapper}
     * @param callback callback message send callback {@link com.nortatec.lib.im.callback.IMRequestCallback}
     */
    public static void resendMessage(IMMessageWrapper message, final IMRequestCallback<Void> callback){
        if(message == null){
            return;
        }
        // Same call as sendMessage but with the flag set to true, meant for a message that has
        // already been through sendMessage.
        NIMSDK.getMsgService().sendMessage(message.getImMessage(), true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if(callback != null){
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if(callback != null){
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(callback != null){
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * whether message receipts need to be handled
     * @return always false
     */
    public static boolean shouldHandleReceipt(){
        return false;
    }

    public static void setChattingAccount(String account) {
        // The session type is always P2P, so a team session cannot be marked as the chatting one
        // through this method.
        NIMSDK.getMsgService().setChattingAccount(account, SessionTypeEnum.P2P);
    }

    public static void clearChattingAccount() {
        // Pairs the SDK's "no account" constant with SessionTypeEnum.None to clear the current
        // chatting session.
        NIMSDK.getMsgService().setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /**
     * query message list
     * @param anchor sort anchor
     * @param direction query direction {@link IMQueryDirectionEnum}
     * @param limit query limit
     * @param includeAnchor includes the anchor or not
     * @param callback callback for queried list {@link com.nortatec.lib.im.callback.IMRequestCallback}
     */
    public static void queryMessageListEx(IMMessageWrapper anchor, IMQueryDirectionEnum direction, int limit,
                                          boolean includeAnchor, final IMRequestCallback<List<IMMessageWrapper>> callback) {
        // The anchor has no null check, so a null anchor throws before any query is made.
        IMMessage anchorMessage = anchor.getImMessage();
        QueryDirectionEnum queryDirection = Utils.transQueryDirectionEnum(direction);
        InvocationFuture<List<IMMessage>> future = NIMSDK.getMsgService().queryMessageListEx(anchorMessage, queryDirection, limit, includeAnchor);
        // When the SDK hands back no future, no callback method is ever invoked, so the caller
        // cannot tell this case apart from a request still in flight.
        if (future != null) {
            future.setCallback(new RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> param) {
                    if (callback != null) {
                        List<IMMessageWrapper> wrappers = Utils.transMessage(param);
                        callback.onSuccess(wrappers);
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (callback != null) {
                        callback.onException(exception);
                    }
                }
            });
        }
    }

    /**
     * query message list, for a callback written as one (code, result, exception) lambda
     * {@link com.nortatec.lib.im.callback.IMRequestCallbackWrapper}
     */
    public static void queryMessageListEx(IMMessageWrapper anchor, IMQueryDirectionEnum direction, int limit,
                                          boolean includeAnchor, final IMRequestCallbackWrapper<List<IMMessageWrapper>> callback) {
        queryMessageListEx(anchor, direction, limit, includeAnchor, (IMRequestCallback<List<IMMessageWrapper>>) callback);
    }

    /**
     * query message list by types
     * @param types message types
     * @param anchor query anchor
     * @param fromTime from time
     * @param direction query direction {@link IMQueryDirectionEnum}
     * @param limit query limit
     * @param includeAnchor includes the anchor or not
     * @param callback callback for queried list {@link IMRequestCallback}
     */
    public static void queryMessageListByTypes(IMMsgTypeEnum[] types, IMMessageWrapper anchor, long fromTime,
                                               IMQueryDirectionEnum direction, int limit, boolean includeAnchor,
                                               final IMRequestCallback<List<IMMessageWrapper>> callback) {
        // Arrays.asList gives a fixed-size list backed by the converted array; it is only read,
        // never grown.
        List<MsgTypeEnum> msgTypeEnums = Arrays.asList(Utils.transMsgTypeEnums(types));
        // A null anchor throws here, after the types have already been converted.
        IMMessage anchorMessage = anchor.getImMessage();
        QueryDirectionEnum queryDirection = Utils.transQueryDirectionEnum(direction);
        InvocationFuture<List<IMMessage>> future = NIMSDK.getMsgService().
                queryMessageListByTypes(msgTypeEnums, anchorMessage, fromTime, queryDirection, limit, includeAnchor);
        // As in queryMessageListEx, a null future means the callback is never called at all.
        if (future != null) {
            future.setCallback(new RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> param) {
                    if (callback != null) {
                        List<IMMessageWrapper> wrappers = Utils.transMessage(param);
                        callback.onSuccess(wrappers);
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (callback != null) {
                        callback.onException(exception);
                    }
                }
            });
        }
    }

    /**
     * message must be non-null; it is dereferenced without a check, as in the methods below that
     * take a wrapper.
     */
    public static void sendMessageReceipt(String sessionId, IMMessageWrapper message) {
        NIMSDK.getMsgService().sendMessageReceipt(sessionId, message.getImMessage());
    }

    public static void updateMessageStatus(IMMessageWrapper message) {
        NIMSDK.getMsgService().updateIMMessageStatus(message.getImMessage());
    }

    public static boolean isReceivedMessage(IMMessageWrapper message) {
        // A null message counts as neither received nor sent, so both this method and
        // isSendMessage return false for it.
        if (message == null) {
            return false;
        }
        return IMMsgDirectionEnum.In == message.getDirect();
    }

    public static boolean isSendMessage(IMMessageWrapper message) {
        if (message == null) {
            return false;
        }
        return IMMsgDirectionEnum.Out == message.getDirect();
    }

    public static void queryRecentContacts(final IMRequestCallback<List<IMRecentContact>> callback) {
        NIMSDK.getMsgService().queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> param) {
                if (callback != null) {
                    List<IMRecentContact> contacts = Utils.transRecentContact(param);
                    callback.onSuccess(contacts);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    public static int getTotalUnreadCount() {
        return NIMSDK.getMsgService().getTotalUnreadCount();
    }

    public static void clearUnreadCount(String sessionId, IMSessionTypeEnum sessionType) {
        // The lib's session type is converted to the SDK enum before use; deleteRecentContact does
        // the same.
        SessionTypeEnum nimSessionType = Utils.transSessionTypeEum(sessionType);
        NIMSDK.getMsgService().clearUnreadCount(sessionId, nimSessionType);
    }

    public static void clearAllUnreadCount() {
        NIMSDK.getMsgService().clearAllUnreadCount();
    }

    public static IMAbortableFuture downloadAttachment(IMMessageWrapper message, boolean thumbnail) {
        // The SDK future is wrapped so the caller can abort the download; thumbnail selects the
        // thumbnail rather than the full attachment.
        return Utils.transAbortableFuture(NIMSDK.getMsgService().downloadAttachment(message.getImMessage(), thumbnail));
    }

    /**
     * revoke message {@link IMMessageWrapper}
     * @param message message to revoke {@link IMMessageWrapper}
     * @param callback callback after revoked {@link IMRequestCallback}
     */
    public static void revokeMessage(IMMessageWrapper message, final IMRequestCallback<Void> callback) {
        // message must be non-null; the callback is optional as elsewhere.
        NIMSDK.getMsgService().revokeMessage(message.getImMessage()).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if(callback != null){
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if(callback != null){
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if(callback != null){
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * save message to local session (message is not sent) {@link IMMessageWrapper}
     * @param message message to save local
     * @param notify passed through to the sdk's notify flag
     * @param timestamp custom ts
     */
    public static void saveMessageLocal(IMMessageWrapper message, boolean notify, long timestamp) {
        // Stores the message only locally, with the given timestamp instead of one chosen by the
        // SDK.
        NIMSDK.getMsgService().saveMessageToLocalEx(message.getImMessage(), notify, timestamp);
    }

    /**
     * query message by uuid block
     * @param uuids message uuids
     * @return message list
     */
    public static List<IMMessageWrapper> queryMessageByUuidBlock(List<String> uuids) {
        // The SDK call returns its list directly, so the lookup runs on the calling thread.
        List<IMMessage> messages = NIMSDK.getMsgService().queryMessageListByUuidBlock(uuids);
        return Utils.transMessage(messages);
    }

    /**
     * query message by uuid block
     * @param uuid target uuid to query
     * @return IMMessage
     */
    public static IMMessageWrapper queryMessageByUuidBlock(String uuid) {
        // Wraps the single uuid in a one-element list so the batch lookup can be reused.
        List<String> uuids = new ArrayList<>(1);
        uuids.add(uuid);
        List<IMMessage> messages = NIMSDK.getMsgService().queryMessageListByUuidBlock(uuids);
        // Returns null when nothing matches; when several messages come back, only the first is
        // converted.
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        return Utils.transMessage(messages.get(0));
    }

    /**
     * delete target recent contact
     * @param account target account
     * @param sessionType session type {@link IMSessionTypeEnum}
     */
    public static void deleteRecentContact(String account, IMSessionTypeEnum sessionType) {
        SessionTypeEnum nimSessionType = Utils.transSessionTypeEum(sessionType);
        NIMSDK.getMsgService().deleteRecentContact2(account, nimSessionType);
    }

    /**
     * delete chat history
     * @param message message to del
     */
    public static void deleteChattingHistory(IMMessageWrapper message) {
        // A null message is ignored, unlike most other message methods here, which dereference it
        // directly.
        if(message == null){
            return;
        }
        // Converts the whole wrapper through Utils rather than calling getImMessage() as the other
        // methods do.
        IMMessage imMessage = Utils.transMessage(message);
        NIMSDK.getMsgService().deleteChattingHistory(imMessage);
    }

    /**
     * clear all cache
     */
    public static void clearAllCache() {
        // Only the cache types listed here are cleared; a type left out of this list keeps its
        // files.
        List<DirCacheFileType> types = new ArrayList<>();
        types.add(DirCacheFileType.IMAGE);
        types.add(DirCacheFileType.VIDEO);
        types.add(DirCacheFileType.THUMB);
        types.add(DirCacheFileType.AUDIO);
        types.add(DirCacheFileType.LOG);
        types.add(DirCacheFileType.OTHER);
        // Both time bounds are passed as 0L; changing them changes which cached files are removed.
        NIMClient.getService(MiscService.class).clearDirCache(types, 0L, 0L);
    }

}
