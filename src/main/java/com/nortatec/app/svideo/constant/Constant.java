/*
 * Shared keys, tab labels and int codes for the small-video screens. Several arrays come in
 * index-aligned pairs: a label array and a status array with the same length and order, so one tab
 * index selects both the displayed text and the status value.
 */
package com.nortatec.app.svideo.constant;

import com.nortatec.app.svideo.R;

public class Constant {

    /**
     * 相关列表展示口径
     */

    // 主页tab状态
    public static final String[] SV_MAIN_TAB_STATUS = {"recommend", "newest", "collect"};
    /**
     * Index-aligned with SV_MAIN_TAB_STATUS: index 2 pairs 收藏 with "collect", the same value as
     * SV_MAIN_TAB_STATUS_COLLECT.
     */
    public static final String[] SV_MAIN_TAB = {"推荐", "最新", "收藏"};
    public static final String SV_MAIN_TAB_STATUS_COLLECT = "collect";

    public static final String SMALL_VIDEO_COM = "smallVideoCom";
    public static final String SMALL_VIDEO_CELEBRITY_TALK = "celebrityTalk";
    public static final String SMALL_VIDEO_LIST = "videoList";
    public static final String SMALL_VIDEO_ID = "vId"; //上传视频返回的视频id
    public static final String SMALL_VIDEO_DATA = "videoData";

    public static final String SV_SEARCH_HINT = "搜索视频";

    public static final int SV_CLIENT_TAG_C = 0; //C端用户标识
    public static final int SV_CLIENT_TAG_B = 1; //B端用户标识

    public static final int SV_VIDEO_LIST_SCROLL_HORIZONTAL = 0; //视频横向布局list
    public static final int SV_VIDEO_LIST_SCROLL_VERTICAL = 1; //视频纵向布局list
    public static final int SV_VIDEO_LIST_SCROLL_BOTH = 2; //视频横纵向布局list

    public static final int SV_VIDEO_LIST_ENTRANCE_TREASURE_FILTER = 1; //珍品筛选界面
    public static final int SV_VIDEO_LIST_ENTRANCE_USER_ZONE = 2; //用户空间界面
    public static final int SV_VIDEO_LIST_ENTRANCE_VIDEO_CARD = 3; //种草继续


    /**
     * 发布列表（个人主页tab）
     */
    //B端  已发布
    public static final String SV_PERSON_TAB_RELEASE = "已发布";
    public static final String SV_PERSON_TAB_STATUS_RELEASE = "release";
    //B端  未发布
    public static final String SV_PERSON_TAB_UNPUBLISH = "未发布";
    public static final String SV_PERSON_TAB_STATUS_UNPUBLISH = "unpublished";
    //B端  已结缘
    public static final String SV_PERSON_TAB_DERACINATE = "已结缘";
    public static final String SV_PERSON_TAB_STATUS_DERACINATE = "deracinate";
    //B端  已过期
    public static final String SV_PERSON_TAB_EXCEED = "已过期";
    public static final String SV_PERSON_TAB_STATUS_EXCEED = "exceed";

    /**
     * Holds colour resource ids, not colour values, so each must be resolved through Resources
     * before use.
     */
    public static final int[] SV_LIST_BGCOLOR = new int[]{R.color.sv_list_person_bg, R.color.sv_list_bg};


    /**
     * Index-aligned with SV_PERSON_TAB, four entries each, running from release/已发布 at index 0 to
     * exceed/已过期 at index 3.
     */
    public static final String[] SV_PERSON_TAB_STATUS = {SV_PERSON_TAB_STATUS_RELEASE, SV_PERSON_TAB_STATUS_UNPUBLISH, SV_PERSON_TAB_STATUS_DERACINATE, SV_PERSON_TAB_STATUS_EXCEED};
    public static final String[] SV_PERSON_TAB = {SV_PERSON_TAB_RELEASE, SV_PERSON_TAB_UNPUBLISH, SV_PERSON_TAB_DERACINATE, SV_PERSON_TAB_EXCEED};


    //用户：失效
    public static final String SV_PERSON_TAB_STATUS_INVALID = "invalid";

    //用户：已退款
    public static final String SV_PERSON_TAB_STATUS_REFUND = "refund";
}
