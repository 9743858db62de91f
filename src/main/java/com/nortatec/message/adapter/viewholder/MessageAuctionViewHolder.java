package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for auction rows. Image loading is inherited from MessageViewHolder; nothing is
 * overridden here.
 */
public class MessageAuctionViewHolder extends MessageViewHolder {


    public MessageAuctionViewHolder(View itemView) {
        super(itemView);
    }
}
