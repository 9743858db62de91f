package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for JadeCollege rows. It adds no fields or methods to MessageViewHolder.
 */
public class MessageJadeCollegeViewHolder extends MessageViewHolder {

    public MessageJadeCollegeViewHolder(View itemView) {
        super(itemView);
    }
}
