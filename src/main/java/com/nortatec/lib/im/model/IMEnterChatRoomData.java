/*
 * Collects the data needed to enter a chat room by wrapping an SDK EnterChatRoomData created from
 * a room ID. Every getter and setter passes straight through to that one object, which
 * getEnterChatRoomData hands to the SDK. setIndependentMode adapts this library's callback type to
 * the SDK's. isValid checks the room ID before entry is attempted.
 */
package com.nortatec.lib.im.model;

import android.text.TextUtils;

import com.nortatec.lib.im.callback.IMChatRoomIndependentCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomIndependentCallback;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;

import java.util.Map;

/**
 * 云信 [EnterChatRoomData] 配置封装
 */

public class IMEnterChatRoomData {

    /**
     * Created in the constructor and never replaced, so the pass-through methods below need no
     * null check.
     */
    private EnterChatRoomData enterChatRoomData;

    /**
     * The room ID is not checked here; call isValid before using this data.
     */
    public IMEnterChatRoomData(String roomId) {
        this.enterChatRoomData = new EnterChatRoomData(roomId);
    }

    public EnterChatRoomData getEnterChatRoomData() {
        return enterChatRoomData;
    }

    /**
     * 获取聊天室ID
     *
     * @return
     */
    public String getRoomId() {
        return enterChatRoomData.getRoomId();
    }


    /**
     * 设置聊天室ID
     * @param roomId
     */
    public void setRoomId(String roomId) {
        enterChatRoomData.setRoomId(roomId);
    }

    /**
     * 获取进入聊天室后自己的昵称
     *
     * @return
     */
    public String getNick() {
        return enterChatRoomData.getNick();
    }


    /**
     * 设置进入聊天室后自己的昵称
     *
     * @param nick
     */
    public void setNick(String nick) {
        enterChatRoomData.setNick(nick);
    }

    /**
     * 获取进入聊天室之后自己的头像
     *
     * @return
     */
    public String getAvatar() {
        return enterChatRoomData.getAvatar();
    }


    /**
     * 设置进入聊天室之后自己的头像
     *
     * @param avatar
     */
    public void setAvatar(String avatar) {
        enterChatRoomData.setAvatar(avatar);
    }


    /**
     * 获取聊天室成员扩展属性
     *
     * @return 保存扩展属性的Map
     */
    public Map<String, Object> getExtension() {
        return enterChatRoomData.getExtension();
    }

    /**
     * 设置聊天室成员扩展属性
     *
     * @param extension 保存扩展属性的Map
     */
    public void setExtension(Map<String, Object> extension) {
        enterChatRoomData.setExtension(extension);
    }

    /**
     * 获取聊天室自定义通知扩展字段
     *
     * @return
     */
    public Map<String, Object> getNotifyExtension() {
        return enterChatRoomData.getNotifyExtension();
    }


    /**
     * 设置聊天室自定义通知扩展字段
     *
     * @param notifyExtension 用户需要设置的内容
     */
    public void setNotifyExtension(Map<String, Object> notifyExtension) {
        enterChatRoomData.setNotifyExtension(notifyExtension);
    }

    /**
     * 此时是否是独立模式, true: 独立模式
     *
     * @return 独立模式可获取房间地址
     */
    public boolean isIndependentMode() {
        return enterChatRoomData.isIndependentMode();
    }

    public String getAccount() {
        return enterChatRoomData.getAccount();
    }

    public String getToken() {
        return enterChatRoomData.getToken();
    }

    /**
     * 独立模式回调
     */
    public ChatRoomIndependentCallback getIndependentModeCallback() {
        return enterChatRoomData.getIndependentModeCallback();
    }

    /**
     * 设置独立模式
     *
     * @param independentModeCallback 设置此回调的房间称为独立模式
     * @param account                 用户帐号
     * @param token                   用户token
     */
    public void setIndependentMode(IMChatRoomIndependentCallback independentModeCallback, String account, String token) {
        // The lambda captures the given callback and forwards each address request with its room
        // ID and backup-IP flag. A null callback is not passed on as null. Instead, the SDK
        // receives a lambda that answers every request with null.
        enterChatRoomData.setIndependentMode((roomId, backupIp) ->
                independentModeCallback == null ? null : independentModeCallback.getChatRoomLinkAddresses(roomId, backupIp), account, token);
    }

    /**
     * 判断此进入聊天室数据是否有效
     *
     * @return true, 有效, 否则为false
     */
    public boolean isValid() {
        // Valid means non-empty and parseable as a 64-bit long. For example, "12345" passes, while
        // "", null and "abc" fail. "9223372036854775808" also fails because it overflows long.
        String roomId = enterChatRoomData.getRoomId();
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }

        // roomId需要是长整数的字符串
        try {
            // Parsed only to test the format, and the value is discarded. A leading minus sign is
            // accepted by parseLong, so "-5" counts as valid.
            Long.parseLong(roomId);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
