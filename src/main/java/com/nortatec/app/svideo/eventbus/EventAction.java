/*
 * Shared string keys for app events. The value of each constant is exactly its own name, so two
 * keys never collide while their names differ, and a key reads clearly in logs.
 */
package com.nortatec.app.svideo.eventbus;

/**
 * Interface fields are implicitly public, static and final, so the modifiers add nothing. Any
 * class that implements the interface can use the names unqualified.
 */
public interface EventAction {
    /**
     * EVENT_SV_DETAIL_BACK and EVENT_SV_DETAILS_BACK differ by a single letter and are separate
     * keys, as are EVENT_SV_SHARE and EVENT_SV_DETAIL_SHARE.
     */
    public static final String EVENT_SV_DETAIL_BACK="EVENT_SV_DETAIL_BACK";
    public static final String EVENT_SV_DETAILS_BACK="EVENT_SV_DETAILS_BACK";
    public static final String EVENT_SV_SHARE="EVENT_SV_SHARE";
    public static final String EVENT_SV_DETAIL_SHARE="EVENT_SV_DETAIL_SHARE";
    public static final String EVENT_SV_DETAIL_DOLIKE="EVENT_SV_DETAIL_DOLIKE";

    public static final String EVENT_SV_REPUBLISH_SUCCESS="EVENT_SV_REPUBLISH_SUCCESS";
    public static final String EVENT_SV_PERSON_LOAD="EVENT_SV_PERSON_LOAD";
    public static final String EVENT_SV_MAIN_LIST_LOAD="EVENT_SV_MAIN_LIST_LOAD";
    public static final String EVENT_SV_REFRESH_PERSON_LIST="EVENT_SV_REFRESH_PERSON_LIST";
    public static final String EVENT_SV_SOLD_OUT_RESULT="EVENT_SV_SOLD_OUT_RESULT";
    public static final String EVENT_SV_GO_STORE_DETAIL= "EVENT_SV_GO_STORE_DETAIL";
    public static final String EVENT_SV_SET_VIEWPAGER_SCROLL_MODE= "EVENT_SV_SET_VIEWPAGER_SCROLL_MODE";
    public static final String EVENT_SV_FRIEND_ZONE_ON_COMMENT= "EVENT_SV_FRIEND_ZONE_ON_COMMENT";
    public static final String EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED= "EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED";
    public static final String EVENT_SV_FRIEND_ZONE_ON_DATA_CHANGED= "EVENT_SV_FRIEND_ZONE_ON_DATA_CHANGED";
    public static final String EVENT_SV_SEND_PERSON_DATA= "EVENT_SV_SEND_PERSON_DATA";//个人中心发送数据给主线

}
