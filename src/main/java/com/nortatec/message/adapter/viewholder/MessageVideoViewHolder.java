package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for video rows. It has no extra state or methods.
 */
public class MessageVideoViewHolder extends MessageViewHolder {

    public MessageVideoViewHolder(View itemView) {
        super(itemView);
    }
}
