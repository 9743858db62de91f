/*
 * Converts between the nimlib SDK's chat types and this library's IM-prefixed counterparts, using
 * static helpers that share no state and need no call order. Object conversions from the SDK build
 * a new IM-type from the SDK object. Conversions back to the SDK return the SDK object that the
 * IM-type exposes through its getter. Most enum conversions pass the SDK's numeric value to a
 * typeOfValue or statusOfValue lookup, while login sync status and query direction compare
 * constants one by one. Null input yields null, an empty list or a default constant, depending on
 * the method.
 */
package com.nortatec.lib.im.utils;

import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.attachment.IMMsgAttachment;
import com.nortatec.lib.im.bean.IMLoginInfo;
import com.nortatec.lib.im.constant.IMMemberType;
import com.nortatec.lib.im.constant.IMMsgStatusEnum;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.constant.IMQueryDirectionEnum;
import com.nortatec.lib.im.constant.IMSessionTypeEnum;
import com.nortatec.lib.im.model.IMAbortableFuture;
import com.nortatec.lib.im.model.IMChatRoomInfo;
import com.nortatec.lib.im.model.IMChatRoomMember;
import com.nortatec.lib.im.model.IMChatRoomMessageExtension;
import com.nortatec.lib.im.model.IMChatRoomStatusChangeData;
import com.nortatec.lib.im.model.IMCustomChatRoomMessageConfig;
import com.nortatec.lib.im.model.IMEnterChatRoomResultData;
import com.nortatec.lib.im.model.IMLoginSyncStatus;
import com.nortatec.lib.im.model.IMOnlineClient;
import com.nortatec.lib.im.model.IMRecentContact;
import com.nortatec.lib.im.model.IMStatusCode;
import com.nortatec.lib.im.model.IMUserInfo;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All overloads share a few names and are chosen by argument type, so a call with a bare null
 * literal, such as transMessage(null), is ambiguous to the compiler and needs a cast.
 */
public class Utils {
    /**
     * Builds a fresh list, so the result is never null; null or empty input returns it empty. Null
     * elements are skipped, so three users with one null give two IMUserInfo objects.
     */
    public static List<IMUserInfo> trans(List<NimUserInfo> infos) {
        List<IMUserInfo> imInfos = new ArrayList<>();
        if (infos == null || infos.isEmpty()) {
            return imInfos;
        }

        for (NimUserInfo info : infos) {
            if (info == null) {
                continue;
            }

            imInfos.add(new IMUserInfo(info));
        }
        return imInfos;
    }

    /**
     * Unlike the list form, a null user comes back as null rather than being dropped.
     */
    public static IMUserInfo trans(NimUserInfo info) {
        if (info == null) {
            return null;
        }
        return new IMUserInfo(info);
    }

    /**
     * Passes only the account, token and app key getters to the IMLoginInfo constructor.
     */
    public static IMLoginInfo transLoginInfo(LoginInfo loginInfo) {
        if (loginInfo == null) {
            return null;
        }
        return new IMLoginInfo(loginInfo.getAccount(), loginInfo.getToken(), loginInfo.getAppKey());
    }

    /**
     * Wraps each message in order into a new list, and null or empty input gives an empty list.
     * Unlike the user list form, elements are wrapped without a null check.
     */
    public static List<IMMessageWrapper> transMessage(List<IMMessage> messages) {
        List<IMMessageWrapper> imMessages = new ArrayList<>();
        if (messages == null || messages.isEmpty()) {
            return imMessages;
        }
        for (IMMessage message : messages) {
            imMessages.add(new IMMessageWrapper(message));
        }
        return imMessages;
    }

    /**
     * Single-message form: null in gives null out, otherwise a new wrapper.
     */
    public static IMMessageWrapper transMessage(IMMessage message) {
        if (message == null) {
            return null;
        }

        return new IMMessageWrapper(message);
    }

    /**
     * Goes in the reverse direction and returns the SDK message the wrapper exposes through
     * getImMessage rather than building a new one.
     */
    public static IMMessage transMessage(IMMessageWrapper message) {
        if (message == null) {
            return null;
        }

        return message.getImMessage();
    }

    /**
     * Null maps to INVALID. Otherwise the SDK code's integer value is looked up in IMStatusCode,
     * so the two enums line up only through matching numeric values.
     */
    public static IMStatusCode transStatusCode(StatusCode statusCode) {
        if (statusCode == null) {
            return IMStatusCode.INVALID;
        }

        return IMStatusCode.typeOfValue(statusCode.getValue());
    }

