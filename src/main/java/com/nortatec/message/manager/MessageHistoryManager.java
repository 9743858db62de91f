/*
 * Maps stored chat history records to list view types and extracts typed payloads from their JSON
 * bodies. getMessageHistoryType reads the record's numeric type. For custom messages it digs into
 * a JSON string held under "ext" to find a card type or chatType, then returns a positive value
 * for records with status 1 and the matching negative value otherwise. The payload getters come in
 * two kinds: the history model getters parse the whole message body, while the card getters first
 * pull the inner content string through getMessageContentInfo and then bind it to a bean. No
 * method keeps any state.
 */
package com.nortatec.message.manager;

import android.text.TextUtils;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.message.bean.AfterSaleMessageModel;
import com.nortatec.message.bean.AuctionMessageModel;
import com.nortatec.message.bean.JadeCollegeMessageModel;
import com.nortatec.message.bean.MessageRemoteExtensionModel;
import com.nortatec.message.bean.OldOrderMessageModel;
import com.nortatec.message.bean.OrderMessageModel;
import com.nortatec.message.bean.ProductMessageModel;
import com.nortatec.message.bean.SVideoMessageModel;
import com.nortatec.message.bean.WechatPushMessageModel;
import com.nortatec.message.bean.history.HistoryAudioModel;
import com.nortatec.message.bean.history.HistoryImageModel;
import com.nortatec.message.bean.history.HistoryTextModel;
import com.nortatec.message.bean.history.HistoryVideoModel;
import com.nortatec.message.bean.history.MessageHistoryModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * Message history manager.
 */

public class MessageHistoryManager {
    /**
     * Direction codes for a message. The view type methods below do not read them and use the
     * record's status field instead.
     */
    public static final int MESSAGE_OUTPUT = 0;
    public static final int MESSAGE_INPUT = 1;
    /**
     * Returned when no layout fits: a null record, an unknown numeric type, an unrecognised card
     * or a parse failure.
     */
    public static final int DEFAULT_VIEW_TYPE = -255;

    /**
     * The generic item types share the values 1 to 5 with the first five right-side types.
     */
    public static final int ITEM_TYPE_TEXT = 1;
    public static final int ITEM_TYPE_AUDIO = 2;
    public static final int ITEM_TYPE_IMAGE = 3;
    public static final int ITEM_TYPE_VIDEO = 4;
    public static final int ITEM_TYPE_CART = 5;


    /**
     * Right-side types are positive and are used when the record's status is 1. Each left-side
     * type below is the same number negated, so the sign alone tells the side.
     */
    public static final int ITEM_TYPE_RIGHT_TEXT = 1;
    public static final int ITEM_TYPE_RIGHT_AUDIO = 2;
    public static final int ITEM_TYPE_RIGHT_IMAGE = 3;
    public static final int ITEM_TYPE_RIGHT_VIDEO = 4;
    public static final int ITEM_TYPE_RIGHT_PRODUCT = 5;
    public static final int ITEM_TYPE_RIGHT_AUCTION = 6;
    public static final int ITEM_TYPE_RIGHT_SVIDEO = 7;
    public static final int ITEM_TYPE_RIGHT_OLD_ORDER = 8;
    public static final int ITEM_TYPE_RIGHT_NEW_ORDER = 9;
    public static final int ITEM_TYPE_RIGHT_AFTER_SALE = 10;
    public static final int ITEM_TYPE_RIGHT_JADE_COLLEGE = 11;
    public static final int ITEM_TYPE_RIGHT_WECHAT_PUSH = 12;

    public static final int ITEM_TYPE_LEFT_TEXT = -1;
    public static final int ITEM_TYPE_LEFT_AUDIO = -2;
    public static final int ITEM_TYPE_LEFT_IMAGE = -3;
    public static final int ITEM_TYPE_LEFT_VIDEO = -4;

