/*
 * Binds chat history records to rows, with one convert method per message type. Each convert
 * method loads the sender avatar and nickname, decodes the typed payload through
 * MessageHistoryManager and falls back to an empty model or empty strings. It then fills in the
 * time, sizes any media views and registers child click or long-click ids. Those registered clicks
 * come back through the onItemChildClick methods, which decode the payload again and pass it to
 * the listener from getOnMessageHistoryItemOnClickListener. Audio rows share the current playing
 * id with the base class, and the long-press popup is placed at coordinates that the touch
 * listener stored just before the long click.
 */
package com.nortatec.message.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.im.player.IMAudioPlayer;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.message.R;
import com.nortatec.message.adapter.viewholder.MessageAfterSaleViewHolder;
import com.nortatec.message.adapter.viewholder.MessageAuctionViewHolder;
import com.nortatec.message.adapter.viewholder.MessageAudioViewHolder;
import com.nortatec.message.adapter.viewholder.MessageDefaultViewHolder;
import com.nortatec.message.adapter.viewholder.MessageImageViewHolder;
import com.nortatec.message.adapter.viewholder.MessageJadeCollegeViewHolder;
import com.nortatec.message.adapter.viewholder.MessageOldOrderViewHolder;
import com.nortatec.message.adapter.viewholder.MessageOrderViewHolder;
import com.nortatec.message.adapter.viewholder.MessageProductViewHolder;
import com.nortatec.message.adapter.viewholder.MessageSVideoViewHolder;
import com.nortatec.message.adapter.viewholder.MessageTextViewHolder;
import com.nortatec.message.adapter.viewholder.MessageVideoViewHolder;
import com.nortatec.message.adapter.viewholder.MessageWechatPushViewHolder;
import com.nortatec.message.bean.AfterSaleMessageModel;
import com.nortatec.message.bean.AuctionMessageModel;
import com.nortatec.message.bean.JadeCollegeMessageModel;
import com.nortatec.message.bean.OldOrderMessageModel;
import com.nortatec.message.bean.OrderMessageModel;
import com.nortatec.message.bean.ProductMessageModel;
import com.nortatec.message.bean.SVideoMessageModel;
import com.nortatec.message.bean.WechatPushMessageModel;
import com.nortatec.message.bean.history.HistoryAudioModel;
import com.nortatec.message.bean.history.HistoryImageModel;
import com.nortatec.message.bean.history.HistoryTextModel;
import com.nortatec.message.bean.history.HistoryUserInfo;
import com.nortatec.message.bean.history.HistoryVideoModel;
import com.nortatec.message.bean.history.MessageHistoryModel;
import com.nortatec.message.emoji.EmoticonManager;
import com.nortatec.message.emoji.EmoticonUtils;
import com.nortatec.message.glide.RoundedCornersTransformation;
import com.nortatec.message.manager.MessageHistoryManager;
import com.nortatec.message.util.TimeUtils;
import com.nortatec.message.view.popwindow.MessagePopWindow;
import com.nortatec.message.widget.AutoLinkTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息适配器-历史
 */

public class MessageHistoryAdapter extends BaseMessageHistoryAdapter<MessageHistoryModel, BaseViewHolder> {
    /**
     * Default media box sizes in pixels, converted from dp once. They serve as fallbacks when a
     * payload has no usable size, and as the two possible box widths: 86dp for portrait media and
     * 154dp for square or landscape media.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Width bounds for the audio bubble; the bubble width starts at the minimum and grows by a
     * share of the maximum in proportion to the clip length.
     */
    private int audioMinWidth;
    private int audioMaxWidth;
    /**
     * Reference length in milliseconds for the audio width scale; a clip of this length adds the
     * full audioMaxWidth to audioMinWidth.
     */
    private long audioMaxTime;
    /**
     * Shown when an avatar fails to load.
     */
    private Drawable mAvatarDrawable;
    /**
     * The current user's account id, read once in the constructor and then kept for the adapter's
     * lifetime. On old-order, new-order and after-sale cards it decides whether a tap opens the
     * order itself or only the goods image.
     */
    private String myAccid = null;