    public static List<IMOnlineClient> transOnlineClient(List<OnlineClient> onlineClients) {
        List<IMOnlineClient> imOnlineClients = new ArrayList<>();
        if (onlineClients == null || onlineClients.isEmpty()) {
            return imOnlineClients;
        }

        for (OnlineClient onlineClient : onlineClients) {
            imOnlineClients.add(new IMOnlineClient(onlineClient));
        }
        return imOnlineClients;
    }

    /**
     * Null in gives null out, otherwise a new IMOnlineClient built from the SDK client.
     */
    public static IMOnlineClient transOnlineClient(OnlineClient onlineClient) {
        if (onlineClient == null) {
            return null;
        }

        return new IMOnlineClient(onlineClient);
    }

    /**
     * Compares constants by identity. Null and any SDK constant not listed here both fall back to
     * NO_BEGIN, so an unrecognised state reads as sync not started.
     */
    public static IMLoginSyncStatus transLoginSyncStatus(LoginSyncStatus loginSyncStatus) {
        if (loginSyncStatus == null) {
            return IMLoginSyncStatus.NO_BEGIN;
        }

        if (loginSyncStatus == LoginSyncStatus.NO_BEGIN) {
            return IMLoginSyncStatus.NO_BEGIN;
        } else if (loginSyncStatus == LoginSyncStatus.BEGIN_SYNC) {
            return IMLoginSyncStatus.BEGIN_SYNC;
        } else if (loginSyncStatus == LoginSyncStatus.SYNC_COMPLETED) {
            return IMLoginSyncStatus.SYNC_COMPLETED;
        } else {
            return IMLoginSyncStatus.NO_BEGIN;
        }
    }

    /**
     * Null is replaced by the value of IMSessionTypeEnum.None before the lookup, so a null session
     * type resolves to whatever typeOfValue returns for that value.
     */
    public static IMSessionTypeEnum transSessionTypeEum(SessionTypeEnum sessionTypeEnum) {
        return IMSessionTypeEnum.typeOfValue(sessionTypeEnum == null ?
                IMSessionTypeEnum.None.getValue() : sessionTypeEnum.getValue());
    }

    /**
     * Mirrors the method above: null becomes the value of SessionTypeEnum.None, and
     * SessionTypeEnum.typeOfValue picks the SDK constant.
     */
    public static SessionTypeEnum transSessionTypeEum(IMSessionTypeEnum imSessionTypeEnum) {
        return SessionTypeEnum.typeOfValue(imSessionTypeEnum == null ?
                SessionTypeEnum.None.getValue() : imSessionTypeEnum.getValue());
    }

    /**
     * Null is treated as the value of MsgTypeEnum.undef, so a missing type becomes the library
     * constant carrying that same number.
     */
    public static IMMsgTypeEnum transMsgTypeEnum(MsgTypeEnum msgTypeEnum) {
        return IMMsgTypeEnum.typeOfValue(msgTypeEnum == null ? MsgTypeEnum.undef.getValue() : msgTypeEnum.getValue());
    }

    /**
     * Null defaults to the SDK draft status value before the IMMsgStatusEnum lookup.
     */
    public static IMMsgStatusEnum transMsgStatusEnum(MsgStatusEnum msgStatusEnum) {
        return IMMsgStatusEnum.statusOfValue(msgStatusEnum == null ? MsgStatusEnum.draft.getValue() : msgStatusEnum.getValue());
    }

    /**
     * Delegates entirely to an IMMsgStatusEnum.statusOfValue overload that takes the library enum
     * and returns the SDK one. Null input is handled by that method, not here.
     */
    public static MsgStatusEnum transMsgStatusEnum(IMMsgStatusEnum immsgStatusEnum) {
        return IMMsgStatusEnum.statusOfValue(immsgStatusEnum);
    }

    /**
     * Null in gives null out; otherwise the SDK attachment is wrapped in a new IMMsgAttachment.
     */
    public static IMMsgAttachment transMsgAttachment(MsgAttachment msgAttachment) {
        if (msgAttachment == null) {
            return null;
        }

        return new IMMsgAttachment(msgAttachment);
    }

