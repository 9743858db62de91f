/*
 * Holds the relative paths and header parts for live chat requests, combined at compile time into
 * annotation values.
 */
package com.nortatec.app.livechat.http;

/**
 * 直播间相关请求地址
 */
public interface LiveChatUrls {

    /**
     * Ends with a colon and space so joining yields a header line such as "Domain-Name:
     * live_chat_api".
     */
    String DOMAIN_NAME_HEADER = "Domain-Name: ";

    String HEADER_BASE_URL_API_MESSAGE = "java_api";
    String HEADER_BASE_URL_API_LIVE_CHAT = "live_chat_api";

    // 获取聊天室信息
    String URL_GET_CHAT_ROOM_INFO = "chatroom/requestAddress";
    // 直播详情
    String URL_LIVE_DETAILS = "lives/show";

    // 推送用户发送的连麦消息
    String URL_PUSH_MIC_LINK = "chatroom/pushMicLink";
    
}
