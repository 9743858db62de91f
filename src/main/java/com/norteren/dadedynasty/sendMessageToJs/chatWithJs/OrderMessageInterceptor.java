package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import android.util.Log;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.parser.CustomMesssageAttach;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.norteren.dadedynasty.bean.OrderPushBean;

/**
 * Description : 订单推送消息拦截器
 * <p>
 * An order push (an order placed for this user, e.g. in a live room) comes as a single-chat custom
 * message whose attachment type is "order" and whose body is an OrderPushBean. A push that reads
 * as an order goes on to JS like any message; one that carries no order (no body, or neither
 * goods id nor goods sn) is kept from JS, which could not show it.
 */
class OrderMessageInterceptor implements IMessageInterceptor {
    private static final String TAG = "OrderMessageInterceptor";
    private static final String ACTION_ORDER = "order";

    @Override
    public boolean interceptChatMessage(IMMessageWrapper messageWrapper) {
        return getOrderAttach(messageWrapper) != null;
    }

    @Override
    public boolean interceptChatRoomMessage(IMChatRoomMessageWrapper messageWrapper) {
        // 订单只推给下单用户本人（单聊），不处理群消息
        return false;
    }

    @Override
    public boolean handleChatMessage(IMMessageWrapper chatMessage) {
        CustomMesssageAttach attach = getOrderAttach(chatMessage);
        OrderPushBean order = null;
        try {
            order = attach == null ? null : JSONUtils.toBean(attach.getMessageBody(), OrderPushBean.class);
        } catch (Exception e) {
            Log.w(TAG, "order push body is unreadable: " + e.getMessage());
        }
        if (order == null || (order.getGoodsId() == null && order.getGoodsSn() == null)) {
            Log.w(TAG, "order push without an order dropped, uuid=" + chatMessage.getUuid());
            return true;
        }
        Log.d(TAG, String.format("order push: id=%s goods=%s", order.getId(), order.getGoodsSn()));
        return false;
    }

    @Override
    public boolean handleChatRoomMessage(IMChatRoomMessageWrapper chatMessage) {
        return false;
    }

    /**
     * The custom attachment of an order push, or null for any other message.
     */
    private static CustomMesssageAttach getOrderAttach(IMMessageWrapper messageWrapper) {
        IMMessage message = messageWrapper == null ? null : messageWrapper.getImMessage();
        MsgAttachment attachment = message == null ? null : message.getAttachment();
        if (attachment instanceof CustomMesssageAttach
                && ACTION_ORDER.equals(((CustomMesssageAttach) attachment).getMessageType())) {
            return (CustomMesssageAttach) attachment;
        }
        return null;
    }
}
