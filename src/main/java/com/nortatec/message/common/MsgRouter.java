package com.nortatec.message.common;

public interface MsgRouter {


    /******InRouter********/
    /**
     * 模块路由前缀
     */
    String ROUTE_GROUP_MESSAGE = "/Message";

    /**
     * 消息中心
     * 独立页面内路由
     */
    String MESSAGE_CENTER = ROUTE_GROUP_MESSAGE + "/Center";

    /**
     * 留言
     * 独立页面内路由
     */
    String MESSAGE_SESSION_LIST = ROUTE_GROUP_MESSAGE + "/SeverList";

    /**
     * 留言
     * 独立页面内路由
     */
    String MESSAGE_SESSION = ROUTE_GROUP_MESSAGE + "/SessionDetail";

    /**
     * 通知
     * 独立页面内路由
     */
    String MESSAGE_NOTICE_LIST = ROUTE_GROUP_MESSAGE + "/NoticeList";

    /**
     * 优惠券
     * 独立页面内路由
     */
    String MESSAGE_DISCOUNT_LIST = ROUTE_GROUP_MESSAGE + "/DiscountList";

    /**
     * 物流小助手
     * 独立页面内路由
     */
    String MESSAGE_LOGISTICS_HELPER = ROUTE_GROUP_MESSAGE + "/LogisticsHelper";

    /**
     * 举报
     */
    String MESSAGE_REPORT = ROUTE_GROUP_MESSAGE + "/Report";

    /**
     * 通用交互
     * 独立页面内路由
     */
    String MESSAGE_INTERACT = ROUTE_GROUP_MESSAGE + "/Interact";

    /**
     * 消息历史记录
     */
    String MESSAGE_HISTORY = ROUTE_GROUP_MESSAGE + "/History";

    /**
     * 拍摄视频
     */
    String VIDEO_CAPTURE = ROUTE_GROUP_MESSAGE + "/CaptureVideo";


    /******OutRouter********/
    String OUT_ROUTE_SCHEME_JADE = "jadeking://";

    /**
     * 消息中心
     * 外部页面跳转协议
     */
    String OUT_ROUTE_MESSAGE_CENTER = OUT_ROUTE_SCHEME_JADE + "MessageCenter";

    /**
     * 留言
     * 外部页面跳转协议
     */
    String OUT_ROUTE_MESSAGE_SESSION_LIST = OUT_ROUTE_SCHEME_JADE + "MessageSeverList";

    /**
     * 留言
     * 外部页面跳转协议
     */
    String OUT_ROUTE_MESSAGE_SESSION = OUT_ROUTE_SCHEME_JADE + "MessageSessionDetail";

    /**
     * 通知
     * 外部页面跳转协议
     */
    String OUT_ROUTE_MESSAGE_NOTICE_LIST = OUT_ROUTE_SCHEME_JADE + "MessageNoticeList";

    /**
     * 优惠券
     * 外部页面跳转协议
     */
    String OUT_ROUTE_MESSAGE_DISCOUNT_LIST = OUT_ROUTE_SCHEME_JADE + "MessageDiscountList";

    /**
     * 物流小助手
     * 外部页面跳转协议
     */
    String OUT_ROUTE_MESSAGE_LOGISTICS_HELPER = OUT_ROUTE_SCHEME_JADE + "MessageLogisticsHelper";

    /**
     * 物流小助手
     * 外部页面跳转协议
     */
    String OUT_ROUTE_MESSAGE_LOGISTICS_HELPER_DETAIL = OUT_ROUTE_SCHEME_JADE + "GoodsTransport";

    /**
     * 我的订单
     */
    String MY_ORDER_URL = "https://app.shop.example/app/order/list.html";

    /**
     * 订单详情
     */
    String OUT_ROUTE_ORDER_DETAIL = OUT_ROUTE_SCHEME_JADE + "OrderDetail";


    /**
     * 交互消息
     */
    String OUT_ROUTE_MESSAGE_INTERACT = OUT_ROUTE_SCHEME_JADE + "MessageInteract";


    /**
     * 珠宝详情
     */
    String OUT_ROUTE_TREASURE_DETAILS = OUT_ROUTE_SCHEME_JADE + "TreasureDetails";

    /**
     * 消息历史记录
     */
    String OUT_ROUTE_MESSAGE_HISTORY = OUT_ROUTE_SCHEME_JADE + "MessageHistory";

    /**
     * 小视频详情
     */
    String OUT_ROUTE_SVIDEO_DETAIL = OUT_ROUTE_SCHEME_JADE + "SVideoDetail";

    /**
     * 举报
     */
    String OUT_ROUTE_MESSAGE_REPORT = OUT_ROUTE_SCHEME_JADE + "MessageReport";

    /**
     * 反馈
     */
    String OUT_ROUTE_FEEDBACK = "jadeking:///FeedBack";

    String OUT_ROUTE_AFTER_SALE_DETAIL = OUT_ROUTE_SCHEME_JADE + "AfterSaleDetail";

    /**
     * Written as a full literal, like OUT_ROUTE_FEEDBACK, rather than joined to
     * OUT_ROUTE_SCHEME_JADE, so it has three slashes after the scheme name where joined routes
     * have two.
     */
    String OUT_ROUTE_WEBVIEW = "jadeking:///WHWebPage";
}
