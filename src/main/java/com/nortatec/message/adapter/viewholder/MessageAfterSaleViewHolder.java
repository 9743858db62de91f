package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Adds no behaviour of its own; only its type sets it apart from MessageViewHolder.
 */
public class MessageAfterSaleViewHolder extends MessageViewHolder {

    public MessageAfterSaleViewHolder(View itemView) {
        super(itemView);
    }
}
