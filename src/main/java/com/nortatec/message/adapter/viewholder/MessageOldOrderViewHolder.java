package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for rows built from OldOrderMessageModel. It has no extra binding logic of its own.
 */
public class MessageOldOrderViewHolder extends MessageViewHolder {


    public MessageOldOrderViewHolder(View itemView) {
        super(itemView);
    }
}
