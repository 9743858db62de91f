package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for tip rows. Its behaviour is the same as the base holder.
 */
public class MessageTipViewHolder extends MessageViewHolder {


    public MessageTipViewHolder(View itemView) {
        super(itemView);
    }
}
