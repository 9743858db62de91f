/*
 * Binds MessageModel rows into discount cards with an optional time header, title, message and a
 * cover image rounded only on its top corners. Read state is shown by dimming the whole item to
 * half opacity instead of with a marker. notifyRead and notifyAllRead set isRead to 1 and trigger
 * the rebind that applies the new opacity.
 */
package com.nortatec.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.message.R;
import com.nortatec.message.bean.MessageModel;
import com.nortatec.message.glide.RoundedCornersTransformation;
import com.nortatec.message.util.TimeUtils;

import java.util.List;

/**
 * 优惠信息
 */
public class MessageDiscountAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {
    public MessageDiscountAdapter(Context context, int layoutId, @Nullable List<MessageModel> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageModel item) {
        TextView time = helper.getView(R.id.tv_time);
        // Both branches set visibility, because a recycled holder may still carry the previous
        // row's state.
        if (item.isShowTime()) {
            time.setText(getTimeStr(item));
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_discount_title, item.getTitle());
        helper.setText(R.id.tv_discount_msg, item.getContent());
        ImageView mImgIcon = helper.getView(R.id.iv_cover);
        final String imagUrl = OSSManager.getWholeImageUrl(item.getCover());
        Glide.with(mContext)
                .load(imagUrl)
                .placeholder(R.drawable.message_default_landscape_img)
                .error(R.drawable.message_default_landscape_img)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mContext, 4), 0, RoundedCornersTransformation.CornerType.TOP))
                .into(mImgIcon);
        View mReadView = helper.getView(R.id.view_message_item);
        // Alpha is set on every bind, so a recycled view never keeps a previous row's dimming;
        // read items are drawn at 0.5, unread ones at 1.0.
        mReadView.setAlpha(isRead(item) ? 0.5f : 1.0f);

        helper.addOnClickListener(R.id.view_message_item);
    }

    public void clearAllData() {
        // Clears the backing list without notifying; the caller has to refresh the view.
        getData().clear();
    }

    private boolean isRead(MessageModel item) {
        return item.getIsRead() == 1;
    }

    /**
     * 获取消息时间
     */
    private String getTimeStr(MessageModel item) {
        return TimeUtils.getMessageSummaryTime(TimeUtils.transLongTime(item.getPushTime()));
    }

    /**
     * 通过messageModel获取当前对象的position
     */
    private int getPosition(MessageModel messageModel) {
        // Returns -1 for a null model or an empty list; indexOf otherwise matches by equals.
        if (null == messageModel || null == mData || mData.isEmpty()) {
            return -1;
        }
        return mData.indexOf(messageModel);
    }

    /***
     * 推送消息已读，更改消息样式
     */
    public void notifyRead(MessageModel messageModel) {
        if (null == messageModel) {
            return;
        }
        int position = getPosition(messageModel);
        // Only a model found in the list is marked read, so -1 skips both the update and the
        // refresh.
        if (position >= 0 && position < mData.size()) {
            messageModel.setIsRead(1);
            this.notifyItemChanged(position);
        }
    }

    /**
     * Sets every item to read and then does a single full refresh.
     */
    public void notifyAllRead() {
        for (MessageModel itemData : getData()) {
            itemData.setIsRead(1);
        }
        this.notifyDataSetChanged();
    }
}
