package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for product rows. It is a plain subtype with no overrides.
 */
public class MessageProductViewHolder extends MessageViewHolder {


    public MessageProductViewHolder(View itemView) {
        super(itemView);
    }
}
