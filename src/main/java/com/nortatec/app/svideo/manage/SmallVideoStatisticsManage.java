/*
 * Reports short-video analytics through StatisticsManager under one fixed module name. Each report
 * method builds a map holding an id, plus a product or non-product type for videos. It serializes
 * that map and the caller's ext map to JSON, then sends both with a PageName value and the
 * caller's refpage. Video clicks and scrolls are reported on the product page; post clicks and
 * popups go to the post page. The EventName constants are not used by the methods here.
 */
package com.nortatec.app.svideo.manage;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state; every member is a static constant or a static report method.
 */
public class SmallVideoStatisticsManage {

    /**
     * 统计模块名称
     */
    private static final String MODULE_NAME = "cuiyouWorld";

    /**
     * 事件名称
     */
    public static class EventName {

        // 产品事件
        /** 划到另一个视频  参数：  出发的产品ID */
        public static final String SCROLL_PRODUCT = "scroll_product";

        /** 进入产品详情  参数：  targetid 目标产品ID */
        public static final String CLICK_PRODUCT_DETAIL = "click_productdetail";

        /** 产品点赞  参数：  targetid 产品ID */
        public static final String CLICK_PRODUCT_LIKE = "click_productlike";

        /** 产品分享点击  参数：  targetid 产品ID */
        public static final String CLICK_PRODUCT_SHARE = "click_productshare";

        /** 点击去购买  参数：  targetid 产品ID */
        public static final String CLICK_PRODUCT_BUY = "click_buy";

        /** 点击联系客户  参数：  targetid 产品ID */
        public static final String CLICK_PRODUCT_CUSTOMER = "click_productcustomer";

        /** 点击进入店主主页  参数：  targetid 店主ID */
        public static final String CLICK_PRODUCT_USERINFO = "click_userinfo";

        // 动态事件

        /** 动态点赞  参数：  targetid 产品ID */
        public static final String CLICK_POST_LIKE = "click_postlike";

        /** 进入留言界面  参数：  targetid 产品ID */
        public static final String CLICK_POST_COMMENT = "click_postcomment";

        /** 分享弹窗  参数：  targetid 产品ID */
        public static final String POPUP_POST_SHARE = "popup_share";

        /** 点击进入店主主页  参数：  targetid 产品ID */
        public static final String POPUP_POST_USERINFO = "click_userinfo";

        public static final String CLICK_PRODUCT_VIP = "click_vip";

    }

    /**
     * 页面名称
     */
    public static class PageName {

        /** 视频产品详情 */
        static final String PAGE_PRODUCT = "productpage";

        /** 视频留言详情 */
        static final String PAGE_POST = "postpage";
    }

    //上报视频点击
    public static void onVideoClick(boolean hasProduct, String productId, String refpage, Map<String, Object> ext) {
        // The type is sent as the Chinese text label for product or non-product, not as a boolean.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("product_id", productId);
        parameter.put("type", hasProduct ? "商品" : "非商品");

        // 商品页
        StatisticsManager.onClick(MODULE_NAME,
                PageName.PAGE_PRODUCT,
                JSONUtils.toJSONString(parameter),
                refpage,
                JSONUtils.toJSONString(ext));
    }

    //上报用户滚到另一个视频
    public static void onVideoScroll(boolean hasProduct, String productId, String refpage, Map<String, Object> ext) {
        // Same parameters as onVideoClick, but reported as a scroll event rather than a click.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("product_id", productId);
        parameter.put("type", hasProduct ? "商品" : "非商品");

        // 商品页
        StatisticsManager.onScroll(MODULE_NAME,
                PageName.PAGE_PRODUCT,
                JSONUtils.toJSONString(parameter),
                refpage,
                JSONUtils.toJSONString(ext));
    }

    //上报动态点击
    public static void onPostClick(String  productId, String refpage, Map<String, Object> ext) {
        // The argument named productId is sent under the post_id key.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("post_id", productId);

        // 动态页
        StatisticsManager.onClick(MODULE_NAME,
                PageName.PAGE_POST,
                JSONUtils.toJSONString(parameter),
                refpage,
                JSONUtils.toJSONString(ext));
    }

    //上报动态弹窗
    public static void onPostPopup(String  productId, String refpage, Map<String, Object> ext) {
        // Reported as a dialog show on the post page, with the same single post_id parameter as
        // onPostClick.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("post_id", productId);

        // 动态页
        StatisticsManager.onShowDialog(MODULE_NAME,
                PageName.PAGE_POST,
                JSONUtils.toJSONString(parameter),
                refpage,
                JSONUtils.toJSONString(ext));
    }

}
