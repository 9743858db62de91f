/*
 * Classifies IM messages into list view types and decodes card payloads, all statically over each
 * message's remote extension map. getMessageType checks for a local time label first, then maps
 * the IM type; text and custom messages go through getCardType, whose -1 means no card, so text
 * falls back to TYPE_TEXT and custom to DEFAULT_VIEW_TYPE. The get*Info methods fetch the payload
 * string through getMessageContentInfo and bind it to a model, returning null when there is none;
 * they do not check that the message's view type matches the model.
 */
package com.nortatec.message.manager;

import android.text.TextUtils;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.message.bean.AfterSaleMessageModel;
import com.nortatec.message.bean.AuctionMessageModel;
import com.nortatec.message.bean.JadeCollegeMessageModel;
import com.nortatec.message.bean.MessageRemoteExtensionModel;
import com.nortatec.message.bean.OldOrderMessageModel;
import com.nortatec.message.bean.OrderMessageModel;
import com.nortatec.message.bean.ProductMessageModel;
import com.nortatec.message.bean.SVideoMessageModel;
import com.nortatec.message.bean.WechatPushMessageModel;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reads chat messages of a session: the list view type of each message and the card models that
 * custom messages carry in their remote extension. The extension is read the same ways as the
 * history's "ext" (see MessageHistoryManager): by "messageType", by a nested "ext" JSON string
 * holding chatType and content, or by "chatType" and "content" directly.
 */
public class MessageManager {

    /**
     * View types of MessageMultiTypeDelegate: 0 to 5 the basic kinds, 10 to 17 the cards.
     */
    public static final int DEFAULT_VIEW_TYPE = -255;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_TIP = 4;
    public static final int TYPE_TIME = 5;
    /**
     * Card types are all 10 or more and getCardType's no-card value is -1, so the cardType >= 0
     * check in getMessageType separates them; any new card type must stay non-negative.
     */
    public static final int TYPE_PRODUCT = 10;
    public static final int TYPE_OLD_ORDER = 11;
    public static final int TYPE_AUCTION = 12;
    public static final int TYPE_SVIDEO = 13;
    public static final int TYPE_NEW_ORDER = 14;
    public static final int TYPE_AFTER_SALE = 15;
    public static final int TYPE_JADE_COLLEGE = 16;
    public static final int TYPE_WECHAT_PUSH = 17;

    /**
     * The messageType extension value of the local time labels (IMMessageFactory.createTimeMessage).
     */
    public static final String MESSAGE_TYPE_TIME = "MessageTime";

    /**
     * In getCardType, messageType takes precedence over ext, and ext over chatType.
     */
    private static final String KEY_MESSAGE_TYPE = "messageType";
    private static final String KEY_CHAT_TYPE = "chatType";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_EXT = "ext";

    /**
     * 消息在列表中的类型；不支持的消息为 DEFAULT_VIEW_TYPE
     */
    public static int getMessageType(IMMessageWrapper message) {
        if (message == null) {
            return DEFAULT_VIEW_TYPE;
        }
        // Checked before the IM type, so a time label is TYPE_TIME whatever IM type it was created
        // with.
        if (isTimeMessage(message)) {
            return TYPE_TIME;
        }
        IMMsgTypeEnum msgType = message.getMsgType();
        if (msgType == null) {
            return DEFAULT_VIEW_TYPE;
        }
        switch (msgType) {
            case audio:
                return TYPE_AUDIO;
            case image:
                return TYPE_IMAGE;
            case video:
                return TYPE_VIDEO;
            case tip:
                return TYPE_TIP;
            case text:
            case custom: {
                // Text messages can carry cards too, e.g. a text message whose extension has
                // messageType JDSessionMsgGoodsCard shows as TYPE_PRODUCT, not TYPE_TEXT.
                int cardType = getCardType(message.getRemoteExtension());
                if (cardType >= 0) {
                    return cardType;
                }
                // No card: text renders as plain text, while a custom message with an unrecognized
                // extension gets DEFAULT_VIEW_TYPE.
                return msgType == IMMsgTypeEnum.text ? TYPE_TEXT : DEFAULT_VIEW_TYPE;
            }
            default:
                return DEFAULT_VIEW_TYPE;
        }
    }

    /**
     * 是否为本地生成的时间标签
     */
    public static boolean isTimeMessage(IMMessageWrapper message) {
        if (message == null) {
            return false;
        }
        Map<String, Object> extension = message.getRemoteExtension();
        // The constant is on the left of equals, so a missing key, read as null, simply gives
        // false.
        return extension != null && MESSAGE_TYPE_TIME.equals(asString(extension.get(KEY_MESSAGE_TYPE)));
    }

