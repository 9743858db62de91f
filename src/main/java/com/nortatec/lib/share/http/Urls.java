/*
 * Holds the server roots, the per-request server keys and the endpoint paths that ShareServices
 * uses.
 */
package com.nortatec.lib.share.http;

public interface Urls {
    String ROOT_SERVER = "https://newapitest.vendor-net.example/";//新接口
    String ACTIVITY_SERVER = "https://app.vendor.example";//C端H5活动服务器地址
    /**
     * ACTIVITY_SERVER has no trailing slash and the page path starts with one, so the joined
     * address has exactly one slash.
     */
    String H5_FACE_TO_FACE = ACTIVITY_SERVER + "/app/page/sweepcode.html";
    /**
     * These keys are the values ShareServices places in its Domain-Name header.
     */
    String HEADER_BASE_URL_NEW_API = "new_api";//请求类型：新接口
    String HEADER_ACTIVITY_URL_API = "api_activity";//RN活动独立api
    String HEADER_BASE_URL_JAVA_API = "java_api";//老系统Java后台接口
    String HEADER_BASE_URL_RN_API = "rn_api";


    // 获取分享广告接口
    String URL_GET_SHARE_AD = "/v2/Advertisement/liveShare";


    // 获取短链接
    String URL_GET_SHARE_SHORT_CHAIN = "/app/Qrcode/getShortChain.html";


    // 获取小程序分享海报
    String URL_GET_SMALL_ROUTINE_POSTER = "/video/share";


}
