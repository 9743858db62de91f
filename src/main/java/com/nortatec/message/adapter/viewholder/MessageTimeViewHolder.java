package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for time rows. It adds nothing to MessageViewHolder.
 */
public class MessageTimeViewHolder extends MessageViewHolder {

    public MessageTimeViewHolder(View itemView) {
        super(itemView);
    }
}
