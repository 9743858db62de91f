/*
 * Picks live-room like events out of chat-room messages and passes each increment to that room's
 * like animation. interceptChatRoomMessage selects a message only when its type value equals
 * ACTION_CUSTOM and its custom attachment reports message type like; handleChatRoomMessage then
 * parses the attachment body into LikeBean and emits the increase. Private chat messages are never
 * selected, and the handler returns false, so a like is never reported as intercepted.
 */
package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.im.IMChatRoomMessageWrapper;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.parser.CustomMesssageAttach;
import com.norteren.dadedynasty.createView.PeriscopeLayout.LiveLikeAnimateManager;
import com.norteren.dadedynasty.jpush.LiveLikeBean;

/**
 * Description : 喜欢消息拦截器
 */

class LiveLikeInterceptor implements IMessageInterceptor {
    private static final String ACTION_LIKE = "like";
    private static final int ACTION_CUSTOM = 100;

    @Override
    public boolean interceptChatMessage(IMMessageWrapper messageWrapper) {
        // 点赞只处理群消息，不处理单聊消息
        return false;
    }

    @Override
    public boolean interceptChatRoomMessage(IMChatRoomMessageWrapper messageWrapper) {
        // A missing wrapper, message or type yields false, so getValue is never reached with a
        // null in the chain.
        if (messageWrapper == null
                || messageWrapper.getChatRoomMessage() == null
                || messageWrapper.getChatRoomMessage().getMsgType() == null) {
            return false;
        }

        if (messageWrapper.getChatRoomMessage().getMsgType().getValue() == ACTION_CUSTOM) {
            // For type value 100 the attachment is treated as CustomMesssageAttach, and only a
            // messageType exactly equal to like, case-sensitive, counts as a like.
            CustomMesssageAttach customMesssageAttach = (CustomMesssageAttach) messageWrapper.getChatRoomMessage().getAttachment();

            if (customMesssageAttach != null) {
                String messageType = customMesssageAttach.getMessageType();
                return ACTION_LIKE.equals(messageType);
            }
        }

        return false;
    }

    @Override
    public boolean handleChatMessage(IMMessageWrapper chatMessage) {
        return false;
    }

    @Override
    public boolean handleChatRoomMessage(IMChatRoomMessageWrapper chatMessage) {
        // Relies on interceptChatRoomMessage having returned true first, which ensures a non-null
        // message with a CustomMesssageAttach attachment; the delegate's && ordering provides
        // that.
        CustomMesssageAttach customMesssageAttach = (CustomMesssageAttach) (chatMessage.getChatRoomMessage().getAttachment());

        String messageBody = customMesssageAttach.getMessageBody();


        LikeBean likeBean = JSONUtils.toBean(messageBody, LikeBean.class);
        // Only roomId and likeIncrease are used: roomId selects the per-room animate manager, and
        // a body with likeIncrease 3 emits LiveLikeBean(3); likeTotal and type are parsed but not
        // read.
        LiveLikeAnimateManager.getInstance(likeBean.getRoomId()).emitData(new LiveLikeBean(likeBean.getLikeIncrease()));

        // False lets the loop in the delegate move on, so the like message is not reported as
        // intercepted.
        return false;
    }

    /**
     * Target type for JSONUtils.toBean when parsing the like attachment body.
     */
    public static class LikeBean {
        private int likeIncrease;
        private int likeTotal;
        private int roomId;
        private String type;

        public int getLikeIncrease() {
            return likeIncrease;
        }

        public void setLikeIncrease(int likeIncrease) {
            this.likeIncrease = likeIncrease;
        }

        public int getLikeTotal() {
            return likeTotal;
        }

        public void setLikeTotal(int likeTotal) {
            this.likeTotal = likeTotal;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
