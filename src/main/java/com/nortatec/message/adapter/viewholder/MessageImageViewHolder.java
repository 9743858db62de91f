package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for image rows. Image loading comes from the inherited loadImage helpers.
 */
public class MessageImageViewHolder extends MessageViewHolder {

    public MessageImageViewHolder(View itemView) {
        super(itemView);
    }
}
