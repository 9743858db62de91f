/* Stand-in for the NetEase NIM IM SDK: supplies the link addresses of a chat room entered without an IM login (independent mode). */
package com.netease.nimlib.sdk.chatroom.model;

import java.util.List;

public interface ChatRoomIndependentCallback {
    List<String> getChatRoomLinkAddresses(String roomId, String account);
}
