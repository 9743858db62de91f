package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for default rows. Its behaviour is the same as MessageViewHolder; only the class type
 * differs.
 */
public class MessageDefaultViewHolder extends MessageViewHolder {

    public MessageDefaultViewHolder(View itemView) {
        super(itemView);
    }
}
