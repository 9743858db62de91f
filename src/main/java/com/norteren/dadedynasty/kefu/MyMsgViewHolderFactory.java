/*
 * Chooses the view holder class used to show a chat message. Text and tip messages are matched by
 * message type, and other messages by the class of their attachment through a static map that the
 * static block fills and register can extend. When the exact attachment class is not registered,
 * the lookup walks up its superclasses and MsgAttachment interfaces, falling back to
 * MyMsgViewHolderUnknown. getAllViewHolders gathers every class that the lookup can return.
 */
package com.norteren.dadedynasty.kefu;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息泡泡Holder Factory类
 */
public class MyMsgViewHolderFactory {

    /**
     * Keyed by exact attachment class. Registering the same key again replaces the earlier holder.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends MyMsgViewHolderBase>> viewHolders = new HashMap<>();
    private static Class<? extends MyMsgViewHolderBase> tipMsgViewHolder;

    static {
        register(ImageAttachment.class, MyMsgViewHolderPicture.class);
        register(AudioAttachment.class, MyMsgViewHolderAudio.class);
        register(VideoAttachment.class, MyMsgViewHolderVideo.class);
        register(NotificationAttachment.class, MyMsgViewHolderNotification.class);
    }

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MyMsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /**
     * 注册TIP消息model
     * 需要为消息模型单独注册ViewHolder
     *
     * @param viewHolder
     */
    public static void registerTipMsgViewHolder(Class<? extends MyMsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    /**
     * Lookup example: an attachment whose class extends ImageAttachment but is not registered
     * misses the map, getSuperClass returns ImageAttachment, and MyMsgViewHolderPicture is
     * returned. A null attachment, or a chain that reaches null, yields MyMsgViewHolderUnknown.
     */
    public static Class<? extends MyMsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return MyMsgViewHolderText.class;
        }
        if (message.getMsgType() == MsgTypeEnum.tip) {
            return tipMsgViewHolder == null ? MyMsgViewHolderUnknown.class : tipMsgViewHolder;
        }
        Class<? extends MyMsgViewHolderBase> viewHolder = null;
        if (message.getAttachment() != null) {
            Class<? extends MsgAttachment> clazz = message.getAttachment().getClass();
            while (viewHolder == null && clazz != null) {
                viewHolder = viewHolders.get(clazz);
                if (viewHolder == null) {
                    clazz = getSuperClass(clazz);
                }
            }
        }
        return viewHolder == null ? MyMsgViewHolderUnknown.class : viewHolder;
    }

    /**
     * Returns the superclass when it is itself a MsgAttachment. Otherwise it returns the first
     * directly declared interface that extends MsgAttachment, or null, which ends the lookup loop.
     */
    public static Class<? extends MsgAttachment> getSuperClass(Class<? extends MsgAttachment> derived) {
        Class<?> sup = derived.getSuperclass();
        if (sup == null || !MsgAttachment.class.isAssignableFrom(sup)) {
            for (Class<?> itf : derived.getInterfaces()) {
                if (MsgAttachment.class.isAssignableFrom(itf)) {
                    sup = itf;
                    return (Class<? extends MsgAttachment>) sup;
                }
            }
            return null;
        }
        return (Class<? extends MsgAttachment>) sup;
    }

    /**
     * The list can hold a class more than once, since the same holder may be registered for
     * several attachments or also set as the tip holder.
     */
    public static List<Class<? extends MyMsgViewHolderBase>> getAllViewHolders() {
        List<Class<? extends MyMsgViewHolderBase>> list = new ArrayList<>();
        list.addAll(viewHolders.values());

        if (tipMsgViewHolder != null) {
            list.add(tipMsgViewHolder);
        }

        list.add(MyMsgViewHolderUnknown.class);
        list.add(MyMsgViewHolderText.class);

        return list;
    }
}
