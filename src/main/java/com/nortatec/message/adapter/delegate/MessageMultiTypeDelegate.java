/*
 * Maps live IM messages, wrapped as IMMessageWrapper, to layouts and holders for a
 * BaseQuickAdapter chat list. Each type id here has a single layout with no left/right split, and
 * the set includes TIP and TIME rows with their own holders. MessageManager.getMessageType sorts
 * each wrapper, the adapter inflates the layout registered for that id, and getViewHolderByType
 * builds the matching holder. Ids without a case fall back to the default holder.
 */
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

public class MessageMultiTypeDelegate<T extends IMMessageWrapper, K extends BaseViewHolder> extends MultiTypeDelegate<T> {


    public MessageMultiTypeDelegate() {

        // Each id MessageManager.getMessageType can return needs a registration here to have a
        // layout to inflate.
        registerItemType(MessageManager.DEFAULT_VIEW_TYPE, R.layout.layout_message_type_default);
        registerItemType(MessageManager.TYPE_TEXT, R.layout.layout_message_type_text);
        registerItemType(MessageManager.TYPE_AUDIO, R.layout.layout_message_type_audio);
        registerItemType(MessageManager.TYPE_IMAGE, R.layout.layout_message_type_image);
        registerItemType(MessageManager.TYPE_VIDEO, R.layout.layout_message_type_video);
        // TIP and TIME rows have their own layouts and holders, so the chat list mixes these rows
        // in among the message bubbles.
        registerItemType(MessageManager.TYPE_TIP, R.layout.layout_message_type_tip);
        registerItemType(MessageManager.TYPE_TIME, R.layout.layout_message_type_time);
        registerItemType(MessageManager.TYPE_PRODUCT, R.layout.layout_message_type_product);
        // TYPE_OLD_ORDER uses the generic order layout, while TYPE_NEW_ORDER below has a dedicated
        // new-order layout.
        registerItemType(MessageManager.TYPE_OLD_ORDER, R.layout.layout_message_type_order);
        registerItemType(MessageManager.TYPE_AUCTION, R.layout.layout_message_type_auction);
        registerItemType(MessageManager.TYPE_SVIDEO, R.layout.layout_message_type_svideo);

        registerItemType(MessageManager.TYPE_NEW_ORDER, R.layout.layout_message_type_new_order);
        registerItemType(MessageManager.TYPE_AFTER_SALE, R.layout.layout_message_type_after_sale_order);
        registerItemType(MessageManager.TYPE_JADE_COLLEGE, R.layout.layout_message_type_jade_college);
        registerItemType(MessageManager.TYPE_WECHAT_PUSH, R.layout.layout_message_type_wechat_push);

    }

    /**
     * The library calls this per item to choose the layout; the sorting rules live in
     * MessageManager.
     */
    @Override
    protected int getItemType(T wrapper) {
        return MessageManager.getMessageType(wrapper);
    }

    /**
     * The view passed in was inflated from the layout registered for type, so the holder built
     * here must match that layout's child views.
     */
    public K getViewHolderByType(int type, View view) {

        // Declared as the shared MessageViewHolder base so each branch can assign its own
        // subclass.
        MessageViewHolder viewHolder = null;

        switch (type) {
            case MessageManager.TYPE_TEXT:

                viewHolder = new MessageTextViewHolder(view);
                break;
            case MessageManager.TYPE_AUDIO:

                viewHolder = new MessageAudioViewHolder(view);
                break;
            case MessageManager.TYPE_IMAGE:

                viewHolder = new MessageImageViewHolder(view);
                break;
            case MessageManager.TYPE_VIDEO:

                viewHolder = new MessageVideoViewHolder(view);
                break;
            case MessageManager.TYPE_TIP:

                viewHolder = new MessageTipViewHolder(view);
                break;
            case MessageManager.TYPE_TIME:

                viewHolder = new MessageTimeViewHolder(view);
                break;
            case MessageManager.TYPE_PRODUCT:

                viewHolder = new MessageProductViewHolder(view);
                break;

            case MessageManager.TYPE_AUCTION:

                viewHolder = new MessageAuctionViewHolder(view);
                break;
            case MessageManager.TYPE_SVIDEO:

                viewHolder = new MessageSVideoViewHolder(view);
                break;

            // Old and new orders resolve to different holders, MessageOldOrderViewHolder and
            // MessageOrderViewHolder.
            case MessageManager.TYPE_OLD_ORDER:

                viewHolder = new MessageOldOrderViewHolder(view);
                break;
            case MessageManager.TYPE_NEW_ORDER:

                viewHolder = new MessageOrderViewHolder(view);
                break;

            case MessageManager.TYPE_AFTER_SALE:

                viewHolder = new MessageAfterSaleViewHolder(view);
                break;
            case MessageManager.TYPE_JADE_COLLEGE:

                viewHolder = new MessageJadeCollegeViewHolder(view);
                break;

            case MessageManager.TYPE_WECHAT_PUSH:

                viewHolder = new MessageWechatPushViewHolder(view);
                break;

            // DEFAULT_VIEW_TYPE and any unmatched id get MessageDefaultViewHolder.
            default:
                viewHolder = new MessageDefaultViewHolder(view);
                break;
        }

        // The cast to K is unchecked, so K must be a type every MessageViewHolder subclass can be
        // assigned to.
        return ((K) viewHolder);
    }
}