    /**
     * The card type the extension names, or -1 when it names none (a plain message).
     */
    private static int getCardType(Map<String, Object> extension) {
        // Null and empty maps give -1 before any parsing.
        if (extension == null || extension.isEmpty()) {
            return -1;
        }
        try {
            // Once messageType is present the other keys are never read, so an unrecognized
            // messageType returns -1 even when ext or chatType would name a card.
            if (extension.containsKey(KEY_MESSAGE_TYPE)) {
                String messageType = asString(extension.get(KEY_MESSAGE_TYPE));
                // Names are compared exactly and case-sensitively.
                if ("JDSessionMsgNewOrderCard".equals(messageType)) {
                    return TYPE_NEW_ORDER;
                }
                if ("JDSessionMsgOrderCard".equals(messageType)) {
                    // Refined by chatType with no inner type: orderData gives TYPE_OLD_ORDER,
                    // afterSale gives TYPE_AFTER_SALE, and a missing or unknown chatType falls
                    // back to TYPE_NEW_ORDER.
                    int type = getCardTypeByChatType(asString(extension.get(KEY_CHAT_TYPE)), "");
                    return type >= 0 ? type : TYPE_NEW_ORDER;
                }
                if ("JDSessionMsgGoodsCard".equals(messageType)) {
                    return TYPE_PRODUCT;
                }
                if ("JDSessionMsgAuctionCard".equals(messageType)) {
                    return TYPE_AUCTION;
                }
                if ("JDSessionMsgAfterScaleCard".equals(messageType)) {
                    return TYPE_AFTER_SALE;
                }
                if ("JDSessionMsgSVideoCard".equals(messageType)) {
                    return TYPE_SVIDEO;
                }
                if ("JDSessionMsgJadeCollegeCard".equals(messageType)) {
                    return TYPE_JADE_COLLEGE;
                }
                if ("JDSessionMsgWechatPush".equals(messageType)) {
                    return TYPE_WECHAT_PUSH;
                }
                return -1;
            }
            if (extension.containsKey(KEY_EXT)) {
                // ext holds a JSON string, or a value that asString serializes, bound to a model
                // whose chatType picks the card and whose content supplies the inner chat type; an
                // unusable ext ends as -1 through the null check or the catch.
                MessageRemoteExtensionModel model = JSONUtils.toBean(asString(extension.get(KEY_EXT)), MessageRemoteExtensionModel.class);
                if (model == null) {
                    return -1;
                }
                return getCardTypeByChatType(model.getChatType(), getInnerChatType(model.getContent()));
            }
            // Flat form with chatType and content directly in the extension; content is parsed
            // only to read its own chatType.
            if (extension.containsKey(KEY_CHAT_TYPE)) {
                return getCardTypeByChatType(asString(extension.get(KEY_CHAT_TYPE)),
                        getInnerChatType(asString(extension.get(KEY_CONTENT))));
            }
        } catch (Exception e) {
            // Any parse or cast failure counts as no card, so a malformed extension renders as
            // text, or as the default type for custom, instead of failing the list.
            return -1;
        }
        return -1;
    }

    /**
     * Same rule as the history: "orderData" with an inner "orderData" is a product card, with no
     * inner chat type an old order card.
     */
    private static int getCardTypeByChatType(String chatType, String contentChatType) {
        // Worked cases: (orderData, orderData) gives TYPE_PRODUCT, (orderData, "") gives
        // TYPE_OLD_ORDER, and orderData with any other inner type falls through every check to -1.
        if ("orderData".equals(chatType) && "orderData".equals(contentChatType)) {
            return TYPE_PRODUCT;
        }
        if ("orderData".equals(chatType) && TextUtils.isEmpty(contentChatType)) {
            return TYPE_OLD_ORDER;
        }
        // From here on the inner chat type is ignored.
        if ("newOrderData".equals(chatType)) {
            return TYPE_NEW_ORDER;
        }
        if ("afterSale".equals(chatType)) {
            return TYPE_AFTER_SALE;
        }
        if ("smallVideo".equals(chatType)) {
            return TYPE_SVIDEO;
        }
        if ("auction".equals(chatType)) {
            return TYPE_AUCTION;
        }
        // TYPE_JADE_COLLEGE and TYPE_WECHAT_PUSH have no chatType form; they are recognized only
        // through messageType.
        return -1;
    }

    private static String getInnerChatType(String content) {
        // When getJSONObject yields null the inner type is "", which makes orderData an old order
        // card.
        JSONObject object = JSONUtils.getJSONObject(content);
        return object == null ? "" : object.optString(KEY_CHAT_TYPE, "");
    }

