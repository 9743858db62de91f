/*
 * Renders like notifications from each item's JSON params, which are parsed into
 * MessageLikeCommentParams on every bind. A row shows a circular avatar, an optional identity
 * badge, a title with a coloured nickname, a quoted comment, a push time and a goods image. The
 * quoted comment appears only when the like targets the user's own comment, and unlike the comment
 * adapter there is no prefix label and no deleted-comment line. The half space and flag colour are
 * read once in the constructor, and the expand state of the quoted comment is kept in the model
 * across rebinds.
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
 * 点赞消息
 */
public class MessageLikeAdapter extends BaseQuickAdapter<MessageLikeCommentModel, BaseViewHolder> {
    /**
     * Both values are read once from resources at construction and reused by getSpannableString on
     * every bind.
     */
    private String mHalfSpace = null;
    private int mColor = 0;

    public MessageLikeAdapter(Context context, int layoutId, @Nullable List<MessageLikeCommentModel> data) {
        super(layoutId, data);
        mHalfSpace = context.getResources().getString(R.string.half_space);
        mColor = context.getResources().getColor(R.color.msg_comment_flag_color);
    }

    public void clearAllData() {
        if (null != getData()) {
            getData().clear();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageLikeCommentModel item) {
        // A null parse result is replaced by an empty params object so the getters below still
        // have an object to call.
        MessageLikeCommentParams params = JSONUtils.toBean(item.getParams(), MessageLikeCommentParams.class);
        if (null == params) {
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
        // The badge is visible only with a non-null identity, a non-zero identity value and a
        // non-empty subscript; each other path sets it to GONE.
        if (null == userIdentity) {
            mImgIdentity.setVisibility(View.GONE);
        } else {
            int identity = userIdentity.getIdentity();
            if (0 == identity) {
                mImgIdentity.setVisibility(View.GONE);
            } else {
                String subscript = userIdentity.getSubscript();
                if (TextUtils.isEmpty(subscript)) {
                    mImgIdentity.setVisibility(View.GONE);
                } else {
                    mImgIdentity.setVisibility(View.VISIBLE);
                    // The subscript string is passed straight to Glide without OSSManager URL
                    // resolution.
                    Glide.with(mContext)
                            .load(subscript)
                            .centerCrop()
                            .placeholder(R.drawable.message_grayscale1)
                            .error(R.drawable.message_grayscale1)
                            .into(mImgIdentity);
                }
            }
        }
        TextView mTitleTv = helper.getView(R.id.like_title_tv);
        mTitleTv.setText(getSpannableString(params.getNickname(), params.getMsg()));
        ExpandTextView myCommentTv = helper.getView(R.id.my_comment_tv);
        int type = params.getType();
        // type 2: like on my comment
        if (MsgType.LIKE_YOUR_COMMENT == type) {
            myCommentTv.setVisibility(View.VISIBLE);
            // This overload takes no label or colour, so the quoted text is shown without a
            // prefix; the saved expand flag chooses its opening state.
            myCommentTv.setContent(params.getMyComment(), item.isExpand());
            // Each toggle is stored in the item, so the expanded or collapsed state returns when
            // the row is rebound.
            myCommentTv.setExpandTextClickListener(isExp -> item.setExpand(isExp));
        } else {
            myCommentTv.setVisibility(View.GONE);
        }

        TextView mTimeTv = helper.getView(R.id.like_time_tv);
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
        // Only the avatar and the goods image are click targets here; the host tells them apart by
        // view id.
        helper.addOnClickListener(R.id.avatar_layout);
        helper.addOnClickListener(R.id.goods_img);
    }

    /**
     * For example, nickname "Bo" and msg "liked" give "Bo" + half space + "liked", with characters
     * 0 to 2 in the flag colour. If only one string is present, it is shown uncoloured. If both
     * are empty, the half space keeps the title from being blank.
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

        if (TextUtils.isEmpty(sourceString)) {
            sourceString = mHalfSpace;
        }
        spanString = new SpannableString(sourceString);
        // Colouring happens only when both parts were present, which guarantees that nickName is
        // non-null and that its length falls inside the built string.
        if (isNickName) {
            spanString.setSpan(new ForegroundColorSpan(mColor), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
}
