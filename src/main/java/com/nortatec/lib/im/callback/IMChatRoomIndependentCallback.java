package com.nortatec.lib.im.callback;

import java.util.List;

/**
 * 聊天室独立回调类
 */
public interface IMChatRoomIndependentCallback {


    /**
     * 聊天室地址
     *
     * @return list
     */
    List<String> getChatRoomLinkAddresses(String roomId, String account);
}
