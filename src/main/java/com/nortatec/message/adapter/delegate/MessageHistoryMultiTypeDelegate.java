package com.nortatec.message.adapter.delegate;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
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
import com.nortatec.message.adapter.viewholder.MessageVideoViewHolder;
import com.nortatec.message.adapter.viewholder.MessageViewHolder;
import com.nortatec.message.adapter.viewholder.MessageWechatPushViewHolder;
import com.nortatec.message.bean.history.MessageHistoryModel;
import com.nortatec.message.manager.MessageHistoryManager;

/**
 * Maps history messages to a layout and a view holder by type code. getViewHolderByType must cover
 * the codes registered in the constructor.
 */
public class MessageHistoryMultiTypeDelegate<T extends MessageHistoryModel, K extends BaseViewHolder> extends MultiTypeDelegate<T> {

    public MessageHistoryMultiTypeDelegate() {

        // -255 is the fallback code with the default layout.
        registerItemType(-255, R.layout.layout_message_history_type_default);

        // Negative types are messages from others (left), positive ones are own messages (right)
        registerItemType(-1, R.layout.layout_message_history_type_left_text);
        registerItemType(1, R.layout.layout_message_history_type_right_text);

        // Each content kind uses the same absolute value on both sides, for example audio is -2
        // and 2.
        registerItemType(-2, R.layout.layout_message_history_type_left_audio);
        registerItemType(2, R.layout.layout_message_history_type_right_audio);

        registerItemType(-3, R.layout.layout_message_history_type_left_image);
        registerItemType(3, R.layout.layout_message_history_type_right_image);

        registerItemType(-4, R.layout.layout_message_history_type_left_video);
        registerItemType(4, R.layout.layout_message_history_type_right_video);

        registerItemType(-5, R.layout.layout_message_history_type_left_product);
        registerItemType(5, R.layout.layout_message_history_type_right_product);

        registerItemType(-6, R.layout.layout_message_history_type_left_auction);
        registerItemType(6, R.layout.layout_message_history_type_right_auction);

        registerItemType(-7, R.layout.layout_message_history_type_left_svideo);
        registerItemType(7, R.layout.layout_message_history_type_right_svideo);

        registerItemType(-8, R.layout.layout_message_history_type_left_old_order);
        registerItemType(8, R.layout.layout_message_history_type_right_old_order);

        registerItemType(-9, R.layout.layout_message_history_type_left_new_order);
        registerItemType(9, R.layout.layout_message_history_type_right_new_order);

        registerItemType(-10, R.layout.layout_message_history_type_left_after_sale_order);
        registerItemType(10, R.layout.layout_message_history_type_right_after_sale_order);

        registerItemType(-11, R.layout.layout_message_history_type_left_jade_college);
        registerItemType(11, R.layout.layout_message_history_type_right_jade_college);

        registerItemType(-12, R.layout.layout_message_history_type_left_wechat_push);
        registerItemType(12, R.layout.layout_message_history_type_right_wechat_push);

    }

    @Override
    protected int getItemType(T messageHistoryModel) {

        // The returned code must be one of the values registered above, or no layout exists for
        // it.
        return MessageHistoryManager.getMessageHistoryType(messageHistoryModel);
    }

    /**
     * Both sides of a kind share one holder class; only the layout differs. -255 and any unlisted
     * code get MessageDefaultViewHolder.
     */
    public K getViewHolderByType(int viewType, View view) {

        MessageViewHolder viewHolder = null;

        switch (viewType) {

            case -1:
            case 1:

                viewHolder = new MessageTextViewHolder(view);
                break;
            case -2:
            case 2:

                viewHolder = new MessageAudioViewHolder(view);
                break;

            case -3:
            case 3:

                viewHolder = new MessageImageViewHolder(view);
                break;

            case -4:
            case 4:

                viewHolder = new MessageVideoViewHolder(view);
                break;

            case -5:
            case 5:

                viewHolder = new MessageProductViewHolder(view);
                break;
            case -6:
            case 6:

                viewHolder = new MessageAuctionViewHolder(view);
                break;
            case -7:
            case 7:

                viewHolder = new MessageSVideoViewHolder(view);
                break;
            case -8:
            case 8:

                viewHolder = new MessageOldOrderViewHolder(view);
                break;
            case -9:
            case 9:

                viewHolder = new MessageOrderViewHolder(view);
                break;
            case -10:
            case 10:
                viewHolder = new MessageAfterSaleViewHolder(view);
                break;
            case -11:
            case 11:

                viewHolder = new MessageJadeCollegeViewHolder(view);
                break;
            case -12:
            case 12:

                viewHolder = new MessageWechatPushViewHolder(view);
                break;
            default:

                viewHolder = new MessageDefaultViewHolder(view);
                break;
        }

        // Unchecked cast: every holder here is a MessageViewHolder, so K must be a type they
        // satisfy, or a ClassCastException surfaces where the result is used.
        return ((K) viewHolder);
    }

}
