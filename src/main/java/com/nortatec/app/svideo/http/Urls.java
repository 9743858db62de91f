/*
 * Holds the relative paths and base-URL keys used by the Retrofit service interfaces. A service
 * concatenates DOMAIN_NAME_HEADER with one key, so the header reads Domain-Name: java_api for
 * small videos or Domain-Name: OPERATE_API for friend videos.
 */
package com.nortatec.app.svideo.http;

/**
 * The trailing space in DOMAIN_NAME_HEADER is what separates the header name from its value after
 * concatenation. Under Retrofit, the two paths that start with a slash, the follow path and the
 * own-store path, resolve from the host root, while the others are appended to the base URL's
 * path.
 */
public interface Urls {

    /**
     * header的key后面只需要添加你要切换的baseUrl的key即可
     */
    String DOMAIN_NAME_HEADER = "Domain-Name: ";

    /**
     * 基础接口
     */
    String HEADER_BASE_URL_API_SMALLVIDEO = "java_api";

    /**
     * 小视频主列表
     */
    String URL_SMALL_VIDEO_MAIN_LIST = "video/v2/videoList/smallVideo/listToc";

    /**
     * 小视频个人列表
     */
    String URL_SMALL_VIDEO_PERSONAL_LIST = "video/v2/videoTOBList/smallVideo/listToB";

    /**
     * 小视频搜索热词
     */
    String URL_SMALL_VIDEO_SEARCH_HOT_WORDS = "video/v2/topBot";

    /**
     * 小视频搜索结果列表
     */
    String URL_SMALL_VIDEO_SEARCH_LIST = "video/v2/videoList/smallVideo/searchList";

    /**
     * 小视频发视频者的商户信息
     */
    String URL_SMALL_VIDEO_STORE_INFO = "video/videoAccount/selectStore";

    /**
     * 小视频个人发过的列表
     */
    String URL_SMALL_VIDEO_USER_LIST = "video/v2/videoList/smallVideo/crustList";

    /**
     * 小视频观看历史列表
     */
    String URL_SMALL_VIDEO_HISTORY_LIST = "video/v2/fcwcVideoHistory/getHistoryVideoList";

    /**
     * 小视频清空观看历史
     */
    String URL_SMALL_VIDEO_CLEAR_HISTORY = "video/v2/fcwcVideoHistory/cancel";

    /**
     * 小视频发视频者关注/取消关注
     */
    String URL_SMALL_VIDEO_FOLLOW_STORE = "/stores/follow";

    /**
     * 查询自己店铺的信息
     */
    String URL_SMALL_VIDEO_STORE_INFO_MINE="/stores/me";

    /**
     * 小视频统计的添加或取消
     */
    String URL_SMALL_VIDEO_STATISTICS = "video/v2/statistics/addOrCancel";

    /**
     * 获取单条小视频
     */
    String URL_SMALL_VIDEO_DETAIL = "video/v2/videoList/smallVideo/detail";

    /**
     * 首页-添加到的标签
     */
    String URL_SMALL_VIDEO_TAGS = "tags";


    /**
     * 获取好友动态单条实体
     */
    String URL_FRIEND_ZONE_GET_SINGLE_VIDEO = "v1/Community/ContentInfoById";


    /**
     * 基础接口
     */
    String HEADER_BASE_URL_API_FRIENDVIDEO = "OPERATE_API";

    /**
     * 好友动态主列表
     */
    String URL_FRIEND_VIDEO_MAIN_LIST = "v1/Video/List";

    /**
     * 好友说-视频点赞统计
     */
    String URL_FRIEND_VIEW_STATISTICS_LIKE = "v1/Community/Like";

    /**
     * 好友说-视频阅读统计
     */
    String URL_FRIEND_VIEW_STATISTICS_READ = "v1/Community/ContentInfoById";

    /**
     * 好友说-视频分享统计
     */
    String URL_FRIEND_VIEW_STATISTICS_SHARE = "v1/Community/AddShareNumber";


}
