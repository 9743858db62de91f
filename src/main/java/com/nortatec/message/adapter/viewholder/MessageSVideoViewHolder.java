package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for SVideo rows. Apart from its type, it is kept separate from MessageVideoViewHolder in
 * name only.
 */
public class MessageSVideoViewHolder extends MessageViewHolder {


    public MessageSVideoViewHolder(View itemView) {
        super(itemView);
    }
}
