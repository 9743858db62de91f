/*
 * Shows a notification message as a bare text label, without a bubble. Both background methods
 * return 0, so MyMsgViewHolderBase clears the content box's background. The label is a fixed
 * prefix followed by the attachment type's enum name, or the prefix alone when there is no
 * attachment or type.
 */
package com.norteren.dadedynasty.kefu;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.norteren.dadedynasty.R;

/**
 * A notification message: its kind as plain text, without a bubble.
 */
public class MyMsgViewHolderNotification extends MyMsgViewHolderBase {

    private TextView notificationTv;

    public MyMsgViewHolderNotification(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void inflateContentView() {
        notificationTv = (TextView) findViewById(R.id.nim_message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
        notificationTv.setText(attachment == null || attachment.getType() == null
                ? "通知" : "通知：" + attachment.getType().name());
    }

    /**
     * 0 here and in rightBackground means no bubble, whichever way the message went.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
