/*
 * Exposes the result of entering a chat room by wrapping an SDK EnterChatRoomResultData. Account,
 * room ID and result code are returned directly, while status, room info and member are converted
 * into this library's types through Utils. Each getter copes with a null wrapped object by
 * returning a fallback instead of throwing.
 */
package com.nortatec.lib.im.model;

import com.nortatec.lib.im.utils.Utils;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

/**
 * 云信 [EnterChatRoomResultData] 配置封装
 */

public class IMEnterChatRoomResultData {

    private EnterChatRoomResultData enterChatRoomResultData;

    /**
     * Null is accepted, and each getter below then takes its null branch.
     */
    public IMEnterChatRoomResultData(EnterChatRoomResultData enterChatRoomResultData) {
        this.enterChatRoomResultData = enterChatRoomResultData;
    }

    public EnterChatRoomResultData getEnterChatRoomResultData() {
        return enterChatRoomResultData;
    }

    /**
     * 获取用户账号
     *
     * @return
     */
    public String getAccount() {
        if (enterChatRoomResultData == null) {
            return "";
        }
        return enterChatRoomResultData.getAccount();
    }


    /**
     * 获取聊天室ID
     *
     * @return
     */
    public String getRoomId() {
        if (enterChatRoomResultData == null) {
            return "";
        }
        return enterChatRoomResultData.getRoomId();
    }

    /**
     * 获取进入聊天室结果代码
     *
     * @return
     */
    public int getResCode() {
        // A missing result gives 0, which callers cannot tell apart from a real code of 0.
        if (enterChatRoomResultData == null) {
            return 0;
        }
        return enterChatRoomResultData.getResCode();
    }

    /**
     * 进入聊天室的结果信息
     *
     * @return
     */
    public IMStatusCode getStatus() {
        if (enterChatRoomResultData == null) {
            // Null still goes through the converter, so the fallback status is whatever
            // Utils.transStatusCode returns for null.
            return Utils.transStatusCode(null);
        }
        return Utils.transStatusCode(enterChatRoomResultData.getStatus());
    }


    /**
     * 获取聊天室信息
     *
     * @return
     */
    public IMChatRoomInfo getRoomInfo() {
        if (enterChatRoomResultData == null) {
            // Unlike getStatus and getMember, a missing result returns null here without calling
            // the converter.
            return null;
        }
        return Utils.transChatRoomInfo(enterChatRoomResultData.getRoomInfo());
    }

    /**
     * 获取聊天室成员信息
     *
     * @return
     */
    public IMChatRoomMember getMember() {
        if (enterChatRoomResultData == null) {
            // As in getStatus, the converter decides the value returned when no member is
            // available.
            return Utils.transChatRoomMember(null);
        }
        return Utils.transChatRoomMember(enterChatRoomResultData.getMember());
    }
}