    /**
     * The card payload of a message as a JSON string, "" when it carries none.
     */
    private static String getMessageContentInfo(IMMessageWrapper message) {
        if (message == null || message.getRemoteExtension() == null) {
            return "";
        }
        Map<String, Object> extension = message.getRemoteExtension();
        try {
            // content wins over ext; a string passes through as is, while a map or list is
            // serialized back to JSON so every caller binds from text.
            if (extension.containsKey(KEY_CONTENT)) {
                Object content = extension.get(KEY_CONTENT);
                return content instanceof String ? (String) content : JSONUtils.toJSONString(content);
            }
            if (extension.containsKey(KEY_EXT)) {
                // A malformed ext throws here and is caught as ""; a nested object under content
                // comes back as its JSON text from optString.
                JSONObject ext = new JSONObject(asString(extension.get(KEY_EXT)));
                return ext.optString(KEY_CONTENT, "");
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    private static String asString(Object value) {
        if (value == null) {
            // null stays null instead of becoming the text "null", so equals checks against it
            // simply fail.
            return null;
        }
        // Non-strings are serialized with JSONUtils, e.g. a nested map under ext becomes JSON text
        // that can then be parsed.
        return value instanceof String ? (String) value : JSONUtils.toJSONString(value);
    }

    private static <T> T getCardInfo(IMMessageWrapper message, Class<T> clazz) {
        String content = getMessageContentInfo(message);
        // An empty payload gives null without calling toBean, so every card getter returns null
        // for messages with neither content nor ext.
        return TextUtils.isEmpty(content) ? null : JSONUtils.toBean(content, clazz);
    }

    public static ProductMessageModel getProductInfo(IMMessageWrapper message) {
        return getCardInfo(message, ProductMessageModel.class);
    }

    public static JadeCollegeMessageModel getJadeCollegeInfo(IMMessageWrapper message) {
        return getCardInfo(message, JadeCollegeMessageModel.class);
    }

    public static OldOrderMessageModel getOldOrderInfo(IMMessageWrapper message) {
        return getCardInfo(message, OldOrderMessageModel.class);
    }

    public static AuctionMessageModel getAuctionInfo(IMMessageWrapper message) {
        return getCardInfo(message, AuctionMessageModel.class);
    }

    public static OrderMessageModel getOrderInfo(IMMessageWrapper message) {
        return getCardInfo(message, OrderMessageModel.class);
    }

    public static AfterSaleMessageModel getAfterSaleOrderInfo(IMMessageWrapper message) {
        return getCardInfo(message, AfterSaleMessageModel.class);
    }

    public static WechatPushMessageModel getWechatPushInfo(IMMessageWrapper message) {
        return getCardInfo(message, WechatPushMessageModel.class);
    }

    /**
     * Like the history's getSVideoInfo: each field falls back to a second key when the first is
     * empty (id/goodsId, price/shopPrice, goodsLogo/goodsThumb, title/goodsName).
     */
    public static SVideoMessageModel getSVideoInfo(IMMessageWrapper message) {
        // Read field by field instead of through getCardInfo; each optString defaults to "", so a
        // missing key never yields null.
        String content = getMessageContentInfo(message);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = JSONUtils.getJSONObject(content);
        // An empty JSON object gives null rather than a model with all fields empty.
        if (jsonObject == null || jsonObject.length() == 0) {
            return null;
        }
        String id = jsonObject.optString("id", "");
        // E.g. {"goodsId":"88","shopPrice":"9.9"} yields id 88 and price 9.9; a non-empty id or
        // price would take precedence.
        id = TextUtils.isEmpty(id) ? jsonObject.optString("goodsId", "") : id;
        String price = jsonObject.optString("price", "");
        price = TextUtils.isEmpty(price) ? jsonObject.optString("shopPrice", "") : price;
        String goodsLogo = jsonObject.optString("goodsLogo", "");
        goodsLogo = TextUtils.isEmpty(goodsLogo) ? jsonObject.optString("goodsThumb", "") : goodsLogo;
        String title = jsonObject.optString("title", "");
        title = TextUtils.isEmpty(title) ? jsonObject.optString("goodsName", "") : title;

        SVideoMessageModel model = new SVideoMessageModel();
        model.setId(id);
        // type and videoType have no fallback keys.
        model.setType(jsonObject.optString("type", ""));
        model.setPrice(price);
        model.setGoodsLogo(goodsLogo);
        model.setTitle(title);
        model.setVideoType(jsonObject.optString("videoType", ""));
        return model;
    }
}
