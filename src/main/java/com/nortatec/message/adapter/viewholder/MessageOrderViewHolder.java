package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for order rows. Everything, including image loading, comes from MessageViewHolder.
 */
public class MessageOrderViewHolder extends MessageViewHolder {


    public MessageOrderViewHolder(View itemView) {
        super(itemView);
    }
}
