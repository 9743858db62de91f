package com.nortatec.message.adapter.viewholder;

import android.view.View;

/**
 * Holder for rows built from WechatPushMessageModel. It has no added logic.
 */
public class MessageWechatPushViewHolder extends MessageViewHolder {


    public MessageWechatPushViewHolder(View itemView) {
        super(itemView);
    }
}
