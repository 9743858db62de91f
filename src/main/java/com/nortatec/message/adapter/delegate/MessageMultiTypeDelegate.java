package com.nortatec.message.adapter.delegate;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.message.R;
import com.nortatec.message.adapter.viewholder.MessageAfterSaleViewHolder;
import com.nortatec.message.adapter.viewholder.MessageAuctionViewHolder;
import com.nortatec.message.adapter.viewholder.MessageAudioViewHolder;
import com.nortatec.message.adapter.viewholder.MessageDefaultViewHolder;
import com.nortatec.message.adapter.viewholder.MessageImageViewHolder;
import com.nortatec.message.adapter.viewholder.MessageJadeCollegeViewHolder;
import com.nortatec.message.adapter.viewholder.MessageOldOrderViewHolder;
import com.nortatec.message.adapter.viewholder.MessageOrderViewHolder;
import com.nortatec.message.adapter.viewholder.MessageProductViewHolder;
import com.nortatec.message.adapter.viewholder.MessageSVideoViewHolder;
import com.nortatec.message.adapter.viewholder.MessageTextViewHolder;
import com.nortatec.message.adapter.viewholder.MessageTimeViewHolder;
import com.nortatec.message.adapter.viewholder.MessageTipViewHolder;
import com.nortatec.message.adapter.viewholder.MessageVideoViewHolder;
import com.nortatec.message.adapter.viewholder.MessageViewHolder;
import com.nortatec.message.adapter.viewholder.MessageWechatPushViewHolder;
import com.nortatec.message.manager.MessageManager;

/**
 * Delegate for conversation messages. Unlike the history delegate, codes are not split by side and
 * each kind has a single layout.
 */
public class MessageMultiTypeDelegate<T extends IMMessageWrapper, K extends BaseViewHolder> extends MultiTypeDelegate<T> {


    public MessageMultiTypeDelegate() {

        registerItemType(-255, R.layout.layout_message_type_default);
        // Codes 0 to 5 are the basic kinds, including tip and time rows, and 10 to 17 are the
        // custom kinds. Codes 6 to 9 are not registered.
        registerItemType(0, R.layout.layout_message_type_text);
        registerItemType(1, R.layout.layout_message_type_audio);
        registerItemType(2, R.layout.layout_message_type_image);
        registerItemType(3, R.layout.layout_message_type_video);
        registerItemType(4, R.layout.layout_message_type_tip);
        registerItemType(5, R.layout.layout_message_type_time);
        registerItemType(10, R.layout.layout_message_type_product);
        // 11 uses the old order layout and MessageOldOrderViewHolder, while 14 uses the new order
        // layout with MessageOrderViewHolder.
        registerItemType(11, R.layout.layout_message_type_order);
        registerItemType(12, R.layout.layout_message_type_auction);
        registerItemType(13, R.layout.layout_message_type_svideo);

        registerItemType(14, R.layout.layout_message_type_new_order);
        registerItemType(15, R.layout.layout_message_type_after_sale_order);
        registerItemType(16, R.layout.layout_message_type_jade_college);
        registerItemType(17, R.layout.layout_message_type_wechat_push);

    }

    @Override
    protected int getItemType(T wrapper) {
        // The code from MessageManager must be one of the values registered above.
        return MessageManager.getMessageType(wrapper);
    }

    /**
     * This switch must stay in step with the constructor. -255 and unlisted codes get
     * MessageDefaultViewHolder.
     */
    public K getViewHolderByType(int type, View view) {

        MessageViewHolder viewHolder = null;

        switch (type) {
            case 0:

                viewHolder = new MessageTextViewHolder(view);
                break;
            case 1:

                viewHolder = new MessageAudioViewHolder(view);
                break;
            case 2:

                viewHolder = new MessageImageViewHolder(view);
                break;
            case 3:

                viewHolder = new MessageVideoViewHolder(view);
                break;
            case 4:

                viewHolder = new MessageTipViewHolder(view);
                break;
            case 5:

                viewHolder = new MessageTimeViewHolder(view);
                break;
            case 10:

                viewHolder = new MessageProductViewHolder(view);
                break;

            case 12:

                viewHolder = new MessageAuctionViewHolder(view);
                break;
            case 13:

                viewHolder = new MessageSVideoViewHolder(view);
                break;

            case 11:

                viewHolder = new MessageOldOrderViewHolder(view);
                break;
            case 14:

                viewHolder = new MessageOrderViewHolder(view);
                break;

            case 15:

                viewHolder = new MessageAfterSaleViewHolder(view);
                break;
            case 16:

                viewHolder = new MessageJadeCollegeViewHolder(view);
                break;

            case 17:

                viewHolder = new MessageWechatPushViewHolder(view);
                break;

            default:
                viewHolder = new MessageDefaultViewHolder(view);
                break;
        }

        // Unchecked cast: K must accept a MessageViewHolder or the failure appears at the caller.
        return ((K) viewHolder);
    }
}