    /**
     * Returns the SDK attachment the wrapper exposes through getMsgAttachment, not a copy made
     * here.
     */
    public static MsgAttachment transMsgAttachment(IMMsgAttachment imMsgAttachment) {
        if (imMsgAttachment == null) {
            return null;
        }

        return imMsgAttachment.getMsgAttachment();
    }

    public static IMRecentContact transRecentContact(RecentContact recentContact) {
        if (recentContact == null) {
            return null;
        }

        return new IMRecentContact(recentContact);
    }

    /**
     * Returns the SDK contact held by the wrapper through getRecentContact.
     */
    public static RecentContact transRecentContact(IMRecentContact imRecentContact) {
        if (imRecentContact == null) {
            return null;
        }

        return imRecentContact.getRecentContact();
    }

    /**
     * Unlike the other list converters, null or empty input returns null instead of the pre-built
     * empty list, so callers must check the result for null. A non-empty list is wrapped element
     * by element, in order.
     */
    public static List<IMRecentContact> transRecentContact(List<RecentContact> recentContacts) {
        List<IMRecentContact> imRecentContacts = new ArrayList<>();
        if (recentContacts == null || recentContacts.isEmpty()) {
            return null;
        }

        for (RecentContact recentContact : recentContacts) {
            imRecentContacts.add(new IMRecentContact(recentContact));
        }
        return imRecentContacts;
    }

    public static IMChatRoomInfo transChatRoomInfo(ChatRoomInfo chatRoomInfo) {
        if (chatRoomInfo == null) {
            return null;
        }

        return new IMChatRoomInfo(chatRoomInfo);
    }

    /**
     * Returns the SDK room info held by the IMChatRoomInfo through its getter.
     */
    public static ChatRoomInfo transChatRoomInfo(IMChatRoomInfo imChatRoomInfo) {
        if (imChatRoomInfo == null) {
            return null;
        }

        return imChatRoomInfo.getChatRoomInfo();
    }

    /**
     * Null in gives null out, otherwise a new IMChatRoomMember built from the SDK member.
     */
    public static IMChatRoomMember transChatRoomMember(ChatRoomMember chatRoomMember) {
        if (chatRoomMember == null) {
            return null;
        }

        return new IMChatRoomMember(chatRoomMember);
    }

    public static IMEnterChatRoomResultData transEnterChatRoomResultData(EnterChatRoomResultData resultData) {
        if (resultData == null) {
            return null;
        }

        return new IMEnterChatRoomResultData(resultData);
    }

    /**
     * Reads the public status and roomId fields directly. Status goes through transStatusCode, so
     * a null status becomes IMStatusCode.INVALID, while the room id is passed on unchanged.
     */
    public static IMChatRoomStatusChangeData transChatRoomStatusChangeData(ChatRoomStatusChangeData statusChangeData) {
        if (statusChangeData == null) {
            return null;
        }
        IMStatusCode imStatusCode = transStatusCode(statusChangeData.status);

        return new IMChatRoomStatusChangeData(imStatusCode, statusChangeData.roomId);
    }

    /**
     * Null becomes the value of IMMemberType.UNKNOWN before the lookup in IMMemberType.
     */
    public static IMMemberType transMemberType(MemberType memberType) {
        return IMMemberType.typeOfValue(memberType == null ? IMMemberType.UNKNOWN.getValue() : memberType.getValue());
    }

    /**
     * Reverse lookup, where null uses the value of MemberType.UNKNOWN.
     */
    public static MemberType transMemberType(IMMemberType imMemberType) {
        return MemberType.typeOfValue(imMemberType == null ? MemberType.UNKNOWN.getValue() : imMemberType.getValue());
    }

    /**
     * Null in gives null out, otherwise the SDK future is wrapped in a new IMAbortableFuture.
     */
    public static IMAbortableFuture transAbortableFuture(AbortableFuture abortableFuture) {
        if (abortableFuture == null) {
            return null;
        }

        return new IMAbortableFuture(abortableFuture);
    }

    /**
     * Maps only QUERY_OLD and QUERY_NEW. Null and any other constant return null rather than a
     * default direction.
     */
    public static IMQueryDirectionEnum transQueryDirectionEnum(QueryDirectionEnum queryDirectionEnum) {
        if (queryDirectionEnum == null) {
            return null;
        }
        if (queryDirectionEnum == QueryDirectionEnum.QUERY_OLD) {
            return IMQueryDirectionEnum.QUERY_OLD;
        } else if (queryDirectionEnum == QueryDirectionEnum.QUERY_NEW) {
            return IMQueryDirectionEnum.QUERY_NEW;
        } else {
            return null;
        }
    }