    public MessageHistoryAdapter(Context context, List<MessageHistoryModel> data) {
        super(data);
        // The emoticon tables must be ready before any text or push row is bound, because those
        // rows call EmoticonUtils.replaceEmoticons.
        EmoticonManager.init(context);
        mAvatarDrawable = context.getResources().getDrawable(R.drawable.message_grayscale1);
        imageWidth = DensityUtils.dp2px(context, 86);
        imageHeight = DensityUtils.dp2px(context, 154);
        audioMinWidth = DensityUtils.dp2px(context, 42);
        audioMaxWidth = DensityUtils.dp2px(context, 200);
        // 60 * 1000 = 60000 ms, so a 60-second clip gives a width proportion of exactly 1.
        audioMaxTime = 60 * 1000;

        // Defaults to the empty string when the preference is missing, which keeps the later
        // myAccid.equals calls free of null.
        myAccid = DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.EASE_ACCOUNT, "");
    }

    /**
     * Empties the backing list in place without any notify call, so the RecyclerView keeps showing
     * the old rows until the caller requests a refresh.
     */
    public void clearAllData() {
        // 清除当前列表的数据
        getData().clear();
    }


    /**
     * Shared by every typed row. A null user info is swapped for an empty bean, so the avatar
     * request and the nickname are still set and rebinding a recycled row always overwrites the
     * previous sender's picture and name.
     */
    private void initUserInfo(ImageView avatarView, TextView nickTv, HistoryUserInfo userInfo) {
        if (userInfo == null) {
            userInfo = new HistoryUserInfo();
        }
        // 加载头像
        Glide.with(mContext)
                .load(userInfo.getUserAvatar())
                .error(mAvatarDrawable)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatarView);

        // 用户昵称
        nickTv.setText(userInfo.getUserNick());
    }

    /**
     * Formats a timestamp that arrives as a string of epoch milliseconds. It parses the string to
     * a long, passes it through TimeUtils.transLongTime and then TimeUtils.getDataAndTime. A null
     * or empty string skips parsing and shows the literal "0".
     */
    private String getTime(String millisecond) {
        if(TextUtils.isEmpty(millisecond)){
            return "0";
        }
        // Long.parseLong needs a plain decimal string such as "1700000000000"; any other non-empty
        // text throws NumberFormatException.
        return TimeUtils.getDataAndTime(TimeUtils.transLongTime(Long.parseLong(millisecond)));
    }

    /**
     * Card messages keep their timestamp inside the JSON message body under the key "time". This
     * method parses the body to a map and hands that value to getTime. A null model, an empty
     * body, an unparseable body or a missing key all give "0".
     */
    private String getCardTime(MessageHistoryModel model) {
        if (model == null || TextUtils.isEmpty(model.getMessageBody())) {
            return "0";
        }
        Map<String, Object> map = JSONUtils.toMap(model.getMessageBody());
        if (map == null) {
            return "0";
        }

        if (!map.containsKey("time")) {
            return "0";
        }

        // The cast requires JSONUtils.toMap to return the "time" value as a String. A key that is
        // present with a null value reaches getTime as null and so also gives "0".
        return getTime((String) map.get("time"));
    }

    @Override
    protected void convertMessageTypeText(MessageTextViewHolder helper, MessageHistoryModel item) {
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());

        HistoryTextModel textModel = MessageHistoryManager.getHistoryTextModel(item);
        // An empty model keeps the row bindable: the time shows "0" and the content comes from the
        // empty bean.
        if (textModel == null) {
            textModel = new HistoryTextModel();
        }
        // 消息时间
        helper.setText(R.id.message_time_tv, getTime(textModel.getTime()));

        // 文字内容
        AutoLinkTextView mContentText = helper.getView(R.id.message_content_text);
        // The link callback runs only for a non-empty url, and the url is passed unchanged to
        // ARouterUtils.build.
        mContentText.setAutolinkText(EmoticonUtils.replaceEmoticons(mContext,
                textModel == null ? "" : textModel.getContent()), (view, url) -> {
            if (!TextUtils.isEmpty(url)) {
                ARouterUtils.build(url);
            }
        });
        // Every text row gets the same listener instance, so rawX and rawY always hold the most
        // recent touch on any text row, which is the one being long-pressed.
        mContentText.setOnTouchListener(onTouchListener);
        // Makes the base class call onItemMessageLongClick for this view.
        helper.addOnLongClickListener(R.id.message_content_text);
    }

    @Override
    protected void convertMessageTypeAudio(MessageAudioViewHolder helper, MessageHistoryModel item) {
        // 用户信息
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());

        HistoryAudioModel historyAudioModel = MessageHistoryManager.getHistoryAudioModel(item);
        if (historyAudioModel == null) {
            historyAudioModel = new HistoryAudioModel();
        }
        // 消息时间
        helper.setText(R.id.message_time_tv, getTime(historyAudioModel.getTime()));

        LinearLayout mAudioLayout = helper.getView(R.id.audio_layout);
        // Example: a duration of "15000" gives 15000 / 60000 = 0.25. Durations above 60000 ms give
        // a proportion above 1.
        float proportion = (float) Long.parseLong(historyAudioModel.getDuration()) / audioMaxTime;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAudioLayout.getLayoutParams();
        // At 0.25 the width is audioMinWidth + 0.25 × audioMaxWidth, that is 42dp + 50dp in
        // pixels. A 60-second clip reaches 42dp + 200dp.
        layoutParams.width = audioMinWidth + (int) (audioMaxWidth * proportion);
        // Rounds up to whole seconds: 15001 ms gives 15.001 and then 16, 15000 ms gives exactly
        // 15, and 0 gives 0.
        int second = (int) Math.ceil(Long.parseLong(historyAudioModel.getDuration()) / (float) 1000);
        helper.setText(R.id.message_audio_time, second + "''");

        final LottieAnimationView voiceView = helper.getView(R.id.message_audio_voice);
        // The playing id lives in the base class and survives rebinding. A recycled view therefore
        // animates only when its own server id matches, and a null server id never counts as
        // playing.
        boolean isPlay = historyAudioModel.getMsgIdServer() != null && historyAudioModel.getMsgIdServer().equals(getPlayingId());
        boolean isRight = false;
        // A message status of 1 selects the right-hand icon and animation; every other status uses
        // the left-hand ones.
        if (item.getMessageStatus() == 1) {
            isRight = true;
        }
        initAudioVoice(voiceView, isPlay, isRight);
        // Final copies for the click lambda, because historyAudioModel and isRight are reassigned
        // above.
        final HistoryAudioModel finalAudioModel = historyAudioModel;
        final boolean finalIsRight = isRight;
        // The click toggles playback: tapping the playing message stops it, and tapping any other
        // message starts it.
        mAudioLayout.setOnClickListener((DebounceOnClickListener) v -> clickAudioPlay(voiceView, finalAudioModel, finalIsRight));
    }

    /**
     * Sets the voice icon for one state. When not playing, it cancels any running animation and
     * shows a static drawable. When playing, it loads the Lottie JSON file from the animations
     * asset folder and loops it without end.
     */
    private void initAudioVoice(LottieAnimationView voiceView, boolean isPlay, boolean isRight) {
        if (!isPlay) {
            voiceView.cancelAnimation();
            voiceView.setImageResource(isRight ? R.drawable.message_voice_chat : R.drawable.message_voice_chat4);
        } else {
            String assetName = isRight ? "message_voice_right" : "message_voice_left";
            // Builds a path such as "animations/message_voice_right.json"; File.separator is "/"
            // on Android.
            voiceView.setAnimation("animations" + File.separator + assetName + ".json");
            voiceView.setRepeatCount(LottieDrawable.INFINITE);
            voiceView.playAnimation();
        }
    }

    /**
     * Starts or stops playback for one message. The playing id is set only in onPrepared and
     * cleared to "" on completion or interrupt, so rows bound while audio is loading still show
     * the static icon.
     */
    private void clickAudioPlay(LottieAnimationView view, final HistoryAudioModel message, final boolean isRight) {
        boolean isNotPlaying = message.getMsgIdServer() == null || !message.getMsgIdServer().equals(getPlayingId());
        if (!isNotPlaying) {
            // Stops the shared player returned by the base class; the matching icon reset is
            // expected from the interrupt or completion callback.
            getAudioPlayer().stop();
        } else {
            getAudioPlayer().start(view, message.getAudioUrl(), new IMAudioPlayer.OnAudioPlayListener() {
                @Override
                public void onPrepared(View voiceView) {
                    // The player hands back the view that was passed to start, so the cast to
                    // LottieAnimationView holds.
                    initAudioVoice((LottieAnimationView) voiceView, true, isRight);
                    setPlayingId(message.getMsgIdServer());
                }

                @Override
                public void onCompletion(View voiceView) {
                    initAudioVoice((LottieAnimationView) voiceView, false, isRight);
                    setPlayingId("");
                }

                @Override
                public void onInterrupt(View voiceView) {
                    initAudioVoice((LottieAnimationView) voiceView, false, isRight);
                    setPlayingId("");
                }

                // Errors and progress updates leave both the icon and the playing id unchanged.
                @Override
                public void onError(String error) {

                }

                @Override
                public void onPlaying(long position) {

                }
            });
        }
    }

    @Override
    protected void convertMessageTypeImage(MessageImageViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());


        HistoryImageModel historyImageModel = MessageHistoryManager.getHistoryImageModel(item);
        if (historyImageModel == null) {
            historyImageModel = new HistoryImageModel();
        }
        // 消息时间
        helper.setText(R.id.message_time_tv, getTime(historyImageModel.getTime()));

        ImageView mImageThumb;
        // Integer.parseInt expects the payload to hold a decimal integer string. Zero or negative
        // sizes fall back to the default box size.
        int mWidth = Integer.parseInt(historyImageModel.getImageWidth());
        mWidth = mWidth <= 0 ? imageWidth : mWidth;
        int mHeight = Integer.parseInt(historyImageModel.getImageHeight());
        mHeight = mHeight <= 0 ? imageHeight : mHeight;
        // Example: 600×800 gives a ratio of 0.75, which is portrait, so the width is imageWidth
        // (86dp) and the height is about 114.7dp, truncated to whole pixels. 800×600 gives a ratio
        // of about 1.33, so the width is 154dp and the height is about 115.5dp.
        float w_h_ratio = (float) mWidth / mHeight;
        boolean mIsRatioSmall = w_h_ratio < 1;
        mImageThumb = (ImageView) helper.getView(R.id.message_image_iv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageThumb.getLayoutParams();
        // When both sizes fall back, the ratio is imageWidth / imageHeight, so the box becomes
        // 86dp wide by roughly 154dp high.
        layoutParams.width = mIsRatioSmall ? imageWidth : imageHeight;
        // The layout params are changed in place before loadImage, so the new size applies on the
        // next layout pass of the recycled view.
        layoutParams.height = (int) (layoutParams.width / w_h_ratio);

        helper.loadImage(mContext, mImageThumb, historyImageModel.getImageUrl());
        // Routes thumbnail taps to onItemChildClickMessageImage.
        helper.addOnClickListener(R.id.message_image_iv);
    }

    @Override
    protected void convertMessageTypeVideo(MessageVideoViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());

        HistoryVideoModel historyVideoModel = MessageHistoryManager.getHistoryVideoModel(item);
        if (historyVideoModel == null) {
            historyVideoModel = new HistoryVideoModel();
        }
        // 消息时间
        helper.setText(R.id.message_time_tv, getTime(historyVideoModel.getTime()));

        // 视频缩略图
        ImageView mVideoView = helper.getView(R.id.message_video_view);
        int mWidth = Integer.parseInt(historyVideoModel.getImageWidth());
        mWidth = mWidth <= 0 ? imageWidth : mWidth;
        int mHeight = Integer.parseInt(historyVideoModel.getImageHeight());
        mHeight = mHeight <= 0 ? imageHeight : mHeight;
        float w_h_ratio = (float) mWidth / mHeight;
        boolean mIsRatioSmall = w_h_ratio < 1;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.width = mIsRatioSmall ? imageWidth : imageHeight;
        layoutParams.height = (int) (layoutParams.width / w_h_ratio);
        helper.loadImage(mContext, mVideoView, historyVideoModel.getImageUrl());

        // Routes thumbnail taps to onItemChildClickMessageVideo.
        helper.addOnClickListener(R.id.message_video_view);

    }

    @Override
    protected void convertMessageTypeProduct(MessageProductViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());

        // 消息时间
        helper.setText(R.id.message_time_tv, getCardTime(item));

        String goodsThumb = "";
        String goodsName = "";
        String goodsSn = "";
        String shopPrice = "";
        // A null product model leaves all four fields as empty strings. Non-null models can still
        // return null fields, and the null checks below handle those.
        ProductMessageModel productMessageModel = MessageHistoryManager.getProductInfo(item);
        if (productMessageModel == null) {
            goodsThumb = "";
            goodsName = "";
            goodsSn = "";
            shopPrice = "";
        } else {
            goodsThumb = productMessageModel.getGoodsThumb();
            goodsName = productMessageModel.getGoodsName();
            goodsSn = productMessageModel.getGoodsSn();
            shopPrice = productMessageModel.getShopPrice();
        }


        // 商品封面
        ImageView mImageThumb = helper.getView(R.id.message_product_image);
        // The cover is rounded to a 2dp corner radius; the grey drawable shows while loading and
        // if the load fails.
        Glide.with(mContext)
                .load(goodsThumb)
                .placeholder(R.drawable.message_grayscale1)
                .error(R.drawable.message_grayscale1)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mImageThumb.getContext(), 2)))
                .into(mImageThumb);

        // 商品标题
        helper.setText(R.id.message_product_title, goodsName == null ? "" : goodsName);

        // 商品编号
        helper.setText(R.id.message_product_number, mContext.getString(R.string.message_goods_number, goodsSn == null ? "" : goodsSn));

        // 商品价格
        String price = "¥" + (shopPrice == null ? "" : shopPrice);
        // Example: a shopPrice of "99" gives price "¥99"; it is inserted into the price format
        // string and then coloured by getPriceSpan.
        String priceStr = mContext.getString(R.string.message_goods_price, price);
        // getPriceSpan finds the "¥…" substring inside the formatted text, so price must appear
        // there exactly as built.
        helper.setText(R.id.message_product_price, getPriceSpan(priceStr, price));

        // 添加点击监听
        helper.addOnClickListener(R.id.message_history_center_layout);
    }

    @Override
    protected void convertMessageTypeJadeCollege(MessageJadeCollegeViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());

        // 消息时间
        helper.setText(R.id.message_time_tv, getCardTime(item));

        String cover = "";
        String goodsName = "";
        String goodsSn = "";
        String shopPrice = "";
        JadeCollegeMessageModel jadeCollegeMessageModel = MessageHistoryManager.getJadeCollegeInfo(item);
        if (jadeCollegeMessageModel == null) {
            cover = "";
            goodsName = "";
            goodsSn = "";
            shopPrice = "";
        } else {
            cover = jadeCollegeMessageModel.getCover();
            goodsName = jadeCollegeMessageModel.getTitle();
            goodsSn = jadeCollegeMessageModel.getGoodsSn();
            shopPrice = jadeCollegeMessageModel.getShopPrice();
        }


        // 商品封面
        ImageView mImageThumb = helper.getView(R.id.message_jade_college_image);
        Glide.with(mContext)
                .load(cover)
                .placeholder(R.drawable.message_grayscale1)
                .error(R.drawable.message_grayscale1)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mImageThumb.getContext(), 2)))
                .into(mImageThumb);

        // 商品标题
        helper.setText(R.id.message_jade_college_title, goodsName == null ? "" : goodsName);

        // 商品编号
        helper.setText(R.id.message_jade_college_number, mContext.getString(R.string.message_goods_number, goodsSn == null ? "" : goodsSn));

        // 商品价格
        String price = "¥" + (shopPrice == null ? "" : shopPrice);
        String priceStr = mContext.getString(R.string.message_goods_price, price);
        helper.setText(R.id.message_jade_college_price, getPriceSpan(priceStr, price));

        // 添加点击监听
        helper.addOnClickListener(R.id.message_history_center_layout);
    }

    @Override
    protected void convertMessageTypeOldOrder(MessageOldOrderViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());

        // 消息时间
        helper.setText(R.id.message_time_tv, getCardTime(item));

        String order_goodlogo = "";
        String order_sn = "";
        String order_goodsn = "";
        String order_goodprice = "";
        // The default status 0 maps to the first entry of the old-order status array.
        int order_state = 0;
        OldOrderMessageModel oldOrderMessageModel = MessageHistoryManager.getOldOrderInfo(item);
        if (oldOrderMessageModel == null) {
            order_goodlogo = "";
            order_sn = "";
            order_goodsn = "";
            order_goodprice = "";
            order_state = 0;
        } else {
            order_goodlogo = oldOrderMessageModel.getOrder_goodlogo();
            order_sn = oldOrderMessageModel.getOrder_sn();
            order_goodsn = oldOrderMessageModel.getOrder_goodsn();
            order_goodprice = oldOrderMessageModel.getOrder_goodprice();
            order_state = oldOrderMessageModel.getOrder_state();
        }


        // 商品封面
        ImageView mImageThumb = helper.getView(R.id.message_order_image);


        Glide.with(mContext)
                .load(order_goodlogo)
                .placeholder(R.drawable.message_grayscale1)
                .error(R.drawable.message_grayscale1)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mImageThumb.getContext(), 2)))
                .into(mImageThumb);


        // 订单编号
        helper.setText(R.id.message_order_no, mContext.getString(R.string.message_order_number, order_sn));

        // 商品编号
        helper.setText(R.id.message_order_number, mContext.getString(R.string.message_goods_number, order_goodsn));

        // 商品价格
        String price = "¥" + order_goodprice;
        String priceStr = mContext.getString(R.string.message_goods_price, price);
        helper.setText(R.id.message_order_price, getPriceSpan(priceStr, price));

        // 订单状态
        String statusName = getStatusName(order_state);
        String statusStr = mContext.getString(R.string.message_order_status, statusName);
        helper.setText(R.id.message_order_status, getPriceSpan(statusStr, statusName));

        // 添加点击监听
        helper.addOnClickListener(R.id.message_history_center_layout);
        // Registering both ids lets onItemChildClickMessageOldOrder tell an image tap from a card
        // tap by view id.
        helper.addOnClickListener(R.id.message_order_image);
    }

    @Override
    protected void convertMessageTypeAuction(MessageAuctionViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());


        // 消息时间
        helper.setText(R.id.message_time_tv, getCardTime(item));
        String title = "";
        String cover = "";
        String auction_no = "";
        String price = "";
        AuctionMessageModel auctionMessageModel = MessageHistoryManager.getAuctionInfo(item);
        if (auctionMessageModel == null) {
            title = "";
            cover = "";
            auction_no = "";
            price = "";
        } else {
            title = auctionMessageModel.getTitle();
            cover = auctionMessageModel.getCover();
            auction_no = auctionMessageModel.getAuction_no();
            price = auctionMessageModel.getPrice();
        }

        // 拍卖封面
        ImageView mImageThumb = helper.getView(R.id.message_auction_image);
        Glide.with(mContext)
                .load(cover)
                .placeholder(R.drawable.message_grayscale1)
                .error(R.drawable.message_grayscale1)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mImageThumb.getContext(), 2)))
                .into(mImageThumb);

        // 拍卖标题
        helper.setText(R.id.message_auction_title, title == null ? "" : title);

        // 拍品编号
        helper.setText(R.id.message_auction_number, mContext.getString(R.string.message_auction_number, auction_no == null ? "" : auction_no));

        // 价格
        price = "¥" + (price == null ? "" : price);
        String priceStr = mContext.getString(R.string.message_auction_price, price);
        helper.setText(R.id.message_auction_price, getPriceSpan(priceStr, price));

        // 添加点击监听
        helper.addOnClickListener(R.id.message_history_center_layout);
    }

    @Override
    protected void convertMessageTypeSVideo(MessageSVideoViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());

        // 消息时间
        helper.setText(R.id.message_time_tv, getCardTime(item));

        String title = "";
        String cover = "";
        String price = "";
        SVideoMessageModel sVideoMessageModel = MessageHistoryManager.getSVideoInfo(item);
        if (sVideoMessageModel == null) {
            title = "";
            cover = "";
            price = "";
        } else {
            title = sVideoMessageModel.getTitle();
            cover = sVideoMessageModel.getGoodsLogo();
            price = sVideoMessageModel.getPrice();
            sVideoMessageModel.getType();
        }

        // A null or empty price hides the price view.
        boolean showPrice = false;
        if (!TextUtils.isEmpty(price)) {
            showPrice = true;
        }

        // S视频封面
        ImageView mImageThumb = helper.getView(R.id.message_svideo_image);
        Glide.with(mContext)
                .asBitmap()
                .load(cover)
                .placeholder(R.drawable.message_grayscale1)
                .error(R.drawable.message_grayscale1)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mImageThumb.getContext(), 2)))
                .into(mImageThumb);

        // S视频标题
        TextView mTitle = helper.getView(R.id.message_svideo_title);
        mTitle.setText(title == null ? "" : title);
        // With a price the title takes 3 lines, and without one it takes 4, so the card keeps the
        // same height.
        mTitle.setLines(showPrice ? 3 : 4);

        // 商品价格
        if (showPrice) {
            // In this holder, setGone with true makes the view visible and with false sets it to
            // GONE, so it takes no space.
            helper.setGone(R.id.message_svideo_price, true);
            price = "¥" + (price == null ? "" : price);
            String priceStr = mContext.getString(R.string.message_svideo_price, price);
            helper.setText(R.id.message_svideo_price, getPriceSpan(priceStr, price));
        } else {
            helper.setGone(R.id.message_svideo_price, false);
        }

        // 添加点击监听
        helper.addOnClickListener(R.id.message_history_center_layout);
    }

    @Override
    protected void convertMessageTypeNewOrder(MessageOrderViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());


        // 消息时间
        helper.setText(R.id.message_time_tv, getCardTime(item));

        String goodsLogo = "";
        String ordersSn = "";
        String actualPrice = "";
        String goodsCount = "";
        int ordersStatus = 0;
        OrderMessageModel newOrderInfo = MessageHistoryManager.getNewOrderInfo(item);
        if (newOrderInfo == null) {
            goodsLogo = "";
            ordersSn = "";
            actualPrice = "";
            goodsCount = "";
            ordersStatus = 0;
        } else {
            goodsLogo = newOrderInfo.getGoodsLogo();
            ordersSn = newOrderInfo.getOrdersSn();
            actualPrice = newOrderInfo.getActualPrice();
            goodsCount = newOrderInfo.getGoodsCount();
            ordersStatus = newOrderInfo.getOrdersStatus();
        }

        // 商品封面
        ImageView mImageThumb = helper.getView(R.id.message_new_order_image);
        Glide.with(mContext)
                .load(goodsLogo)
                .placeholder(R.drawable.message_grayscale1)
                .error(R.drawable.message_grayscale1)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mImageThumb.getContext(), 2)))
                .into(mImageThumb);

        // 订单编号
        helper.setText(R.id.message_new_order_no, mContext.getString(R.string.message_order_number, ordersSn));

        // 订单总价
        String actualPriceStr = "¥" + actualPrice;
        String actualPriceTxt = mContext.getString(R.string.message_new_order_total_price, actualPriceStr);
        helper.setText(R.id.message_new_order_price, getPriceSpan(actualPriceTxt, actualPriceStr));

        // 商品数量
        String goodsCountTxt = mContext.getString(R.string.message_new_order_goods_count, goodsCount);
        // The goods count is highlighted inside its line. An empty count matches at index 0 with
        // zero length, so nothing is coloured.
        helper.setText(R.id.message_new_order_number, getPriceSpan(goodsCountTxt, goodsCount));

        // 订单状态
        String statusName = getNewOrderStatusName(ordersStatus);
        String statusStr = mContext.getString(R.string.message_order_status, statusName);
        helper.setText(R.id.message_new_order_status, getPriceSpan(statusStr, statusName));

        // 添加点击监听
        helper.addOnClickListener(R.id.message_history_center_layout);
        // Two click targets, told apart in onItemChildClickMessageNewOrder by view id.
        helper.addOnClickListener(R.id.message_new_order_image);
    }

    @Override
    protected void convertMessageTypeAfterSaleOrder(MessageAfterSaleViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());

        // 消息时间
        helper.setText(R.id.message_time_tv, getCardTime(item));

        String goodsLogo = "";
        String ordersSn = "";
        String money = "";
        String coinDeductionApportion = "";
        int refundStatus = 0;
        AfterSaleMessageModel afterSaleOrderInfo = MessageHistoryManager.getAfterSaleOrderInfo(item);
        if (afterSaleOrderInfo == null) {
            goodsLogo = "";
            ordersSn = "";
            money = "";
            coinDeductionApportion = "";
            refundStatus = 0;
        } else {
            goodsLogo = afterSaleOrderInfo.getGoodsLogo();
            ordersSn = afterSaleOrderInfo.getOrdersSn();
            money = afterSaleOrderInfo.getMoney();
            coinDeductionApportion = afterSaleOrderInfo.getCoinDeductionApportion();
            refundStatus = afterSaleOrderInfo.getRefundStatus();
        }

        // 商品封面
        ImageView mImageThumb = helper.getView(R.id.message_after_sale_order_image);
        Glide.with(mContext)
                .load(goodsLogo)
                .placeholder(R.drawable.message_grayscale1)
                .error(R.drawable.message_grayscale1)
                .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mImageThumb.getContext(), 2)))
                .into(mImageThumb);

        // 订单编号
        helper.setText(R.id.message_after_sale_order_no, mContext.getString(R.string.message_order_number, ordersSn));

        // 退款金额
        String moneyStr = "¥" + money;
        String moneyTxt = mContext.getString(R.string.message_after_sale_order_refund_price, moneyStr);
        helper.setText(R.id.message_after_sale_order_refund_price, getPriceSpan(moneyTxt, moneyStr));

        // 退回星币数量
        String coinDeductionTxt = mContext.getString(R.string.message_after_sale_order_return_currency, coinDeductionApportion);
        // The returned coin count is highlighted within its formatted line, the same way prices
        // are.
        helper.setText(R.id.message_after_sale_order_return_currency, getPriceSpan(coinDeductionTxt, coinDeductionApportion));

        // 售后状态
        String statusName = getAfterSaleOrderStatusName(refundStatus);
        String statusStr = mContext.getString(R.string.message_order_status, statusName);
        helper.setText(R.id.message_after_sale_order_status, getPriceSpan(statusStr, statusName));

        // 添加点击监听
        helper.addOnClickListener(R.id.message_history_center_layout);
        helper.addOnClickListener(R.id.message_after_sale_order_image);
    }

    @Override
    protected void convertMessageTypeWechatPush(MessageWechatPushViewHolder helper, MessageHistoryModel item) {
        // 左侧用户头像
        initUserInfo((ImageView) helper.getView(R.id.user_avatar_img), (TextView) helper.getView(R.id.user_nick_tv), item.getUserInfo());


        // 消息时间
        helper.setText(R.id.message_time_tv, getCardTime(item));

        String PushContent = "";
        String Wechat = "";
        WechatPushMessageModel wechatPushMessageModel = MessageHistoryManager.getWechatPushInfo(item);
        if (wechatPushMessageModel == null) {
            PushContent = "";
            Wechat = "";
        } else {
            PushContent = wechatPushMessageModel.getPushContent();
            Wechat = wechatPushMessageModel.getWechat();
        }

        // 消息内容，消息内容可包含表情
        SpannableString spanStr = EmoticonUtils.replaceEmoticons(mContext, PushContent);

        // 处理消息内的微信高亮加复制
        if(!TextUtils.isEmpty(Wechat)){
            // The search runs on the text after emoticon replacement, and only the first
            // occurrence gets the span.
            int fIndex = spanStr.toString().indexOf(Wechat);
            if(fIndex >= 0){
                // Example: in "add me: abc123", "abc123" starts at index 8, so the span covers
                // indices 8 to 14.
                int lIndex = fIndex + Wechat.length();
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // The model is non-null here, because Wechat can only be non-empty when it
                        // was read from the model.
                        copy(wechatPushMessageModel.getWechat());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Overrides the link colour with a fixed green on each draw.
                        ds.setColor(Color.parseColor("#55A948"));
                    }
                }, fIndex, lIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // 显示消息
        helper.setText(R.id.message_wechat_text_text, spanStr);

        // 添加长按出菜单
        helper.addOnLongClickListener(R.id.message_wechat_text_text);
    }

    @Override
    protected void convertMessageTypeDefault(MessageDefaultViewHolder helper, MessageHistoryModel item) {
        helper.setText(R.id.text_view, R.string.message_unknown_msg_type);
    }

    @Override
    protected void onItemChildClickMessageText(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onItemChildClickMessageAudio(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Passes the full data list and the position, so the listener can identify the tapped image
     * among all messages.
     */
    @Override
    protected void onItemChildClickMessageImage(BaseQuickAdapter adapter, View view, int position) {
        if (null != getOnMessageHistoryItemOnClickListener()) {
            getOnMessageHistoryItemOnClickListener().onClickImage(adapter.getData(), position);
        }
    }

    @Override
    protected void onItemChildClickMessageVideo(BaseQuickAdapter adapter, View view, int position) {
        if (null != getOnMessageHistoryItemOnClickListener()) {
            getOnMessageHistoryItemOnClickListener().onClickVideo(adapter.getData(), position);
        }
    }

    /**
     * Decodes the product payload again at click time. The listener receives it even when decoding
     * returns null.
     */
    @Override
    protected void onItemChildClickMessageProduct(BaseQuickAdapter adapter, View view, int position) {
        if (null != getOnMessageHistoryItemOnClickListener()) {
            // 获取消息内容
            MessageHistoryModel item = (MessageHistoryModel) adapter.getItem(position);
            if (item == null) {
                return;
            }
            ProductMessageModel productMessageModel = MessageHistoryManager.getProductInfo(item);
            // 调用监听方法
            getOnMessageHistoryItemOnClickListener().onClickProduct(productMessageModel);
        }
    }

    /**
     * Works like the product handler for jade college cards; the listener may receive null.
     */
    @Override
    protected void onItemChildClickMessageJadeCollege(BaseQuickAdapter adapter, View view, int position) {
        if (null != getOnMessageHistoryItemOnClickListener()) {
            // 获取消息内容
            MessageHistoryModel item = (MessageHistoryModel) adapter.getItem(position);
            if (item == null) {
                return;
            }
            JadeCollegeMessageModel jadeCollegeMessageModel = MessageHistoryManager.getJadeCollegeInfo(item);
            // 调用监听方法
            getOnMessageHistoryItemOnClickListener().onClickJadeCollege(jadeCollegeMessageModel);
        }
    }


    @Override
    protected void onItemChildClickMessageOldOrder(BaseQuickAdapter adapter, View view, int position) {
        if (null != getOnMessageHistoryItemOnClickListener()) {
            // 获取消息内容
            MessageHistoryModel item = (MessageHistoryModel) adapter.getItem(position);
            if (item == null) {
                return;
            }
            OldOrderMessageModel oldOrderMessageModel = MessageHistoryManager.getOldOrderInfo(item);
            if (oldOrderMessageModel == null) {
                return;
            }

            if (item.getMessageStatus() == 0) {
                if (view.getId() == R.id.message_order_image) {
                    getOnMessageHistoryItemOnClickListener().onClickOrderImg(oldOrderMessageModel.getOrder_goodlogo());
                }
            } else {
                // Example: for a message with status 1 whose sender session id equals myAccid, a
                // tap on either the centre layout or the image calls onClickOldOrder.
                if (item.getUserInfo() != null && myAccid.equals(item.getUserInfo().getSessionId())) {
                    getOnMessageHistoryItemOnClickListener().onClickOldOrder(oldOrderMessageModel);
                } else {
                    // 点击商品缩略图
                    if (view.getId() == R.id.message_order_image) {
                        getOnMessageHistoryItemOnClickListener().onClickOrderImg(oldOrderMessageModel.getOrder_goodlogo());
                    }
                }
            }
        }
    }

    @Override
    protected void onItemChildClickMessageAuction(BaseQuickAdapter adapter, View view, int position) {
        if (null != getOnMessageHistoryItemOnClickListener()) {
            // 获取消息内容
            MessageHistoryModel item = (MessageHistoryModel) adapter.getItem(position);
            if (item == null) {
                return;
            }
            AuctionMessageModel auctionMessageModel = MessageHistoryManager.getAuctionInfo(item);
            // 调用监听方法
            getOnMessageHistoryItemOnClickListener().onClickAuction(auctionMessageModel);
        }
    }

    @Override
    protected void onItemChildClickMessageSVideo(BaseQuickAdapter adapter, View view, int position) {
        if (null != getOnMessageHistoryItemOnClickListener()) {
            // 获取消息内容
            MessageHistoryModel item = (MessageHistoryModel) adapter.getItem(position);
            if (item == null) {
                return;
            }
            SVideoMessageModel sVideoMessageModel = MessageHistoryManager.getSVideoInfo(item);
            if (sVideoMessageModel == null) {
                return;
            }
            getOnMessageHistoryItemOnClickListener().onClickSVideo(sVideoMessageModel);
        }
    }

    @Override
    protected void onItemChildClickMessageNewOrder(BaseQuickAdapter adapter, View view, int position) {
        if (null != getOnMessageHistoryItemOnClickListener()) {
            // 获取消息内容
            MessageHistoryModel item = (MessageHistoryModel) adapter.getItem(position);
            if (item == null) {
                return;
            }
            OrderMessageModel newOrderInfo = MessageHistoryManager.getNewOrderInfo(item);
            if (newOrderInfo == null) {
                return;
            }

            if (item.getMessageStatus() == 0) {
                if (view.getId() == R.id.message_new_order_image) {
                    getOnMessageHistoryItemOnClickListener().onClickOrderImg(newOrderInfo.getGoodsLogo());
                }
            } else {
                if (item.getUserInfo() != null && myAccid.equals(item.getUserInfo().getSessionId())) {
                    getOnMessageHistoryItemOnClickListener().onClickNewOrder(newOrderInfo);
                } else {
                    // 点击商品缩略图
                    if (view.getId() == R.id.message_new_order_image) {
                        getOnMessageHistoryItemOnClickListener().onClickOrderImg(newOrderInfo.getGoodsLogo());
                    }
                }
            }

        }
    }

    @Override
    protected void onItemChildClickMessageAfterSaleOrder(BaseQuickAdapter adapter, View view, int position) {
        if (null != getOnMessageHistoryItemOnClickListener()) {
            // 获取消息内容
            MessageHistoryModel item = (MessageHistoryModel) adapter.getItem(position);
            if (item == null) {
                return;
            }
            AfterSaleMessageModel afterSaleOrderInfo = MessageHistoryManager.getAfterSaleOrderInfo(item);
            if (afterSaleOrderInfo == null) {
                return;
            }

            if (item.getMessageStatus() == 0) {
                if (view.getId() == R.id.message_after_sale_order_image) {
                    getOnMessageHistoryItemOnClickListener().onClickOrderImg(afterSaleOrderInfo.getGoodsLogo());
                }
            } else {
                if (item.getUserInfo() != null && myAccid.equals(item.getUserInfo().getSessionId())) {
                    getOnMessageHistoryItemOnClickListener().onClickAfterSaleOrder(afterSaleOrderInfo);
                } else {
                    // 点击商品缩略图
                    if (view.getId() == R.id.message_after_sale_order_image) {
                        getOnMessageHistoryItemOnClickListener().onClickOrderImg(afterSaleOrderInfo.getGoodsLogo());
                    }
                }
            }
        }
    }

    @Override
    protected void onItemChildClickMessageWechatPush(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onItemChildClickMessageDefault(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onItemMessageLongClick(BaseQuickAdapter adapter, View view, int position) {

        // Marks the content view through setLongClickTag, but only for the text-row content view.
        if (view instanceof AutoLinkTextView && R.id.message_content_text == view.getId())
            ((AutoLinkTextView) view).setLongClickTag(view.getId(), true);

        // Reads the item directly by position from the data list.
        MessageHistoryModel item = (MessageHistoryModel) adapter.getData().get(position);
        List<String> operation = new ArrayList<>();
        // 文本消息可复制
        if (MessageHistoryManager.getMessageHistoryType(item) == MessageHistoryManager.ITEM_TYPE_RIGHT_TEXT) {
            operation.add(mContext.getResources().getString(R.string.message_copy));
        }
        if (operation.isEmpty()) {
            return;
        }
        // Computes the type again to pick the copy text; for other types copyText stays null, but
        // those types have already returned above.
        int type = MessageHistoryManager.getMessageHistoryType(item);
        String copyText = null;
        if(type == MessageHistoryManager.ITEM_TYPE_RIGHT_TEXT){
            HistoryTextModel textModel = MessageHistoryManager.getHistoryTextModel(item);
            copyText = textModel == null ? "" : textModel.getContent();
        }
        final String finalCopyContence = copyText;

        // The popup is placed at the last touch coordinates recorded by onTouchListener.
        messageLongClick(view, operation, rawX, rawY, (parent, view1, position1, id) -> {
            String selectedOpe = (String) parent.getAdapter().getItem(position1);
            // The choice is matched by comparing the displayed label with the copy string
            // resource. The text is handed to the listener's messageCopy, not to this class's copy
            // method.
            if (mContext.getResources().getString(R.string.message_copy).equals(selectedOpe)) {
                if (null != getOnMessageHistoryItemOnClickListener()) {
                    getOnMessageHistoryItemOnClickListener().messageCopy(finalCopyContence);
                }
            }

        });
    }

    /**
     * Raw screen coordinates of the last touch on any text row, written by onTouchListener and
     * read when the long-press menu opens.
     */
    private float rawX;
    private float rawY;

    /**
     * One instance is shared by every text row. It returns false so the touch still reaches link
     * handling and long-press detection.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rawX = event.getRawX();
            rawY = event.getRawY();
            return false;
        }
    };

    /**
     * Creates a new popup for each long press, attaches the selection callback and shows it at the
     * given screen point.
     */
    private void messageLongClick(View view, List<String> items, float rawX, float rawY, MessagePopWindow.OnItemClickListener onClickListener) {
        MessagePopWindow popWindow = new MessagePopWindow(mContext, items);
        popWindow.setOnItemClickListener(onClickListener);
        popWindow.showPopWindow(view, rawX, rawY);
    }

    /**
     * 给字符串某一部分赋予某种特定的样式
     *
     * @param info       字符串
     * @param designated 某一部分字符串
     */
    private SpannableString getPriceSpan(String info, String designated) {
        // Colours the first occurrence of designated inside info with the msg_intensify colour. A
        // null info gives an empty span, and a null designated gives info unstyled. Example: info
        // "Price: ¥99" with designated "¥99" gives index 7, so indices 7 to 10 are coloured.
        if (info == null) {
            return new SpannableString("");
        } else if (designated == null) {
            return new SpannableString(info);
        } else {
            SpannableString spannable = new SpannableString(info);
            int designatedIndex = info.indexOf(designated);
            int lastIndex = designatedIndex + designated.length();

            ForegroundColorSpan redColor = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.msg_intensify));
            spannable.setSpan(redColor, designatedIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannable;
        }
    }

    /**
     * 获取订单状态
     *
     * @return 订单状态
     */
    private String getStatusName(int status) {
        // Maps a status code to a name by its position in the old-order status array.
        String[] nameArr = mContext.getResources().getStringArray(R.array.message_order_status);
        return nameAt(nameArr, status);
    }

    private String getNewOrderStatusName(int status) {
        String[] nameArr = mContext.getResources().getStringArray(R.array.message_new_order_status);
        return nameAt(nameArr, status);
    }

    private String getAfterSaleOrderStatusName(int status) {
        String[] nameArr = mContext.getResources().getStringArray(R.array.message_after_sale_status);
        return nameAt(nameArr, status);
    }

    /**
     * Returns the entry at index, or "" for a null array or an index outside 0 to length-1.
     * Example: with a 5-entry array, index 2 gives the third entry, while -1 or 5 give "".
     */
    private String nameAt(String[] nameArr, int index) {
        if (nameArr == null || index < 0 || index >= nameArr.length) {
            return "";
        }
        return nameArr[index];
    }

    /**
     * 长按数据保存到粘贴板
     */
    private void copy(String content) {
        // Copies the text to the system clipboard under the label "copy" and shows a success
        // toast; if the clipboard service is unavailable, it returns without copying or showing a
        // toast.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clip = ClipData.newPlainText("copy", content);
        clipboard.setPrimaryClip(clip);
        ToastUtils.shortToast(R.string.message_copy_success);
    }
}
