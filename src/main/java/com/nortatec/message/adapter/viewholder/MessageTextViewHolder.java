package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for text rows. It only forwards the item view to its parent class.
 */
public class MessageTextViewHolder extends MessageViewHolder {

    public MessageTextViewHolder(View itemView) {
        super(itemView);
    }
}