    /**
     * Applies the same two-constant mapping in the opposite direction, again giving null for null
     * or unmatched input.
     */
    public static QueryDirectionEnum transQueryDirectionEnum(IMQueryDirectionEnum imQueryDirectionEnum) {
        if (imQueryDirectionEnum == null) {
            return null;
        }

        if (imQueryDirectionEnum == IMQueryDirectionEnum.QUERY_OLD) {
            return QueryDirectionEnum.QUERY_OLD;
        } else if (imQueryDirectionEnum == IMQueryDirectionEnum.QUERY_NEW) {
            return QueryDirectionEnum.QUERY_NEW;
        } else {
            return null;
        }
    }

    /**
     * Converts the varargs array element by element, keeping its length and order. A null array
     * returns null, while an empty array returns an empty array.
     */
    public static MsgTypeEnum[] transMsgTypeEnums(IMMsgTypeEnum... imMsgTypeEnums){
        if(imMsgTypeEnums == null){
            return null;
        }
        MsgTypeEnum[] msgTypeEnums = new MsgTypeEnum[imMsgTypeEnums.length];
        int index = 0;
        for(IMMsgTypeEnum imMsgTypeEnum : imMsgTypeEnums){
            // A null element is treated as undef, so the getValue call below always has a constant
            // to read.
            if(imMsgTypeEnum == null){
                imMsgTypeEnum = IMMsgTypeEnum.undef;
            }
            int value = imMsgTypeEnum.getValue();
            MsgTypeEnum msgTypeEnum = null;
            // Searches every SDK constant by numeric value, and the first constant with an equal
            // value wins. Because this runs once per input element, cost grows with both array
            // sizes.
            for(MsgTypeEnum temp : MsgTypeEnum.values()){
                if(temp.getValue() == value){
                    msgTypeEnum = temp;
                    break;
                }
            }

            // A value with no SDK counterpart also becomes undef. For example, input {null, T},
            // where T's value matches no SDK constant, yields {undef, undef}.
            if(msgTypeEnum == null){
                msgTypeEnum = MsgTypeEnum.undef;
            }

            msgTypeEnums[index++] = msgTypeEnum;
        }

        return msgTypeEnums;
    }

    /**
     * Null in gives null out, otherwise a new IMChatRoomMessageWrapper around the SDK message.
     */
    public static IMChatRoomMessageWrapper transChatRoomMessage(ChatRoomMessage message) {
        if (message == null) {
            return null;
        }

        return new IMChatRoomMessageWrapper(message);
    }

    /**
     * Only null input is special-cased. An empty list runs through the loop and comes back empty,
     * and each element is wrapped without a null check.
     */
    public static List<IMChatRoomMessageWrapper> transChatRoomMessage(List<ChatRoomMessage> messages) {
        List<IMChatRoomMessageWrapper> imChatRoomMessageWrappers = new ArrayList<>();

        if (messages == null) {
            return imChatRoomMessageWrappers;
        }

        for (ChatRoomMessage chatRoomMessage : messages) {
            imChatRoomMessageWrappers.add(new IMChatRoomMessageWrapper(chatRoomMessage));
        }

        return imChatRoomMessageWrappers;
    }

    /**
     * Null in gives null out, otherwise the SDK extension is wrapped in a new
     * IMChatRoomMessageExtension.
     */
    public static IMChatRoomMessageExtension transChatRoomMessageExtension(ChatRoomMessageExtension extension) {
        if (extension == null) {
            return null;
        }

        return new IMChatRoomMessageExtension(extension);
    }

    public static IMCustomChatRoomMessageConfig transCustomChatRoomMessageConfig(CustomChatRoomMessageConfig customConfig){
        if(customConfig == null){
            return null;
        }

        return new IMCustomChatRoomMessageConfig(customConfig);
    }

    /**
     * Returns the SDK config that the IM-type exposes through getCustomChatRoomMessageConfig.
     */
    public static CustomChatRoomMessageConfig transCustomChatRoomMessageConfig(IMCustomChatRoomMessageConfig imCustomConfig){
        if(imCustomConfig == null){
            return null;
        }

        return imCustomConfig.getCustomChatRoomMessageConfig();
    }


}