    public static final int ITEM_TYPE_LEFT_PRODUCT = -5;
    public static final int ITEM_TYPE_LEFT_AUCTION = -6;
    public static final int ITEM_TYPE_LEFT_SVIDEO = -7;
    public static final int ITEM_TYPE_LEFT_OLD_ORDER = -8;
    public static final int ITEM_TYPE_LEFT_NEW_ORDER = -9;
    public static final int ITEM_TYPE_LEFT_AFTER_SALE = -10;
    public static final int ITEM_TYPE_LEFT_JADE_COLLEGE = -11;
    public static final int ITEM_TYPE_LEFT_WECHAT_PUSH = -12;

    /**
     * Numeric types 1 to 4 map straight to text, audio, image and video. Type 5 is a custom
     * message whose body is a JSON object with a JSON string under "ext". That inner object is
     * read in one of three shapes: with a messageType naming a card, with a further nested "ext"
     * string, or with chatType and content directly.
     */
    public static int getMessageHistoryType(MessageHistoryModel historyModel) {
        if (historyModel == null) {
            return DEFAULT_VIEW_TYPE;
        }

        int historyModelMessageType = historyModel.getMessageType();
        // Status 1 selects the right-side value in every branch; any other status, including 0,
        // selects the left side.
        if (historyModelMessageType == 5) {
            // custom message
            try {
                // Any exception in the parsing below ends in the catch and yields the default
                // type. This includes a failed cast when "ext" is not a string, and a null inner
                // map.
                Map<String, Object> map = JSONUtils.toMap(historyModel.getMessageBody());
                if (map != null) {
                    if (map.containsKey("ext")) {
                        Map<String, Object> extMap = JSONUtils.toMap((String) map.get("ext"));
                        // A messageType key wins over the other two shapes. If its value matches
                        // none of the card strings, control drops out of the chain and reaches the
                        // final default return.
                        if (extMap.containsKey("messageType")) {
                            final String messageType = (String) extMap.get("messageType");
                            if ("JDSessionMsgNewOrderCard".equals(messageType)) {
                                // 右侧
                                return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_NEW_ORDER : ITEM_TYPE_LEFT_NEW_ORDER;
                            }
                            // Order cards are refined by chatType first. Passing an empty content
                            // chatType means "orderData" resolves to the old order layout. When
                            // chatType is missing or unknown, the card falls back to the new order
                            // layout.
                            if ("JDSessionMsgOrderCard".equals(messageType)) {
                                // 右侧
                                int type = -1;
                                if (extMap.containsKey("chatType")) {
                                    type = getMessageTypeByChatType(historyModel, (String) extMap.get("chatType"), "");
                                }
                                if (type == -1) {
                                    return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_NEW_ORDER : ITEM_TYPE_LEFT_NEW_ORDER;
                                }
                                return type;
                            }
                            if ("JDSessionMsgGoodsCard".equals(messageType)) {
                                // 右侧
                                return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_PRODUCT : ITEM_TYPE_LEFT_PRODUCT;
                            }
                            if ("JDSessionMsgAuctionCard".equals(messageType)) {
                                // 右侧
                                return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_AUCTION : ITEM_TYPE_LEFT_AUCTION;
                            }
                            if ("JDSessionMsgAfterScaleCard".equals(messageType)) {
                                // 右侧
                                return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_AFTER_SALE : ITEM_TYPE_LEFT_AFTER_SALE;
                            }
                            if ("JDSessionMsgSVideoCard".equals(messageType)) {
                                // 右侧
                                return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_SVIDEO : ITEM_TYPE_LEFT_SVIDEO;
                            }
                            if ("JDSessionMsgJadeCollegeCard".equals(messageType)) {
                                // 右侧
                                return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_JADE_COLLEGE : ITEM_TYPE_LEFT_JADE_COLLEGE;
                            }
                            if ("JDSessionMsgWechatPush".equals(messageType)) {
                                // 右侧
                                return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_WECHAT_PUSH : ITEM_TYPE_LEFT_WECHAT_PUSH;
                            }
                        } else if (extMap.containsKey("ext")) {
                            // 嵌套的 ext 字符串中带有 chatType 和 content
                            final Object extDataObj = extMap.get("ext");
                            // The nested string is bound to a model with chatType and content. The
                            // content is then parsed again to read its own chatType, so the
                            // decision uses two levels of chatType.
                            final MessageRemoteExtensionModel messageRemoteExtensionModel = JSONUtils.toBean((String) extDataObj, MessageRemoteExtensionModel.class);
                            if (messageRemoteExtensionModel != null) {
                                JSONObject contentObject = JSONUtils.getJSONObject(messageRemoteExtensionModel.getContent());
                                final int type = getMessageTypeByChatType(historyModel, messageRemoteExtensionModel.getChatType(), contentObject != null ? contentObject.optString("chatType", "") : "");
                                if (type != -1) {
                                    return type;
                                }
                            }
                            // In this shape an unmatched chatType goes straight to the default,
                            // with no plain text fallback.
                            return DEFAULT_VIEW_TYPE;
                        } else {
                            String chatType = (String) extMap.get("chatType");
                            String content = (String) extMap.get("content");
                            JSONObject contentObject = JSONUtils.getJSONObject(content);
                            // Example: ext
                            // {"chatType":"orderData","content":"{\"chatType\":\"orderData\"}"}
                            // with status 1 gives ITEM_TYPE_RIGHT_PRODUCT (5). The same ext with
                            // content "{}" gives ITEM_TYPE_RIGHT_OLD_ORDER (8), since optString
                            // supplies "" for the missing key.
                            final int type = getMessageTypeByChatType(historyModel, chatType, contentObject != null ? contentObject.optString("chatType", "") : "");
                            if (type != -1) {
                                return type;
                            }
                            // 非 JSON 的纯文本内容按文本消息显示
                            if (contentObject == null) {
                                // Example: chatType "content" with content "hello", which does not
                                // parse to an object, shows as text. That is the right side (1)
                                // for status 1 and the left side (-1) otherwise.
                                if (!TextUtils.isEmpty(content) && "content".equals(chatType)) {
                                    return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_TEXT : ITEM_TYPE_LEFT_TEXT;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                return DEFAULT_VIEW_TYPE;
            }
        } else if (historyModelMessageType == 1) {
            // text message
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_TEXT : ITEM_TYPE_LEFT_TEXT;
        } else if (historyModelMessageType == 2) {
            // voice message
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_AUDIO : ITEM_TYPE_LEFT_AUDIO;
        } else if (historyModelMessageType == 3) {
            // image message
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_IMAGE : ITEM_TYPE_LEFT_IMAGE;
        } else if (historyModelMessageType == 4) {
            // video message
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_VIDEO : ITEM_TYPE_LEFT_VIDEO;
        }
        // Reached for numeric types outside 1 to 5, for custom messages with no "ext" or no match,
        // and when the body does not map at all.
        return DEFAULT_VIEW_TYPE;
    }

    /**
     * Resolves a chatType pair to a card layout, with the status choosing the side; -1 means no
     * match, and no card value returned here equals -1. The checks run in order, and "orderData"
     * depends on the second argument: "orderData" there gives the product card, "" gives the old
     * order card, and any other value falls through to -1.
     */
    private static int getMessageTypeByChatType(MessageHistoryModel historyModel, String chatType, String contentChatType) {
        if ("orderData".equals(chatType) && "orderData".equals(contentChatType)) {
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_PRODUCT : ITEM_TYPE_LEFT_PRODUCT;
        }
        if ("orderData".equals(chatType) && "".equals(contentChatType)) {
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_OLD_ORDER : ITEM_TYPE_LEFT_OLD_ORDER;
        }
        if ("newOrderData".equals(chatType)) {
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_NEW_ORDER : ITEM_TYPE_LEFT_NEW_ORDER;
        }
        if ("afterSale".equals(chatType)) {
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_AFTER_SALE : ITEM_TYPE_LEFT_AFTER_SALE;
        }
        if ("smallVideo".equals(chatType)) {
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_SVIDEO : ITEM_TYPE_LEFT_SVIDEO;
        }
        if ("auction".equals(chatType)) {
            return historyModel.getMessageStatus() == 1 ? ITEM_TYPE_RIGHT_AUCTION : ITEM_TYPE_LEFT_AUCTION;
        }
        return -1;
    }

    /**
     * The four history getters bind the whole message body, not the inner ext content, which fits
     * the plain text, audio, image and video records. A null or empty body gives null.
     */
    public static HistoryTextModel getHistoryTextModel(MessageHistoryModel messageHistoryModel) {
        if (messageHistoryModel == null) {
            return null;
        }

        String messageBody = messageHistoryModel.getMessageBody();
        if (!TextUtils.isEmpty(messageBody)) {
            return JSONUtils.toBean(messageBody, HistoryTextModel.class);
        }
        return null;
    }

    public static HistoryVideoModel getHistoryVideoModel(MessageHistoryModel messageHistoryModel) {
        if (messageHistoryModel == null) {
            return null;
        }

        String messageBody = messageHistoryModel.getMessageBody();
        if (!TextUtils.isEmpty(messageBody)) {
            return JSONUtils.toBean(messageBody, HistoryVideoModel.class);
        }
        return null;
    }

    public static HistoryAudioModel getHistoryAudioModel(MessageHistoryModel messageHistoryModel) {
        if (messageHistoryModel == null) {
            return null;
        }

        String messageBody = messageHistoryModel.getMessageBody();
        if (!TextUtils.isEmpty(messageBody)) {
            return JSONUtils.toBean(messageBody, HistoryAudioModel.class);
        }
        return null;
    }

    public static HistoryImageModel getHistoryImageModel(MessageHistoryModel messageHistoryModel) {
        if (messageHistoryModel == null) {
            return null;
        }

        String messageBody = messageHistoryModel.getMessageBody();
        if (!TextUtils.isEmpty(messageBody)) {
            return JSONUtils.toBean(messageBody, HistoryImageModel.class);
        }
        return null;
    }

    /**
     * Extracts the inner content string that the card getters bind to beans. Returns "" when the
     * record, the body or the ext key is missing, or when parsing fails inside the try.
     */
    private static String getMessageContentInfo(MessageHistoryModel messageHistoryModel) {
        if (messageHistoryModel == null) {
            return "";
        }
        Map<String, Object> map = JSONUtils.toMap(messageHistoryModel.getMessageBody());
        if (map == null || !map.containsKey("ext")) {
            return "";
        }
        Map<String, Object> extMap = JSONUtils.toMap((String) map.get("ext"));
        try {
            // Content may be stored as a string or as a parsed object. An object is serialised
            // back to JSON text so callers always receive a string.
            if (extMap.containsKey("content")) {
                Object object = extMap.get("content");
                if (object instanceof String) {
                    return (String) object;
                } else {
                    return JSONUtils.toJSONString(object);
                }
            } else if (extMap.containsKey("ext")) {
                // In the nested shape the content lives inside a second JSON string, which is read
                // with org.json and defaults to "".
                String ext = (String) extMap.get("ext");
                final JSONObject jsonObject = new JSONObject(ext);
                return jsonObject.optString("content", "");
            } else {
                return (String) extMap.get("content");
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the short-video model field by field instead of binding a bean, because its fields
     * can arrive under either of two key names. Returns null when the content is empty or not a
     * JSON object.
     */
    public static SVideoMessageModel getSVideoInfo(MessageHistoryModel messageHistoryModel) {
        String content = getMessageContentInfo(messageHistoryModel);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = JSONUtils.getJSONObject(content);
        if (jsonObject == null) {
            return null;
        }

        String type = jsonObject.optString("type", "");
        String id = jsonObject.optString("id", "");
        // Each field falls back to its alternate key when the first is missing or empty. Example:
        // {"goodsId":"42","shopPrice":"9.9"} gives id "42" and price "9.9", while type and
        // videoType stay "".
        id = TextUtils.isEmpty(id) ? jsonObject.optString("goodsId", "") : id;

        String price = jsonObject.optString("price", "");
        price = TextUtils.isEmpty(price) ? jsonObject.optString("shopPrice", "") : price;

        String goodsLogo = jsonObject.optString("goodsLogo", "");
        goodsLogo = TextUtils.isEmpty(goodsLogo) ? jsonObject.optString("goodsThumb", "") : goodsLogo;

        String title = jsonObject.optString("title", "");
        title = TextUtils.isEmpty(title) ? jsonObject.optString("goodsName", "") : title;

        String videoType = jsonObject.optString("videoType", "");
        SVideoMessageModel sVideoMessageModel = new SVideoMessageModel();
        sVideoMessageModel.setId(id);
        sVideoMessageModel.setType(type);
        sVideoMessageModel.setPrice(price);
        sVideoMessageModel.setGoodsLogo(goodsLogo);
        sVideoMessageModel.setTitle(title);
        sVideoMessageModel.setVideoType(videoType);

        return sVideoMessageModel;
    }

    /**
     * The remaining card getters share one pattern: take the inner content string and bind it to
     * the matching bean. They return null when the content is empty, and otherwise whatever the
     * JSON binding yields.
     */
    public static ProductMessageModel getProductInfo(MessageHistoryModel historyModel) {
        ProductMessageModel productMessageModel = null;
        String content = getMessageContentInfo(historyModel);
        if (!TextUtils.isEmpty(content)) {
            productMessageModel = JSONUtils.toBean(content, ProductMessageModel.class);
        }
        return productMessageModel;
    }

    public static JadeCollegeMessageModel getJadeCollegeInfo(MessageHistoryModel historyModel) {
        JadeCollegeMessageModel jadeCollegeMessageModel = null;
        String content = getMessageContentInfo(historyModel);
        if (!TextUtils.isEmpty(content)) {
            jadeCollegeMessageModel = JSONUtils.toBean(content, JadeCollegeMessageModel.class);
        }
        return jadeCollegeMessageModel;
    }

    public static OldOrderMessageModel getOldOrderInfo(MessageHistoryModel historyModel) {
        OldOrderMessageModel oldOrderMessageModel = null;
        String content = getMessageContentInfo(historyModel);
        if (!TextUtils.isEmpty(content)) {
            oldOrderMessageModel = JSONUtils.toBean(content, OldOrderMessageModel.class);
        }
        return oldOrderMessageModel;
    }

    public static AuctionMessageModel getAuctionInfo(MessageHistoryModel historyModel) {
        AuctionMessageModel auctionMessageModel = null;
        String content = getMessageContentInfo(historyModel);
        if (!TextUtils.isEmpty(content)) {
            auctionMessageModel = JSONUtils.toBean(content, AuctionMessageModel.class);
        }
        return auctionMessageModel;
    }

    public static OrderMessageModel getNewOrderInfo(MessageHistoryModel historyModel) {
        OrderMessageModel orderMessageModel = null;
        String content = getMessageContentInfo(historyModel);
        if (!TextUtils.isEmpty(content)) {
            orderMessageModel = JSONUtils.toBean(content, OrderMessageModel.class);
        }
        return orderMessageModel;
    }

    public static AfterSaleMessageModel getAfterSaleOrderInfo(MessageHistoryModel historyModel) {
        AfterSaleMessageModel afterSaleMessageModel = null;
        String content = getMessageContentInfo(historyModel);
        if (!TextUtils.isEmpty(content)) {
            afterSaleMessageModel = JSONUtils.toBean(content, AfterSaleMessageModel.class);
        }
        return afterSaleMessageModel;
    }

    public static WechatPushMessageModel getWechatPushInfo(MessageHistoryModel historyModel) {
        WechatPushMessageModel model = null;
        String content = getMessageContentInfo(historyModel);
        if (!TextUtils.isEmpty(content)) {
            model = JSONUtils.toBean(content, WechatPushMessageModel.class);
        }
        return model;
    }
}
