package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for audio rows. It passes the item view straight to MessageViewHolder and adds nothing.
 */
public class MessageAudioViewHolder extends MessageViewHolder {


    public MessageAudioViewHolder(View itemView) {
        super(itemView);
    }
}
