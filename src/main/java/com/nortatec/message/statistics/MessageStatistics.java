package com.nortatec.message.statistics;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Click reports of the message centre, filed under MODULE_NAME. Parameters are serialized to a
 * JSON string before being passed to StatisticsManager.
 */
public class MessageStatistics {

    /**
     * 统计模块名称
     */
    private static final String MODULE_NAME = "message";

    /**
     * 事件名称
     */
    static class EventName {
        /** 点击消息详情  参数：type 消息类型，targetid 消息ID */
        static final String CLICK_MSG_DETAIL = "click_msgdetail";

        /** 点击聊天中的商品卡片  参数：targetid 商品ID */
        static final String CLICK_PRODUCT_CARD = "click_productcard";
    }

    /**
     * 页面名称
     */
    static class PageName {
        /** 消息列表（通知、物流等） */
        static final String PAGE_MSG_LIST = "msglistpage";

        /** 聊天会话 */
        static final String PAGE_SESSION = "sessionpage";
    }

    /**
     * 消息列表中点击一条消息
     *
     * @param type  消息类型，见 MsgType
     * @param msgId 消息ID
     */
    public static void msgDetailClick(int type, String msgId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("type", type);
        parameter.put("targetid", msgId);
        StatisticsManager.onClick(MODULE_NAME, PageName.PAGE_MSG_LIST, "{}",
                EventName.CLICK_MSG_DETAIL, JSONUtils.toJSONString(parameter));
    }

    /**
     * 聊天中点击商品卡片
     *
     * @param goodsId 商品ID
     */
    public static void productCardClick(String goodsId) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("targetid", goodsId);
        StatisticsManager.onClick(MODULE_NAME, PageName.PAGE_SESSION, "{}",
                EventName.CLICK_PRODUCT_CARD, JSONUtils.toJSONString(parameter));
    }
}
