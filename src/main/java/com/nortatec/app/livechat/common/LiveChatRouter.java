/*
 * Route strings: names prefixed with an in-app link scheme, and ARouter paths under the /LiveChat
 * group. LiveListActivity's @Route uses LIVECHAT_LIVE_LIST.
 */
package com.nortatec.app.livechat.common;

public interface LiveChatRouter {

    /**
     * 站内跳转协议
     */
    String OUT_ROUTE_SCHEME_JADE = "jadeking://";
    String OUT_ROUTE_LIVECHAT_LIVE_LIST = OUT_ROUTE_SCHEME_JADE + "LiveChatLiveList";
    String OUT_ROUTE_LIVECHAT_PLAYER = OUT_ROUTE_SCHEME_JADE + "LiveChatPlayer";


    /**
     * ARouter路由
     */
    String ROUTE_GROUP_LIVECHAT = "/LiveChat";
    String LIVECHAT_LIVE_LIST = ROUTE_GROUP_LIVECHAT + "/LiveList";
    String LIVECHAT_PLAYER = ROUTE_GROUP_LIVECHAT + "/Player";
}
