/*
 * Expandable list of customer-service agents grouped by platform. Each
 * CustomerServicePlatformModel is a group, and its getCustomerServices() list supplies the child
 * rows. Row views are reused, and their holders are kept in the view tag. A group row shows the
 * platform name, a logo drawable found by name from the platform code, and an arrow that follows
 * the expanded state. A child row loads the agent's avatar through Glide into a target kept on its
 * holder, and shows an online or offline badge.
 */
package com.nortatec.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.DrawableUtils;
import com.nortatec.lib.basekit.ResourcesUtils;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.message.R;
import com.nortatec.message.bean.CustomerServiceModel;
import com.nortatec.message.bean.CustomerServicePlatformModel;

import java.util.List;

public class CustomerServiceListAdapter extends BaseExpandableListAdapter {
    /**
     * The platform code is appended to this prefix to form a drawable resource name; for example,
     * code "abc" looks up "message_avatar_abc".
     */
    private static final String mPlatHead = "message_avatar_";

    private Context mContext;
    private List<CustomerServicePlatformModel> mData;
    private LayoutInflater mInflater;
    /**
     * The corner radius and both badge backgrounds are built once in the constructor and shared by
     * every child row.
     */
    private int avatarRoundRadius;
    private GradientDrawable drawableOnline;
    private GradientDrawable drawableOffline;

    public CustomerServiceListAdapter(Context context,
                                      List<CustomerServicePlatformModel> list) {
        mContext = context;
        mData = list;
        mInflater = LayoutInflater.from(mContext);
        drawableOnline = DrawableUtils.createShapeNoStroke(DensityUtils.dp2px(mContext, 10), ContextCompat.getColor(context, R.color.msg_primary));
        drawableOffline = DrawableUtils.createShapeNoStroke(DensityUtils.dp2px(mContext, 10), ContextCompat.getColor(context, R.color.msg_text_color5));
        avatarRoundRadius = DensityUtils.dp2px(mContext, 2);
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups. The other accessors index mData directly, so they assume
        // it is non-null whenever they are called.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every platform's getCustomerServices() list is non-null.
        return mData.get(groupPosition).getCustomerServices().size();
    }

    @Override
    public CustomerServicePlatformModel getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public CustomerServiceModel getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getCustomerServices().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example, group 2, child 3 gives 200003. Ids stay
        // distinct only while child positions stay below 100000.
        return groupPosition * 100000 + childPosition;
    }

    /**
     * The ids are derived purely from positions, so they stay stable only as long as the list
     * order does not change.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        CustomerGroupViewHolder holder;

        // A recycled view already carries its holder in the tag. Only a fresh inflation builds a
        // new holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_customer_service_list_group_item, parent, false);
            holder = new CustomerGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomerGroupViewHolder) convertView.getTag();
        }

        CustomerServicePlatformModel platform = getGroup(groupPosition);
        holder.textName.setText(platform.getPlatName());

        //平台logo
        String logo = platform.getPlatCode();

        // The resulting id is handed to Glide, whose placeholder and error drawables cover the
        // logo while it loads or if it cannot be loaded.
        int resId = ResourcesUtils.getDrawableId(mContext, mPlatHead + logo);
        Glide.with(mContext)
                .load(resId)
                .placeholder(R.drawable.message_grayscale1)
                .error(R.drawable.message_grayscale1)
                .into(holder.imageLogo);

        // The first group gets no top spacer; every later group is separated from the one above
        // it.
        holder.spaceTop.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        // The arrow must be set in both branches, because a recycled view may still show the other
        // state.
        if (isExpanded) {
            holder.imageArrow.setImageResource(R.drawable.message_btn_down_normal);
        } else {
            holder.imageArrow.setImageResource(R.drawable.message_btn_right_normal);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CustomerChildViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_customer_service_list_child_item, parent, false);
            holder = new CustomerChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomerChildViewHolder) convertView.getTag();
        }

        CustomerServiceModel model = getChild(groupPosition, childPosition);
        // 避免listview reuse导致的显示bug
        String originImg = (String) holder.imageAvatar.getTag();
        // The tag holds the URL of the avatar that last finished loading into this view. The
        // placeholder is shown only when the new URL differs, so rebinding the same agent does not
        // flash.
        if (!TextUtils.equals(OSSManager.getWholeImageUrl(model.getAvatar()), originImg)) {
            holder.imageAvatar.setImageResource(R.drawable.message_grayscale1);
        }

        final String avatar = OSSManager.getWholeImageUrl(model.getAvatar());

        // Cancels the earlier request on this holder so that a slow load for a previous row cannot
        // land in the reused view.
        Glide.with(mContext).clear(holder.avatarTarget);
        holder.avatarTarget = Glide.with(mContext).load(avatar)
                .error(R.drawable.message_grayscale1)
                .centerCrop()
                .transform(new RoundedCorners(avatarRoundRadius))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The tag is written only when an image is delivered, so it always names
                        // the picture actually on screen.
                        holder.imageAvatar.setTag(avatar);
                        holder.imageAvatar.setImageDrawable(resource);
                    }
                });
        holder.textName.setText(model.getUsername());
        // Online rows use the primary-colour badge, text colour from the msg_white resource and a
        // fully opaque avatar. Offline rows use the grey badge, white text and a dimmed avatar.
        if (isOnline(model)) {
            holder.textStatus.setBackground(drawableOnline);
            holder.textStatus.setTextColor(mContext.getResources().getColor(R.color.msg_white));
            holder.textStatus.setText(R.string.message_customer_online);
            holder.imageAvatar.setAlpha(1.0F);
        } else {
            holder.textStatus.setBackground(drawableOffline);
            holder.textStatus.setTextColor(Color.WHITE);
            holder.textStatus.setText(R.string.message_customer_offline);
            holder.imageAvatar.setAlpha(0.6F);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private boolean isOnline(CustomerServiceModel model) {
        // A null model counts as offline, and so does any getOnline() value other than 1.
        return model == null ? false : model.getOnline() == 1;
    }

    private static class CustomerGroupViewHolder {
        ImageView imageLogo;
        TextView textName;
        ImageView imageArrow;
        Space spaceTop;

        CustomerGroupViewHolder(View view) {
            imageLogo = (ImageView) view.findViewById(R.id.iv_logo);
            textName = (TextView) view.findViewById(R.id.tv_name);
            imageArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            spaceTop = (Space) view.findViewById(R.id.space_top);
        }
    }

    private static class CustomerChildViewHolder {
        ImageView imageAvatar;
        TextView textName;
        TextView textStatus;
        /**
         * Holds the pending Glide target so the next bind of this row can clear it before starting
         * a new load.
         */
        SimpleTarget<Drawable> avatarTarget;

        CustomerChildViewHolder(View view) {
            imageAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            textName = (TextView) view.findViewById(R.id.tv_name);
            textStatus = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
