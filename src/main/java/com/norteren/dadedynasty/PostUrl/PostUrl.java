/*
 * Holds the server endpoint strings, each built by adding a controller/action path to BASE_URL.
 */
package com.norteren.dadedynasty.PostUrl;

public class PostUrl {
    public static final String BASE_URL = "http://newapi.appserver.example/index.php/index/";
    public static final String RES_URL = "https://res.appserver.example";
    public static String OPENTHEAD= BASE_URL+"Advertisement/fetchStartScreenAd";
    public static String UPDATE_VISION =BASE_URL+"Sign/upgradeCheck"; //升级版本号
    public static String DEBUG_INFO =BASE_URL+"Debug/report.html";//上传debug信息
}
