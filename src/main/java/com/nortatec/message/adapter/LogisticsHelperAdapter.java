/*
 * Binds MessageModel rows into logistics cards with an optional time header, title, content, an
 * optional source line, a cover image and an unread marker. Read state lives in each model's
 * isRead field. notifyRead and notifyAllRead set it to 1 and then ask the RecyclerView to rebind,
 * so convert hides the marker. Taps and long presses on the item container go to the adapter's
 * item-child listeners for the host to handle.
 */
package com.nortatec.message.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * 物流助手
 */
public class LogisticsHelperAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {
    public LogisticsHelperAdapter(Context context, int layoutId, @Nullable List<MessageModel> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageModel item) {
        TextView time = helper.getView(R.id.tv_time);
        // Rows are recycled, so both branches set visibility; otherwise a hidden-time row could
        // keep an earlier row's timestamp.
        if (item.isShowTime()) {
            time.setText(getTimeStr(item));
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_logistics_helper_title, item.getTitle());
        helper.setText(R.id.tv_logistics_helper_content, item.getContent());
        // Starts empty so that a recycled row with no source clears the old text instead of
        // keeping it.
        String from = "";
        if (!TextUtils.isEmpty(item.getForm())) {
            from = mContext.getResources().getString(R.string.message_from) + item.getForm();
        }
        helper.setText(R.id.tv_logistics_helper_from, from);
        ImageView mImgIcon = helper.getView(R.id.iv_cover);
        final String imagUrl = OSSManager.getWholeImageUrl(item.getCover());
        // Shows the default image while loading and on failure, and rounds only the left corners
        // with a 4dp radius converted to pixels.
        Glide.with(mContext)
                .load(imagUrl)
                .fitCenter()
                .placeholder(R.drawable.message_default_img)
                .error(R.drawable.message_default_img)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mContext, 4), 0, RoundedCornersTransformation.CornerType.LEFT))
                .into(mImgIcon);
        ImageView readImgView = helper.getView(R.id.is_read_image);
        // Only an isRead of exactly 1 counts as read; 0 or any other value shows the unread
        // marker.
        if(isRead(item)){
            readImgView.setVisibility(View.GONE);
        }else{
            readImgView.setVisibility(View.VISIBLE);
        }

        helper.addOnClickListener(R.id.view_message_item);
        helper.addOnLongClickListener(R.id.view_message_item);
    }

    /**
     * Empties the backing list in place without any notify call, so the caller must refresh the
     * view itself.
     */
    public void clearAllData() {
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
        // Returns -1 for a null model or an empty list; otherwise indexOf matches with equals and
        // also yields -1 when the model is absent.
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
        // The range check rejects the -1 not-found result, so a model outside the list is left
        // unchanged.
        if (position >= 0 && position < mData.size()) {
            // The model is updated before notifyItemChanged so the rebind of just this row reads
            // the new read state.
            messageModel.setIsRead(1);
            this.notifyItemChanged(position);
        }
    }

    /**
     * Marks every item as read, then refreshes the whole list in one call instead of row by row.
     */
    public void notifyAllRead() {
        for (MessageModel itemData : getData()) {
            itemData.setIsRead(1);
        }
        this.notifyDataSetChanged();
    }

}
