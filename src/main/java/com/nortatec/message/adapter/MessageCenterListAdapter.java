package com.nortatec.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.model.IMRecentContact;
import com.nortatec.lib.im.model.IMUserInfo;
import com.nortatec.lib.im.provider.IMUserInfoProvider;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.R;
import com.nortatec.message.util.TimeUtils;

import java.util.List;

/**
 * ListView adapter over recent contacts. A null entry in the list is drawn as the customer service
 * row.
 */
public class MessageCenterListAdapter extends BaseAdapter {
    private List<IMRecentContact> data;
    private LayoutInflater inflater;
    private Context mContext;
    private Drawable mAvatarDrawable;
    private int avatarRadius;

    public MessageCenterListAdapter(Context context, List<IMRecentContact> data) {
        this.data = data;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        // The 2dp radius is converted to pixels once and reused for every avatar.
        this.avatarRadius = DensityUtils.dp2px(mContext,2);
        this.mAvatarDrawable = context.getResources().getDrawable(R.drawable.message_grayscale1);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public IMRecentContact getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no view to recycle; the holder rides in the view's tag so
        // lookups are not repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_contacts_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // get item
        IMRecentContact item = getItem(position);

        // customer service
        if (item == null) {

            // head image
            holder.head.setImageResource(R.drawable.message_service);

            // name
            holder.name.setText(R.string.message_concact_customer_service);

            // last message content
            holder.content.setText(R.string.message_empty);

            // unread
            holder.unread.setVisibility(View.GONE);

        } else {
            String tid = item.getContactId();
            // Runs a fresh provider lookup on every bind.
            IMUserInfo userInfo = getUserInfo(tid);

            // With no user info an empty string is loaded. Placeholder and error both use the grey
            // avatar drawable.
            Glide.with(mContext)
                    .load(userInfo == null ? "":userInfo.getAvatar())
                    .placeholder(mAvatarDrawable)
                    .error(mAvatarDrawable)
                    .transform(new RoundedCorners(avatarRadius))
                    .dontAnimate()
                    .into(holder.head);

            // Falls back to the raw contact id when user info is missing.
            holder.name.setText(userInfo != null ? userInfo.getName() : tid);

            // tip messages show the stored message content instead of the summary
            String tip = "";
           if(IMMsgTypeEnum.tip == item.getMsgType()){
               // This message lookup runs inside getView for every tip row.
               IMMessageWrapper messageWrapper = IMUtils.queryMessageByUuidBlock(item.getRecentMessageId());
               if(messageWrapper != null ){
                   tip = messageWrapper.getContent();
               }
           }
            // A missing or empty stored tip falls back to the recent-contact summary.
            String msg = TextUtils.isEmpty(tip)?item.getContent():tip;
            holder.content.setText(msg);

            // time
            if (item.getTime() <= 0) {
                // A time of zero or less hides the label.
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(TimeUtils.getMessageSummaryTime(item.getTime()));
            }

            // unread
            int unreadNum = item.getUnreadCount();
            // A count of zero or less hides the badge. Larger counts print unclamped, e.g. 150
            // shows "150".
            if (unreadNum <= 0) {
                holder.unread.setVisibility(View.GONE);
            } else {
                holder.unread.setText(String.valueOf(unreadNum));
                holder.unread.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private IMUserInfo getUserInfo(String tid) {
        return new IMUserInfoProvider().getUserInfo(tid);
    }

    /**
     * ListView Item的ViewHolder
     */
    private static class ViewHolder {

        View itemBackground;
        ImageView head;
        TextView name;
        TextView content;
        TextView unread;
        TextView time;

        ViewHolder(View convertView) {
            itemBackground = convertView.findViewById(R.id.view_item);
            head = (ImageView) convertView.findViewById(R.id.iv_avatar);
            name = (TextView) convertView.findViewById(R.id.iv_name);
            content = (TextView) convertView.findViewById(R.id.iv_recent_message);
            unread = (TextView) convertView.findViewById(R.id.tv_unread);
            time = (TextView) convertView.findViewById(R.id.tv_last_message_time);

        }
    }
}
