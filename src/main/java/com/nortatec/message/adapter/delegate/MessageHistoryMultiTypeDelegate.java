/*
 * Maps message history records to chat bubble layouts for a BaseQuickAdapter list. The constructor
 * registers a layout for the default type and a left and a right layout for each content kind.
 * MessageHistoryManager.getMessageHistoryType sorts each record into one of these type ids, and
 * the adapter inflates the layout registered for that id. getViewHolderByType then picks the
 * holder class for the inflated view. The left and right ids of a kind share one holder class,
 * since only the layout differs, and any id without a case falls back to the default holder.
 */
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

public class MessageHistoryMultiTypeDelegate<T extends MessageHistoryModel, K extends BaseViewHolder> extends MultiTypeDelegate<T> {

    public MessageHistoryMultiTypeDelegate() {

        // A type id can only be inflated if it is registered here, so every id the classifier can
        // return needs an entry, plus a case below if it needs a specific holder.
        registerItemType(MessageHistoryManager.DEFAULT_VIEW_TYPE, R.layout.layout_message_history_type_default);

        // Negative types are messages from others (left), positive ones are own messages (right)
        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_TEXT, R.layout.layout_message_history_type_left_text);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_TEXT, R.layout.layout_message_history_type_right_text);

        // Audio, image and video follow the same pairing as text: two layouts per kind, resolved
        // to a single holder class in getViewHolderByType.
        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_AUDIO, R.layout.layout_message_history_type_left_audio);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_AUDIO, R.layout.layout_message_history_type_right_audio);

        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_IMAGE, R.layout.layout_message_history_type_left_image);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_IMAGE, R.layout.layout_message_history_type_right_image);

        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_VIDEO, R.layout.layout_message_history_type_left_video);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_VIDEO, R.layout.layout_message_history_type_right_video);

        // Product and auction cards are also mirrored left and right, so each card layout exists
        // twice and must be kept in step when its fields change.
        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_PRODUCT, R.layout.layout_message_history_type_left_product);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_PRODUCT, R.layout.layout_message_history_type_right_product);

        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_AUCTION, R.layout.layout_message_history_type_left_auction);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_AUCTION, R.layout.layout_message_history_type_right_auction);

        // SVIDEO is a type separate from VIDEO, with its own layouts and its own
        // MessageSVideoViewHolder.
        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_SVIDEO, R.layout.layout_message_history_type_left_svideo);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_SVIDEO, R.layout.layout_message_history_type_right_svideo);

        // Old and new orders use separate layouts and separate holders, MessageOldOrderViewHolder
        // and MessageOrderViewHolder.
        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_OLD_ORDER, R.layout.layout_message_history_type_left_old_order);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_OLD_ORDER, R.layout.layout_message_history_type_right_old_order);

        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_NEW_ORDER, R.layout.layout_message_history_type_left_new_order);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_NEW_ORDER, R.layout.layout_message_history_type_right_new_order);

        // The after-sale order layouts are named after_sale_order, but the type ids and holder
        // drop the order suffix.
        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_AFTER_SALE, R.layout.layout_message_history_type_left_after_sale_order);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_AFTER_SALE, R.layout.layout_message_history_type_right_after_sale_order);

        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_JADE_COLLEGE, R.layout.layout_message_history_type_left_jade_college);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_JADE_COLLEGE, R.layout.layout_message_history_type_right_jade_college);

        // The last pair registered; a new kind needs a left and a right registration here and a
        // two-id case in getViewHolderByType.
        registerItemType(MessageHistoryManager.ITEM_TYPE_LEFT_WECHAT_PUSH, R.layout.layout_message_history_type_left_wechat_push);
        registerItemType(MessageHistoryManager.ITEM_TYPE_RIGHT_WECHAT_PUSH, R.layout.layout_message_history_type_right_wechat_push);

    }

    /**
     * The library calls this per item to choose its layout; how a record is sorted, including the
     * left or right side, is decided in MessageHistoryManager.
     */
    @Override
    protected int getItemType(T messageHistoryModel) {

        return MessageHistoryManager.getMessageHistoryType(messageHistoryModel);
    }

    /**
     * The view passed in was inflated from the layout registered for viewType, so the holder
     * chosen here must expect that layout's child views.
     */
    public K getViewHolderByType(int viewType, View view) {

        // Declared as the shared MessageViewHolder base so every branch can assign its own
        // subclass.
        MessageViewHolder viewHolder = null;

        switch (viewType) {

            // The LEFT and RIGHT labels fall through together, which is how both sides of a kind
            // get the same holder class.
            case MessageHistoryManager.ITEM_TYPE_LEFT_TEXT:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_TEXT:

                viewHolder = new MessageTextViewHolder(view);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_AUDIO:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_AUDIO:

                viewHolder = new MessageAudioViewHolder(view);
                break;

            case MessageHistoryManager.ITEM_TYPE_LEFT_IMAGE:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_IMAGE:

                viewHolder = new MessageImageViewHolder(view);
                break;

            case MessageHistoryManager.ITEM_TYPE_LEFT_VIDEO:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_VIDEO:

                viewHolder = new MessageVideoViewHolder(view);
                break;

            case MessageHistoryManager.ITEM_TYPE_LEFT_PRODUCT:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_PRODUCT:

                viewHolder = new MessageProductViewHolder(view);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_AUCTION:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_AUCTION:

                viewHolder = new MessageAuctionViewHolder(view);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_SVIDEO:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_SVIDEO:

                viewHolder = new MessageSVideoViewHolder(view);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_OLD_ORDER:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_OLD_ORDER:

                viewHolder = new MessageOldOrderViewHolder(view);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_NEW_ORDER:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_NEW_ORDER:

                viewHolder = new MessageOrderViewHolder(view);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_AFTER_SALE:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_AFTER_SALE:
                viewHolder = new MessageAfterSaleViewHolder(view);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_JADE_COLLEGE:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_JADE_COLLEGE:

                viewHolder = new MessageJadeCollegeViewHolder(view);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_WECHAT_PUSH:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_WECHAT_PUSH:

                viewHolder = new MessageWechatPushViewHolder(view);
                break;
            // DEFAULT_VIEW_TYPE has no case of its own and lands here, as does any id not listed
            // above.
            default:

                viewHolder = new MessageDefaultViewHolder(view);
                break;
        }

        // The cast to K is unchecked, so K must be a type every MessageViewHolder subclass can be
        // assigned to; a wrong K shows up as a ClassCastException where the caller uses the
        // result.
        return ((K) viewHolder);
    }

}
