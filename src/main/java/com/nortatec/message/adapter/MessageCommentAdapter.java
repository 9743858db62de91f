/*
 * Renders comment notifications. Each item carries its details as a JSON string that is parsed on
 * every bind into MessageLikeCommentParams. A row shows a circular avatar, an optional identity
 * badge, a title with a coloured nickname, the other user's comment or a deletion notice, and the
 * user's own quoted comment only for replies. It also shows a push time and a goods image. Strings
 * and colours are read once in the constructor and reused on each bind. The expand state of the
 * quoted comment is written back into the model, so it survives view recycling.
 */
package com.nortatec.message.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.message.R;
import com.nortatec.message.bean.MessageLikeCommentModel;
import com.nortatec.message.bean.MessageLikeCommentParams;
import com.nortatec.message.bean.UserIdentity;
import com.nortatec.message.common.MsgType;
import com.nortatec.message.glide.RoundedCornersTransformation;
import com.nortatec.message.util.TimeUtils;
import com.nortatec.message.widget.ExpandTextView;

import java.util.List;

/**
 * 评论消息适配器
 */
public class MessageCommentAdapter extends BaseQuickAdapter<MessageLikeCommentModel, BaseViewHolder> {
    /**
     * Label strings and colours are resolved from resources in the constructor, so convert does
     * not look them up for every row.
     */
    private String mMyComment = null;
    private String mHalfSpace = null;
    private String mDeleteTips = null;
    private int mColor = 0;
    private int mDeleteColor = 0;
    private int mNormalColor = 0;

    public MessageCommentAdapter(Context context, int layoutId, @Nullable List<MessageLikeCommentModel> data) {
        super(layoutId, data);
        mMyComment = context.getResources().getString(R.string.message_my_comment);
        mHalfSpace = context.getResources().getString(R.string.half_space);
        mDeleteTips = context.getResources().getString(R.string.message_comment_by_delete);
        mColor = context.getResources().getColor(R.color.msg_comment_flag_color);
        mDeleteColor = context.getResources().getColor(R.color.msg_comment_delete_color);
        mNormalColor = context.getResources().getColor(R.color.msg_comment_color);
    }

    public void clearAllData() {
        if (null != getData()) {
            getData().clear();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageLikeCommentModel item) {
        // The params are parsed again on every bind. If parsing yields null, an empty params
        // object is used so the getters below still have an object to call.
        MessageLikeCommentParams params = JSONUtils.toBean(item.getParams(), MessageLikeCommentParams.class);
        if(null == params){
            params = new MessageLikeCommentParams();
        }
        ImageView mImgCoverView = helper.getView(R.id.avatar_img);
        Glide.with(mContext)
                .load(OSSManager.getWholeImageUrl(params.getAvatar()))
                .error(R.drawable.message_grayscale1)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mImgCoverView);

        ImageView mImgIdentity = helper.getView(R.id.identity_image);
        UserIdentity userIdentity = params.getIdentity();
        // The badge is shown only when an identity exists, its value is non-zero and its subscript
        // is non-empty; every other case hides it.
        if(null == userIdentity){
            mImgIdentity.setVisibility(View.GONE);
        }else{
            int identity = userIdentity.getIdentity();
            if(0 == identity){
                mImgIdentity.setVisibility(View.GONE);
            }else {
                String subscript = userIdentity.getSubscript();
                if(TextUtils.isEmpty(subscript)){
                    mImgIdentity.setVisibility(View.GONE);
                }else{
                    mImgIdentity.setVisibility(View.VISIBLE);
                    // The subscript is loaded as given, without the OSSManager URL resolution used
                    // for the avatar and cover.
                    Glide.with(mContext)
                            .load(subscript)
                            .centerCrop()
                            .placeholder(R.drawable.message_grayscale1)
                            .error(R.drawable.message_grayscale1)
                            .into(mImgIdentity);
                }
            }
        }
        TextView mTitleTv = helper.getView(R.id.comment_title_tv);
        mTitleTv.setText(getSpannableString(params.getNickname(), params.getMsg()));
        TextView mTvOtherComment = helper.getView(R.id.others_comment_tv);
        int deleteType = params.getDeleteType();
        // A deleteType of 0 shows the comment text in the normal colour. Any other value shows the
        // server's toast, or the local deletion text when the toast is empty, in the delete
        // colour.
        if(0 == deleteType){
            mTvOtherComment.setText(params.getOtherComment());
            mTvOtherComment.setTextColor(mNormalColor);
        }else{
            String deleteTips = params.getToast();
            if(TextUtils.isEmpty(deleteTips)){
                deleteTips = mDeleteTips;
            }
            mTvOtherComment.setText(deleteTips);
            mTvOtherComment.setTextColor(mDeleteColor);
        }

        ExpandTextView myCommentTv = helper.getView(R.id.my_comment_tv);
        int type = params.getType();
        // type 4: reply to my comment
        if(MsgType.REPLY_MY_COMMENT == type){
            myCommentTv.setVisibility(View.VISIBLE);
            // The quoted comment gets the local label as a prefix in the flag colour. It opens
            // expanded or collapsed according to the model's saved state.
            myCommentTv.setContent(mMyComment, mColor, params.getMyComment(), item.isExpand());
            // Saves each toggle into the item, so a rebind after scrolling restores the same
            // expand state.
            myCommentTv.setExpandTextClickListener(isExp -> item.setExpand(isExp));
        }else{
            myCommentTv.setVisibility(View.GONE);
        }

        TextView mTimeTv = helper.getView(R.id.comment_time_tv);
        // Uses getMessageSummaryTimes, a different formatter from the getMessageSummaryTime used
        // for the time headers in the other adapters.
        mTimeTv.setText(TimeUtils.getMessageSummaryTimes(TimeUtils.transLongTime(item.getPushTime())));

        ImageView mImgIcon = helper.getView(R.id.goods_img);
        final String imagUrl = OSSManager.getWholeImageUrl(item.getCover());
        Glide.with(mContext)
                .load(imagUrl)
                .fitCenter()
                .placeholder(R.drawable.message_default_portrait_img)
                .error(R.drawable.message_default_portrait_img)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mContext, 4), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(mImgIcon);
        // Avatar, goods image and the centre text block are separate click targets, told apart by
        // view id in the host's item-child click listener.
        helper.addOnClickListener(R.id.avatar_layout);
        helper.addOnClickListener(R.id.goods_img);
        helper.addOnClickListener(R.id.comment_center_layout);
    }

    /**
     * Builds the title text. For example, nickname "Ann" and msg "replied" give "Ann" + half space
     * + "replied", with characters 0 to 3 in the flag colour. With only one of the two present,
     * that text is shown uncoloured; with neither, the half-space string is used.
     */
    private SpannableString getSpannableString(String nickName, String remindName) {
        SpannableString spanString = null;
        boolean isNickName = false;
        String sourceString = "";
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(remindName)) {
            isNickName = true;
            sourceString = nickName + mHalfSpace + remindName;
        } else if (!TextUtils.isEmpty(nickName)) {
            isNickName = false;
            sourceString = nickName;
        } else if (!TextUtils.isEmpty(remindName)) {
            isNickName = false;
            sourceString = remindName;
        }

        if(TextUtils.isEmpty(sourceString)){
            sourceString = mHalfSpace;
        }
        spanString = new SpannableString(sourceString);
        // isNickName is true only in the branch where both strings are non-empty, so nickName is
        // never null when its length is read here.
        if(isNickName){
            spanString.setSpan(new ForegroundColorSpan(mColor), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
}
