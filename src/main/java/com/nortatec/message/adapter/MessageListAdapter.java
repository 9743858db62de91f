/*
 * Binds MessageModel items into BaseQuickAdapter rows, each with an optional time label, a title,
 * the content, a circular cover image loaded through Glide, and an alpha that dims read items.
 * Read state lives in each item's isRead field, where 1 means read. notifyRead and notifyAllRead
 * set that field on the shared data list, then request a rebind so convert reapplies the dimming.
 */
package com.nortatec.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.message.R;
import com.nortatec.message.bean.MessageModel;
import com.nortatec.message.util.TimeUtils;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {
    public MessageListAdapter(Context context, int layoutResId, @Nullable List<MessageModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MessageModel item) {
        final TextView timeTextView = helper.getView(R.id.tv_time);
        // Both branches set visibility because a recycled holder may still carry the previous
        // row's time label state.
        if (item.isShowTime()) {
            timeTextView.setText(getTimeStr(item));
            timeTextView.setVisibility(View.VISIBLE);
        } else {
            timeTextView.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_notify_title, item.getTitle());
        helper.setText(R.id.tv_notify_msg, item.getContent());
        ImageView coverIv = helper.getView(R.id.iv_cover);
        // OSSManager turns the stored cover value into a full URL before loading; the default
        // drawable shows both while loading and when the load fails.
        String coverUrl = OSSManager.getWholeImageUrl(item.getCover());
        Glide.with(mContext).load(coverUrl).placeholder(R.drawable.message_default_img).error(R.drawable.message_default_img).
                apply(RequestOptions.bitmapTransform(new CircleCrop())).into(coverIv);

        // Read messages are shown dimmed
        View messageItemView = helper.getView(R.id.view_message_item);
        messageItemView.setAlpha(isRead(item) ? 0.5f : 1.0f);
        // Registering the row container as a child-click target routes taps to the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.view_message_item);
    }

    public void clearAllData(){
        // Empties the backing list in place without notifying the view, so callers must trigger a
        // refresh for the change to show.
        getData().clear();
    }

    private boolean isRead(MessageModel item) {
        // Only the value 1 counts as read; any other value renders at full opacity.
        return item.getIsRead() == 1;
    }

    private String getTimeStr(MessageModel item) {

        long pushTime = TimeUtils.transLongTime(item.getPushTime());
        return TimeUtils.getMessageSummaryTime(pushTime);
    }

    /**
     * Finds the item with indexOf, so it matches by equals; returns -1 for a null item, an empty
     * list or an absent item.
     */
    private int getPosition(MessageModel item) {
        int position = -1;
        if (item == null || mData == null || mData.isEmpty()) return position;
        List<MessageModel> items = mData;
        if (items == null || items.isEmpty()) return position;
        position = items.indexOf(item);
        return position;
    }

    /**
     * Marks the item read only if it is found in the list, then rebinds just that row; an item not
     * in the list is left unchanged.
     */
    public void notifyRead(MessageModel item) {
        if (item == null) return;
        int position = getPosition(item);
        if (position >= 0 && position < mData.size()) {
            item.setIsRead(1);
            notifyItemChanged(position);
        }
    }

    public void notifyAllRead() {
        List<MessageModel> items = getData();
        for (MessageModel item : items) {
            item.setIsRead(1);
        }
        // A full refresh is used because any row's alpha may change.
        notifyDataSetChanged();
    }
}
