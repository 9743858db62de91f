/*
 * Binds chat messages (IMMessageWrapper) to rows in a RecyclerView. Each convertMessageType
 * override passes the holder and wrapper to a private init method. That method shows the
 * right-hand layout for outgoing messages or the left-hand one for incoming ones, then fills in
 * avatars, VIP badges, content and send status, and registers clickable child views. Child clicks
 * and long clicks become calls on the listener returned by getOnMessageListItemOnClickListener,
 * and a missing listener turns them into no-ops. Three pieces of state are shared across rows: the
 * last touch point, which places the long-click popup; the playing audio id, which decides which
 * voice icon animates; and the login flags read once in the constructor, which decide the badges.
 */
package com.nortatec.message.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.nortatec.app.imagepicker.imagepicker.ImagePickerMediaFileUtils;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.attachment.IMAudioAttachment;
import com.nortatec.lib.im.attachment.IMFileAttachment;
import com.nortatec.lib.im.attachment.IMImageAttachment;
import com.nortatec.lib.im.attachment.IMVideoAttachment;
import com.nortatec.lib.im.constant.IMAttachStatusEnum;
import com.nortatec.lib.im.constant.IMMsgDirectionEnum;
import com.nortatec.lib.im.constant.IMMsgStatusEnum;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.model.IMUserInfo;
import com.nortatec.lib.im.player.IMAudioPlayer;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.lib.oss.OSSManager;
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
import com.nortatec.message.adapter.viewholder.MessageTimeViewHolder;
import com.nortatec.message.adapter.viewholder.MessageTipViewHolder;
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
import com.nortatec.message.emoji.EmoticonUtils;
import com.nortatec.message.glide.RoundedCornersTransformation;
import com.nortatec.message.manager.MessageManager;
import com.nortatec.message.util.MsgUtils;
import com.nortatec.message.view.popwindow.MessagePopWindow;
import com.nortatec.message.widget.AutoLinkTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The data type is IMMessageWrapper and the holder type is BaseViewHolder. Every typed holder
 * passed to the convert hooks is also handed to initMessageStatus as a BaseViewHolder, so the
 * shared status panel ids are looked up through that base type.
 */
public class SessionMessageListAdapter extends BaseMessageAdapter<IMMessageWrapper, BaseViewHolder> {
    private static final String TAG = "message";

    /**
     * Holds the current user's stored VIP status, read once in the constructor with a default of
     * 0. Only the value 1 makes setRightAvatar show the badge on outgoing messages. It is never
     * re-read, so a change to the stored value shows only in an adapter created afterwards.
     */
    private int mUserVipStatus = 0;

    /**
     * Set once in the constructor from the stored user code. When true, setRightAvatar always
     * hides the badge on the user's own messages, and setLeftAvatar uses mIsVipForChatObj to
     * decide the badge on incoming messages.
     */
    private boolean mIsService = false;//当前登录的用户，是否是客服

    private boolean mIsServiceForChatObj = false;//聊天对像，是否是客服

    /**
     * Starts false and changes only through updateVipAvatar. It matters only when mIsService is
     * true and mIsServiceForChatObj is false.
     */
    private boolean mIsVipForChatObj = false;//聊天对像，是否是vip

    /**
     * Source of the left-hand avatar URL for every incoming message. When it is null,
     * getSessionUserAvatar returns an empty string and the avatar ImageView is given
     * mAvatarDrawable as its error image.
     */
    private IMUserInfo mCustomerService;
    /**
     * 获取用户焦点，即屏幕落点rawX，rawY
     */
    private float rawX;
    /**
     * Written on every touch event reaching a view that carries onTouchListener, and read later by
     * onItemMessageLongClick. One pair serves all rows, so it holds whichever bubble was touched
     * last.
     */
    private float rawY;
    /**
     * Pixel sizes are fixed at construction from dp values. imageWidth (86 dp) is the frame width
     * for portrait media and imageHeight (154 dp) is the frame width for all other media. Either
     * way, the height is then derived from the aspect ratio.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * audioMinWidth (42 dp) is the width of a zero-length voice bubble. audioMaxWidth (200 dp) is
     * the extra width added at a duration equal to audioMaxTime.
     */
    private int audioMinWidth;
    private int audioMaxWidth;
    /**
     * Reference duration in milliseconds for scaling voice bubbles. At 60,000 ms the bubble
     * reaches audioMinWidth plus audioMaxWidth.
     */
    private long audioMaxTime;
    /**
     * Used as the Glide error image for both avatar views.
     */
    private Drawable mAvatarDrawable;


    /**
     * Records the screen position of the touch and returns false, so the event is not consumed.
     * Normal click and long-click handling on the same view still runs afterwards.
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
     * Reads the current user's VIP status and user code from DataBusManager once, and converts the
     * fixed dp sizes to pixels for the given context. data is handed to the base adapter.
     * customerService supplies the incoming avatar. isServiceForChatObj disables the badge on
     * incoming messages.
     */
    public SessionMessageListAdapter(Context context, List<IMMessageWrapper> data, IMUserInfo customerService, boolean isServiceForChatObj) {
        super(data);
        mCustomerService = customerService;
        mAvatarDrawable = context.getResources().getDrawable(R.drawable.message_grayscale1);
        imageWidth = DensityUtils.dp2px(context, 86);
        imageHeight = DensityUtils.dp2px(context, 154);
        audioMinWidth = DensityUtils.dp2px(context, 42);
        audioMaxWidth = DensityUtils.dp2px(context, 200);
        // 60 * 1000 ms, one minute.
        audioMaxTime = 60 * 1000;

        mIsVipForChatObj = false;

        mIsServiceForChatObj = isServiceForChatObj;

        mUserVipStatus = DataBusManager.getInstance().getIntData(PrefKeys.UserInfo.USER_VIP_STATUS, 0);

        String userCode = DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.USER_CODE, "");
        // Whether the logged-in account counts as a service account is decided by MsgUtils from
        // the stored user code; an empty code is passed through as it is.
        boolean isService = MsgUtils.isServiceAccount(userCode);
        if(isService){
            mIsService = true;
        }else {
            mIsService = false;
        }
    }

    /**
     * Rebinds every row only when the flag actually changes, because the badge on every incoming
     * row depends on it. Repeated calls with the same value cost nothing.
     */
    public void updateVipAvatar(boolean isVip){
        if(mIsVipForChatObj != isVip){
            mIsVipForChatObj = isVip;
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify the list. Rows already on screen keep the old avatar until they are bound
     * again.
     */
    public void setCustomerService(IMUserInfo customerService){
        mCustomerService = customerService;
    }

    /**
     * Each convertMessageType override only forwards to the matching private init method with the
     * same holder and wrapper. Binding logic lives in those methods.
     */
    @Override
    protected void convertMessageTypeText(MessageTextViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeText(holder, wrapper);
    }

    @Override
    protected void convertMessageTypeAudio(MessageAudioViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeAudio(holder, wrapper);
    }

    @Override
    protected void convertMessageTypeImage(MessageImageViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeImage(holder, wrapper);
    }

    @Override
    protected void convertMessageTypeVideo(MessageVideoViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeVideo(holder, wrapper);
    }

    @Override
    protected void convertMessageTypeProduct(MessageProductViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeProduct(holder, wrapper);
    }

    @Override
    protected void convertMessageTypeJadeCollege(MessageJadeCollegeViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeJadeCollege(holder, wrapper);
    }

    @Override
    protected void convertMessageTypeOldOrder(MessageOldOrderViewHolder helper, IMMessageWrapper wrapper) {
        initMessageTypeOldOrder(helper, wrapper);
    }

    @Override
    protected void convertMessageTypeAuction(MessageAuctionViewHolder helper, IMMessageWrapper wrapper) {
        initMessageTypeAuction(helper, wrapper);
    }

    @Override
    protected void convertMessageTypeSVideo(MessageSVideoViewHolder helper, IMMessageWrapper wrapper) {
        initMessageTypeSVideo(helper, wrapper);
    }

    @Override
    protected void convertMessageTypeOrder(MessageOrderViewHolder helper, IMMessageWrapper wrapper) {
        initMessageTypeOrder(helper, wrapper);
    }

    @Override
    protected void convertMessageTypeAfterSaleOrder(MessageAfterSaleViewHolder helper, IMMessageWrapper wrapper) {
        initMessageTypeAfterSaleOrder(helper, wrapper);
    }

    @Override
    protected void convertMessageTypeWechatPush(MessageWechatPushViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeWechatPush(holder, wrapper);
    }

    @Override
    protected void convertMessageTypeTip(MessageTipViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeTip(holder, wrapper);
    }

    @Override
    protected void convertMessageTypeTime(MessageTimeViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeTime(holder, wrapper);
    }

    @Override
    protected void convertMessageTypeDefault(MessageDefaultViewHolder holder, IMMessageWrapper wrapper) {
        initMessageTypeDefault(holder, wrapper);
    }

    /**
     * Text bubbles register only a long-click listener, so a child click has nothing to do here.
     * Links inside the text are routed by the AutoLinkTextView callback set in
     * initMessageTypeText.
     */
    @Override
    protected void onItemChildClickMessageText(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Passes the whole data list and the clicked position, so the listener can work out the image
     * from the list itself.
     */
    @Override
    protected void onItemChildClickMessageImage(BaseQuickAdapter adapter, View view, int position) {
        if (getOnMessageListItemOnClickListener() != null) {
            getOnMessageListItemOnClickListener().onClickImage(adapter.getData(), position);
        }
    }

    @Override
    protected void onItemChildClickMessageAudio(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onItemChildClickMessageVideo(BaseQuickAdapter adapter, View view, int position) {
        if (getOnMessageListItemOnClickListener() != null) {
            getOnMessageListItemOnClickListener().onClickVideo(adapter.getData(), position);
        }
    }

    /**
     * The product model is resolved from the wrapper at click time and may be null. It is
     * forwarded unchecked, unlike in the order handlers below.
     */
    @Override
    protected void onItemChildClickMessageProduct(BaseQuickAdapter adapter, View view, int position) {
        if (getOnMessageListItemOnClickListener() != null) {
            IMMessageWrapper itemData = (IMMessageWrapper) adapter.getItem(position);
            if (itemData == null) {
                return;
            }
            ProductMessageModel productMessageModel = MessageManager.getProductInfo(itemData);
            getOnMessageListItemOnClickListener().onClickProduct(productMessageModel);
        }
    }

    @Override
    protected void onItemChildClickMessageJadeCollege(BaseQuickAdapter adapter, View view, int position) {
        if (getOnMessageListItemOnClickListener() != null) {
            IMMessageWrapper itemData = (IMMessageWrapper) adapter.getItem(position);
            if (itemData == null) {
                return;
            }
            JadeCollegeMessageModel jadeCollegeMessageModel = MessageManager.getJadeCollegeInfo(itemData);
            getOnMessageListItemOnClickListener().onClickJadeCollege(jadeCollegeMessageModel);
        }
    }

    /**
     * For a message this user sent, any registered child click opens the order with both model and
     * wrapper. For a received message, only the two goods-image ids open the image, using the
     * model's goods logo URL. A null item or a null model ends the call silently.
     */
    @Override
    protected void onItemChildClickMessageOldOrder(BaseQuickAdapter adapter, View view, int position) {
        if (getOnMessageListItemOnClickListener() != null) {
            IMMessageWrapper itemData = (IMMessageWrapper) adapter.getItem(position);
            if (itemData == null) {
                return;
            }
            OldOrderMessageModel oldOrderMessageModel = MessageManager.getOldOrderInfo(itemData);
            if (oldOrderMessageModel == null) {
                return;
            }
            if (IMUtils.isSendMessage(itemData)) {
                getOnMessageListItemOnClickListener().onClickOldOrder(oldOrderMessageModel, itemData);
            } else {
                if (view.getId() == R.id.message_order_left_image
                        || view.getId() == R.id.message_order_right_image) {
                    getOnMessageListItemOnClickListener().onClickOrderImg(oldOrderMessageModel.getOrder_goodlogo());
                }
            }

        }
    }

    @Override
    protected void onItemChildClickMessageAuction(BaseQuickAdapter adapter, View view, int position) {
        if (getOnMessageListItemOnClickListener() != null) {
            IMMessageWrapper itemData = (IMMessageWrapper) adapter.getItem(position);
            if (itemData == null) {
                return;
            }
            AuctionMessageModel auctionMessageModel = MessageManager.getAuctionInfo(itemData);
            getOnMessageListItemOnClickListener().onClickAuction(auctionMessageModel);
        }
    }

    @Override
    protected void onItemChildClickMessageSVideo(BaseQuickAdapter adapter, View view, int position) {
        if (getOnMessageListItemOnClickListener() != null) {
            IMMessageWrapper itemData = (IMMessageWrapper) adapter.getItem(position);
            if (itemData == null) {
                return;
            }
            SVideoMessageModel sVideoMessageModel = MessageManager.getSVideoInfo(itemData);
            getOnMessageListItemOnClickListener().onClickSVideo(sVideoMessageModel);
        }
    }

    /**
     * Same split as the old-order handler: outgoing messages open the order, and incoming ones
     * react only to the left or right goods image by passing getGoodsLogo to onClickOrderImg.
     */
    @Override
    protected void onItemChildClickMessageOrder(BaseQuickAdapter adapter, View view, int position) {
        if (getOnMessageListItemOnClickListener() != null) {
            IMMessageWrapper itemData = (IMMessageWrapper) adapter.getItem(position);
            if (itemData == null) {
                return;
            }
            OrderMessageModel orderMessageModel = MessageManager.getOrderInfo(itemData);
            if (orderMessageModel == null) {
                return;
            }
            if (IMUtils.isSendMessage(itemData)) {
                getOnMessageListItemOnClickListener().onClickOrder(orderMessageModel, itemData);
            } else {
                if (view.getId() == R.id.message_new_order_right_image
                        || view.getId() == R.id.message_new_order_left_image) {
                    getOnMessageListItemOnClickListener().onClickOrderImg(orderMessageModel.getGoodsLogo());
                }
            }
        }
    }

    /**
     * Outgoing after-sale cards call onClickAfterSaleOrder. Incoming cards react only to clicks on
     * their goods image, which pass the goods logo to onClickOrderImg.
     */
    @Override
    protected void onItemChildClickMessageAfterSaleOrder(BaseQuickAdapter adapter, View view, int position) {
        if (getOnMessageListItemOnClickListener() != null) {
            IMMessageWrapper itemData = (IMMessageWrapper) adapter.getItem(position);
            if (itemData == null) {
                return;
            }
            AfterSaleMessageModel afterSaleMessageModel = MessageManager.getAfterSaleOrderInfo(itemData);
            if (afterSaleMessageModel == null) {
                return;
            }
            if (IMUtils.isSendMessage(itemData)) {
                getOnMessageListItemOnClickListener().onClickAfterSaleOrder(afterSaleMessageModel, itemData);
            }else {
                if (view.getId() == R.id.message_after_sale_order_left_image
                        || view.getId() == R.id.message_after_sale_order_right_image) {
                    getOnMessageListItemOnClickListener().onClickOrderImg(afterSaleMessageModel.getGoodsLogo());
                }
            }
        }
    }

    /**
     * The WeChat id inside push messages is handled by its ClickableSpan in
     * initMessageTypeWechatPush, not by a child click.
     */
    @Override
    protected void onItemChildClickMessageWechatPush(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onItemChildClickMessageDefault(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * 消息长按事件处理.
     */
    @Override
    protected void onItemMessageLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the two text-bubble ids are tagged on their AutoLinkTextView. Other long-pressed
        // views go straight to building the menu.
        if (view instanceof AutoLinkTextView) {
            if (R.id.message_text_right_text == view.getId() || R.id.message_text_left_text == view.getId()) {
                AutoLinkTextView autoLinkTextView = (AutoLinkTextView) view;
                autoLinkTextView.setLongClickTag(view.getId(), true);
            }
        }
        // position indexes getData() directly, so the message is the one bound at that data index.
        IMMessageWrapper msg = (IMMessageWrapper) adapter.getData().get(position);
        List<String> items = new ArrayList<>();
        // Copy is offered only for plain text messages. For example, an image message gets at most
        // the revoke entry.
        if (msg.getMsgType() == IMMsgTypeEnum.text) {
            items.add(mContext.getResources().getString(R.string.message_copy));
        }
        // Revoke depends on enableRevokeButton: a successfully sent outgoing message no older than
        // two minutes.
        if (enableRevokeButton(msg)) {
            items.add(mContext.getResources().getString(R.string.message_revocation));
        }
        // With no menu entries, no popup is shown at all. For example, this happens for an
        // incoming image, or for an outgoing text that is three minutes old and not copyable...
        // rather, for an incoming image or an old outgoing non-text message.
        if (items.isEmpty()) {
            return;
        }
        // Content and uuid are captured now, so the popup acts on the message that was
        // long-pressed even if the list changes before an entry is chosen.
        String copyString = msg.getContent();
        String revokeUuid = msg.getUuid();
        // The popup is placed at the last recorded touch point. The chosen entry is told apart by
        // comparing its label with the same string resources used to build the menu, so both sides
        // must use the same resource ids.
        messageLongClick(view, items, rawX, rawY, (parent, view1, position1, id) -> {
            String item = (String) parent.getAdapter().getItem(position1);
            if (mContext.getResources().getString(R.string.message_copy).equals(item)) {
                if (getOnMessageListItemOnClickListener() != null) {
                    getOnMessageListItemOnClickListener().messageCopy(copyString);
                }
            } else if (mContext.getResources().getString(R.string.message_revocation).equals(item)) {
                if (getOnMessageListItemOnClickListener() != null) {
                    getOnMessageListItemOnClickListener().messageRevoke(revokeUuid);
                }
            }
        });
    }

    /**
     * 不支持类型.
     */
    private void initMessageTypeDefault(@NonNull MessageDefaultViewHolder holder, IMMessageWrapper item) {
        // Fallback for message types without a dedicated layout: shows the fixed unknown-type
        // string instead of any content.
        holder.setText(R.id.text_view, R.string.message_unknown_msg_type);
    }

    /**
     * Text rows follow the pattern used by most types here. Both halves are hidden first, then
     * only the side matching the direction is shown and filled. The send-status panel is set only
     * on the outgoing side.
     */
    private void initMessageTypeText(@NonNull MessageTextViewHolder holder, IMMessageWrapper item) {
        // setGone(id, false) hides a view and setGone(id, true) shows it. Hiding both sides first
        // matters because holders are reused: a row last bound as incoming would otherwise keep
        // its left half visible.
        holder.setGone(R.id.view_message_type_text_left, false);
        holder.setGone(R.id.view_message_type_text_right, false);
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_text_right, true);
            ImageView avatarView = holder.getView(R.id.message_text_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            AutoLinkTextView messageView = holder.getView(R.id.message_text_right_text);
            // Emoticon codes are replaced before link detection. A tapped match is handed to
            // ARouterUtils.build, and an empty match is ignored.
            messageView.setAutolinkText(EmoticonUtils.replaceEmoticons(mContext, item.getContent()), (view, matchedText) -> {
                if (TextUtils.isEmpty(matchedText)) {
                    return;
                }
                ARouterUtils.build(matchedText);
            });
            // The touch listener records rawX and rawY so a later long press can place its popup.
            // The long-click id hands the press to onItemMessageLongClick.
            holder.getView(R.id.message_text_right_text).setOnTouchListener(onTouchListener);
            holder.addOnLongClickListener(R.id.message_text_right_text);
            // The status panel (sending spinner or resend icon) is bound only for outgoing
            // messages.
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_text_left, true);
            ImageView avatarView = holder.getView(R.id.message_text_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            AutoLinkTextView messageView = holder.getView(R.id.message_text_left_text);
            messageView.setAutolinkText(EmoticonUtils.replaceEmoticons(mContext, item.getContent()), (view, matchedText) -> {
                if (TextUtils.isEmpty(matchedText)) {
                    return;
                }
                ARouterUtils.build(matchedText);
            });
            holder.getView(R.id.message_text_left_text).setOnTouchListener(onTouchListener);
            holder.addOnLongClickListener(R.id.message_text_left_text);
        }
    }

    /**
     * Renders push text in which the first occurrence of the WeChat id becomes a colored,
     * clickable span that copies the id to the clipboard. A null model leaves both strings empty,
     * so the text is blank and no span is made.
     */
    private void initMessageTypeWechatPush(@NonNull MessageWechatPushViewHolder holder, IMMessageWrapper item) {
        WechatPushMessageModel wechatPushMessageModel = MessageManager.getWechatPushInfo(item);
        String pushContent = "";
        String wechat = "";
        if (wechatPushMessageModel != null) {
            pushContent = wechatPushMessageModel.getPushContent();
            wechat = wechatPushMessageModel.getWechat();
        }

        holder.setGone(R.id.view_message_type_wechat_push_left, false);
        holder.setGone(R.id.view_message_type_wechat_push_right, false);
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_wechat_push_right, true);
            ImageView avatarView = holder.getView(R.id.message_text_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            SpannableString spannableString = EmoticonUtils.replaceEmoticons(mContext, pushContent);
            if (!TextUtils.isEmpty(wechat)) {
                // indexOf searches the text after emoticon replacement. For example, with push
                // content "add me: abc123" and id "abc123", the start is 8 and the end is 14. An
                // id that is not in the text leaves the content unstyled.
                int wechatIndex = spannableString.toString().indexOf(wechat);
                if(wechatIndex >= 0) {
                    int wechatEndIndex = wechatIndex + wechat.length();
                    // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the span join
                    // it, while text inserted at the end does not.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Copies whatever getWechat returns when the user clicks. The model is
                            // captured by the anonymous class; it is non-null here because wechat
                            // was non-empty only when the model existed.
                            copy(wechatPushMessageModel.getWechat());
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // A fixed color is used for the id; no theme color is involved.
                            ds.setColor(Color.parseColor("#55A948"));
                        }
                    }, wechatIndex, wechatEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // The text is set together with a touch listener and a long-click id, so long-pressing
            // the bubble behaves like long-pressing a text message.
            holder.setText(R.id.message_wechat_text_right_text, spannableString);
            holder.getView(R.id.message_wechat_text_right_text).setOnTouchListener(onTouchListener);
            holder.addOnLongClickListener(R.id.message_wechat_text_right_text);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_wechat_push_left, true);
            ImageView avatarView = holder.getView(R.id.message_text_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            SpannableString spannableString = EmoticonUtils.replaceEmoticons(mContext, pushContent);
            if (!TextUtils.isEmpty(wechat)) {
                int wechatIndex = spannableString.toString().indexOf(wechat);
                if(wechatIndex >= 0) {
                    int wechatEndIndex = wechatIndex + wechat.length();
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            copy(wechatPushMessageModel.getWechat());
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#55A948"));
                        }
                    }, wechatIndex, wechatEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            holder.setText(R.id.message_wechat_text_left_text, spannableString);
            holder.getView(R.id.message_wechat_text_left_text).setOnTouchListener(onTouchListener);
            holder.addOnLongClickListener(R.id.message_wechat_text_left_text);
        }
    }

    /**
     * Copies the text directly to the system clipboard instead of going through the listener's
     * messageCopy. If no clipboard service is available it returns without a toast.
     */
    private void copy(String wechatContent) {
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }
        // The clip label "copy" is only a description. The copied text is wechatContent.
        ClipData clipData = ClipData.newPlainText("copy", wechatContent);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.shortToast(R.string.message_copy_success);
    }

    /**
     * Binds a voice bubble whose width grows with its duration and whose icon animates when this
     * message is the one playing. If the local file is missing and no transfer is under way, the
     * audio is downloaded first.
     */
    private void initMessageTypeAudio(@NonNull MessageAudioViewHolder holder, IMMessageWrapper item) {
        holder.setGone(R.id.view_message_type_audio_left, false);
        holder.setGone(R.id.view_message_type_audio_right, false);
        IMAudioAttachment attachment = item.getAttachment().createAudioAttachment();
        // Duration relative to audioMaxTime. For example, a 30,000 ms clip gives ratio 0.5. The
        // ratio is not capped, so clips longer than 60 s keep growing the bubble.
        float ratio = (float) attachment.getDuration() / audioMaxTime;
        // getPlayingId holds the uuid of the clip now playing, or an empty string after
        // interruption or completion. Only that one row shows the animated icon.
        boolean isPlaying = item.getUuid().equals(getPlayingId());
        // The transferring check prevents a second download from starting each time the row is
        // rebound during a transfer.
        if (TextUtils.isEmpty(attachment.getPath())
                && item.getAttachStatus() != IMAttachStatusEnum.transferring) {
            IMUtils.downloadAttachment(item, true);
        }
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_audio_right, true);
            ImageView avatarView = holder.getView(R.id.message_audio_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            TextView messageView = holder.getView(R.id.message_audio_right_text);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            // Width in pixels is audioMinWidth + ratio * audioMaxWidth. For the 30 s example this
            // is 42 dp + 100 dp, converted to pixels. A 0 ms clip gets just audioMinWidth.
            layoutParams.width = audioMinWidth + (int) (ratio * audioMaxWidth);
            float audioDuration = attachment.getDuration() / 1000.0f;
            // Seconds are rounded up, so 1,200 ms shows as 2'' and 60,000 ms as 60''.
            int duration = (int) Math.ceil(audioDuration);
            holder.setText(R.id.message_audio_right_time, duration + "''");
            LottieAnimationView voice = holder.getView(R.id.message_audio_right_voice);
            initAudioVoice(voice, isPlaying, true);
            messageView.setOnClickListener((DebounceOnClickListener) v -> clickAudioPlay(voice, item, true));
            holder.addOnLongClickListener(R.id.message_audio_right_text);
            messageView.setOnTouchListener(onTouchListener);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_audio_left, true);
            ImageView avatarView = holder.getView(R.id.message_audio_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            TextView messageView = holder.getView(R.id.message_audio_left_text);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            layoutParams.width = audioMinWidth + (int) (ratio * audioMaxWidth);
            float audioDuration = attachment.getDuration() / 1000.0f;
            int duration = (int) Math.ceil(audioDuration);
            holder.setText(R.id.message_audio_left_time, duration + "''");
            // The unread dot is shown only on incoming bubbles, according to isUnreadAudioMessage.
            // It is hidden again as soon as the bubble is tapped, before playback starts.
            holder.setGone(R.id.message_audio_left_un_read, isUnreadAudioMessage(item));
            LottieAnimationView voice = holder.getView(R.id.message_audio_left_voice);
            initAudioVoice(voice, isPlaying, false);
            // The tap hides the dot locally. The stored read status is updated in onPrepared, so a
            // clip that never prepares keeps its read status unchanged.
            messageView.setOnClickListener((DebounceOnClickListener) v -> {
                holder.setGone(R.id.message_audio_left_un_read, false);
                clickAudioPlay(voice, item, false);
            });
            holder.addOnLongClickListener(R.id.message_audio_left_text);
            messageView.setOnTouchListener(onTouchListener);
        }
    }

    /**
     * Toggles playback: tapping the playing clip stops it, and tapping any other clip starts it
     * through the shared audio player. The right flag picks which icon and animation to use when
     * the playback callbacks arrive.
     */
    private void clickAudioPlay(LottieAnimationView voice, IMMessageWrapper item, boolean right) {
        boolean isPlaying = item.getUuid().equals(getPlayingId());
        // Stopping here does not reset the icon or the playing id directly; that is left to the
        // player's callbacks.
        if (isPlaying) {
            getAudioPlayer().stop();
        } else {
            IMFileAttachment attachment = item.getAttachment().createAudioAttachment();
            // Starts playing from the attachment's local path. The animated view is passed in so
            // the callbacks receive it as v and update that same view.
            getAudioPlayer().start(voice, attachment.getPath(), new IMAudioPlayer.OnAudioPlayListener() {
                @Override
                public void onPrepared(View v) {
                    // Only on prepare does the row become the playing one. This order means the
                    // icon animates and the id is set just once playback can actually begin.
                    initAudioVoice((LottieAnimationView) v, true, right);
                    setPlayingId(item.getUuid());

                    // 更新为已读状态
                    if (isUnreadAudioMessage(item)) {
                        item.setStatus(IMMsgStatusEnum.read);
                        IMUtils.updateMessageStatus(item);
                    }
                }

                @Override
                public void onInterrupt(View v) {
                    // Interruption and completion both return the icon to its still image and
                    // clear the playing id to an empty string, which matches no uuid.
                    initAudioVoice((LottieAnimationView) v, false, right);
                    setPlayingId("");
                }

                @Override
                public void onError(String errorMsg) {

                }

                @Override
                public void onPlaying(long curPosition) {

                }

                @Override
                public void onCompletion(View v) {
                    initAudioVoice((LottieAnimationView) v, false, right);
                    setPlayingId("");
                }
            });
        }
    }

    /**
     * Shows either a still icon or a looping Lottie animation. The right flag chooses between the
     * outgoing and incoming art in both cases.
     */
    private void initAudioVoice(LottieAnimationView voice, boolean isPlaying, boolean right) {
        if (!isPlaying) {
            voice.cancelAnimation();
            voice.setImageResource(right ? R.drawable.message_voice_chat : R.drawable.message_voice_chat4);
        } else {
            String animationName = right ? "message_voice_right" : "message_voice_left";
            // Builds the asset path "animations/message_voice_right.json" or
            // ".../message_voice_left.json", using File.separator as the path separator.
            String path = "animations" + File.separator + animationName + ".json";
            voice.setAnimation(path);
            voice.setRepeatCount(LottieDrawable.INFINITE);
            voice.playAnimation();
        }
    }

    /**
     * Chooses what image to load and sizes the frame from the attachment's width and height. If no
     * thumbnail exists locally and no transfer is running, it starts a download.
     */
    private void initMessageTypeImage(@NonNull MessageImageViewHolder holder, IMMessageWrapper item) {
        holder.setGone(R.id.view_message_type_image_left, false);
        holder.setGone(R.id.view_message_type_image_right, false);
        IMImageAttachment attachment = item.getAttachment().createImageAttachment();
        String thumbPath = attachment.getThumbPath();
        String url = null;
        // A GIF is loaded from its full path so it can animate; any other image prefers the
        // thumbnail. The GIF check runs only when a full path exists.
        if (!TextUtils.isEmpty(attachment.getPath())) {
            if (ImagePickerMediaFileUtils.isGifFileType(attachment.getExtension())) {
                url = attachment.getPath();
            }
        }
        // Fallback order is GIF path, then thumbnail, then full path. For example, a JPEG with
        // only a full path still loads from that path.
        if (TextUtils.isEmpty(url)) {
            url = thumbPath;
        }
        if (TextUtils.isEmpty(url)) {
            url = attachment.getPath();
        }
        // The download is triggered by a missing thumbnail, not a missing full path. An image with
        // a full path but no thumbnail is still downloaded.
        if (TextUtils.isEmpty(thumbPath)
                && item.getAttachStatus() != IMAttachStatusEnum.transferring) {
            IMUtils.downloadAttachment(item, true);
        }
        // The width/height ratio decides the frame. isPortrait is true when the image is taller
        // than it is wide (ratio below 1). Such images get the narrow width, imageWidth (86 dp);
        // all others get imageHeight (154 dp).
        float ratio = (float) attachment.getWidth() / (float) attachment.getHeight();
        boolean isPortrait = ratio < 1;
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_image_right, true);
            ImageView avatarView = holder.getView(R.id.message_image_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_image_right_image);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = isPortrait ? imageWidth : imageHeight;
            // Height keeps the aspect ratio. For example, 600x800 gives ratio 0.75, so it is
            // portrait, width is imageWidth (86 dp) and height is about 114.7 dp, truncated to
            // whole pixels. A 1600x900 image gives ratio about 1.78, width imageHeight (154 dp)
            // and height about 86.6 dp.
            layoutParams.height = (int) (layoutParams.width / ratio);
            holder.loadImage(mContext, image, url);
            image.setOnTouchListener(onTouchListener);
            holder.addOnClickListener(R.id.message_image_right_image);
            holder.addOnLongClickListener(R.id.message_image_right_image);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_image_left, true);
            ImageView avatarView = holder.getView(R.id.message_image_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_image_left_image);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = isPortrait ? imageWidth : imageHeight;
            layoutParams.height = (int) (layoutParams.width / ratio);
            holder.loadImage(mContext, image, url);
            image.setOnTouchListener(onTouchListener);
            holder.addOnClickListener(R.id.message_image_left_image);
            holder.addOnLongClickListener(R.id.message_image_left_image);
        }
    }

    /**
     * Uses the same frame sizing as images, but always shows a still: the thumbnail, or the video
     * path when no thumbnail exists. Clicking goes to onItemChildClickMessageVideo.
     */
    private void initMessageTypeVideo(@NonNull MessageVideoViewHolder holder, IMMessageWrapper item) {
        holder.setGone(R.id.view_message_type_video_left, false);
        holder.setGone(R.id.view_message_type_video_right, false);
        IMVideoAttachment attachment = item.getAttachment().createVideoAttachment();
        String thumbPath = attachment.getThumbPath();
        if (TextUtils.isEmpty(thumbPath)) {
            thumbPath = attachment.getPath();
        }
        // Unlike the image case, the download is triggered only when both the thumbnail and the
        // path are empty and no transfer is running.
        if (TextUtils.isEmpty(thumbPath)
                && item.getAttachStatus() != IMAttachStatusEnum.transferring) {
            IMUtils.downloadAttachment(item, true);
        }
        float ratio = (float) attachment.getWidth() / (float) attachment.getHeight();
        boolean isPortrait = ratio < 1;
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_video_right, true);
            ImageView avatarView = holder.getView(R.id.message_video_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_video_right_video);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = isPortrait ? imageWidth : imageHeight;
            layoutParams.height = (int) (layoutParams.width / ratio);
            holder.loadImage(mContext, image, thumbPath);
            image.setOnTouchListener(onTouchListener);
            holder.addOnClickListener(R.id.message_video_right_video);
            holder.addOnLongClickListener(R.id.message_video_right_video);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_video_left, true);
            ImageView avatarView = holder.getView(R.id.message_video_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_video_left_video);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = isPortrait ? imageWidth : imageHeight;
            layoutParams.height = (int) (layoutParams.width / ratio);
            holder.loadImage(mContext, image, thumbPath);
            image.setOnTouchListener(onTouchListener);
            holder.addOnClickListener(R.id.message_video_left_video);
            holder.addOnLongClickListener(R.id.message_video_left_video);
        }
    }

    /**
     * Tip and time rows have one layout with no direction, avatar or click handling; they show the
     * message content as it is.
     */
    private void initMessageTypeTip(@NonNull MessageTipViewHolder holder, IMMessageWrapper item) {
        holder.setText(R.id.text_view, item.getContent());
    }

    private void initMessageTypeTime(MessageTimeViewHolder holder, IMMessageWrapper item) {
        holder.setText(R.id.tv_time, item.getContent());
    }

    /**
     * Product card: thumbnail with rounded corners, title, goods number and a highlighted price.
     * Null fields from the model are shown as empty text, and a null model leaves every field
     * empty.
     */
    private void initMessageTypeProduct(@NonNull MessageProductViewHolder holder, IMMessageWrapper item) {
        ProductMessageModel productMessageModel = MessageManager.getProductInfo(item);
        String goodsThumb = "";
        String goodsName = "";
        String goodsSn = "";
        String shopPrice = "";
        if (productMessageModel != null) {
            goodsThumb = productMessageModel.getGoodsThumb();
            goodsName = productMessageModel.getGoodsName();
            goodsSn = productMessageModel.getGoodsSn();
            shopPrice = productMessageModel.getShopPrice();
        }

        holder.setGone(R.id.view_message_type_product_left, false);
        holder.setGone(R.id.view_message_type_product_right, false);
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_product_right, true);
            ImageView avatarView = holder.getView(R.id.message_product_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_product_right_image);
            Glide.with(mContext)
                    .load(goodsThumb)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_product_right_title, goodsName == null ? "" : goodsName);
            holder.setText(R.id.message_product_right_number,
                    mContext.getString(R.string.message_goods_number, goodsSn == null ? "" : goodsSn));
            // The highlighted part is "¥" plus the price, found inside the formatted resource
            // string. For example, a price of 12.00 highlights "¥12.00" wherever the format places
            // it.
            String price = "¥" + (shopPrice == null ? "" : shopPrice);
            String priceText = mContext.getString(R.string.message_goods_price, price);
            holder.setText(R.id.message_product_right_price, getPriceSpan(priceText, price));
            // The whole card is the click target, and it leads to onItemChildClickMessageProduct.
            holder.addOnClickListener(R.id.view_message_type_product_right);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_product_left, true);
            ImageView avatarView = holder.getView(R.id.message_product_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_product_left_image);
            Glide.with(mContext)
                    .load(goodsThumb)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_product_left_title, goodsName == null ? "" : goodsName);
            holder.setText(R.id.message_product_left_number,
                    mContext.getString(R.string.message_goods_number, goodsSn == null ? "" : goodsSn));
            String price = "¥" + (shopPrice == null ? "" : shopPrice);
            String priceText = mContext.getString(R.string.message_goods_price, price);
            holder.setText(R.id.message_product_left_price, getPriceSpan(priceText, price));
            holder.addOnClickListener(R.id.view_message_type_product_left);
        }
    }

    /**
     * Same card layout and rules as the product card. The subtitle is taken from the model's
     * getGoodsSn and the image from getCover.
     */
    private void initMessageTypeJadeCollege(@NonNull MessageJadeCollegeViewHolder holder, IMMessageWrapper item) {

        JadeCollegeMessageModel wrapperMessageModel = MessageManager.getJadeCollegeInfo(item);
        String jadeCollegeItemImage = "";
        String jadeCollegeItemTitle = "";
        String jadeCollegeSubTitle = "";
        String price = "";

        if (wrapperMessageModel != null) {
            jadeCollegeItemImage = wrapperMessageModel.getCover();
            jadeCollegeItemTitle = wrapperMessageModel.getTitle();
            jadeCollegeSubTitle = wrapperMessageModel.getGoodsSn();
            price = wrapperMessageModel.getShopPrice();
        }

        holder.setGone(R.id.view_message_type_jade_college_left, false);
        holder.setGone(R.id.view_message_type_jade_college_right, false);

        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_jade_college_right, true);
            ImageView avatarView = holder.getView(R.id.message_jade_college_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_jade_college_right_image);
            Glide.with(mContext)
                    .load(jadeCollegeItemImage)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_jade_college_right_title, jadeCollegeItemTitle == null ? "" : jadeCollegeItemTitle);
            holder.setText(R.id.message_jade_college_right_number,
                    mContext.getString(R.string.message_goods_number, jadeCollegeSubTitle == null ? "" : jadeCollegeSubTitle));
            String shopPrice = "¥" + (price == null ? "" : price);
            String priceText = mContext.getString(R.string.message_goods_price, shopPrice);
            holder.setText(R.id.message_jade_college_right_price, getPriceSpan(priceText, shopPrice));
            holder.addOnClickListener(R.id.view_message_type_jade_college_right);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_jade_college_left, true);
            ImageView avatarView = holder.getView(R.id.message_jade_college_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_jade_college_left_image);
            Glide.with(mContext)
                    .load(jadeCollegeItemImage)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_jade_college_left_title, jadeCollegeItemTitle == null ? "" : jadeCollegeItemTitle);
            holder.setText(R.id.message_jade_college_left_number,
                    mContext.getString(R.string.message_goods_number, jadeCollegeSubTitle == null ? "" : jadeCollegeSubTitle));
            String shopPrice = "¥" + (price == null ? "" : price);
            String priceText = mContext.getString(R.string.message_goods_price, shopPrice);
            holder.setText(R.id.message_jade_college_left_price, getPriceSpan(priceText, shopPrice));
            holder.addOnClickListener(R.id.view_message_type_jade_college_left);
        }
    }

    /**
     * Legacy order card. The model's fields fill the order number, goods number, price and a
     * status name. The status name comes from getStatusName, which looks up the
     * message_order_status array by orderState.
     */
    private void initMessageTypeOldOrder(@NonNull MessageOldOrderViewHolder holder, IMMessageWrapper item) {
        OldOrderMessageModel oldOrderMessageModel = MessageManager.getOldOrderInfo(item);
        String orderGoodlogo = "";
        String orderSn = "";
        String orderGoodsn = "";
        String orderGoodprice = "";
        int orderState = 0;

        if (oldOrderMessageModel != null) {
            orderGoodlogo = oldOrderMessageModel.getOrder_goodlogo();
            orderSn = oldOrderMessageModel.getOrder_sn();
            orderGoodsn = oldOrderMessageModel.getOrder_goodsn();
            orderGoodprice = oldOrderMessageModel.getOrder_goodprice();
            orderState = oldOrderMessageModel.getOrder_state();
        }

        holder.setGone(R.id.view_message_type_order_left, false);
        holder.setGone(R.id.view_message_type_order_right, false);
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_order_right, true);
            ImageView avatarView = holder.getView(R.id.message_order_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_order_right_image);
            Glide.with(mContext)
                    .load(orderGoodlogo)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_order_right_no,
                    mContext.getString(R.string.message_order_number, orderSn));
            holder.setText(R.id.message_order_right_number,
                    mContext.getString(R.string.message_goods_number, orderGoodsn));
            String price = "¥" + orderGoodprice;
            String priceText = mContext.getString(R.string.message_goods_price, price);
            holder.setText(R.id.message_order_right_price, getPriceSpan(priceText, price));
            // orderState indexes the status array. An index outside the array gives an empty name,
            // as getStatusNameAt returns "" for it.
            String stateText = getStatusName(orderState);
            String stateContent = mContext.getString(R.string.message_order_status, stateText);
            // getPriceSpan is reused for the status line, so the status name is shown in the
            // highlight color inside its label.
            holder.setText(R.id.message_order_right_status, getPriceSpan(stateContent, stateText));
            holder.addOnClickListener(R.id.view_message_type_order_right);
            // Both the card and the goods image are click targets. onItemChildClickMessageOldOrder
            // tells them apart by view id for incoming messages.
            holder.addOnClickListener(R.id.message_order_right_image);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_order_left, true);
            ImageView avatarView = holder.getView(R.id.message_order_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_order_left_image);
            Glide.with(mContext)
                    .load(orderGoodlogo)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_order_left_no,
                    mContext.getString(R.string.message_order_number, orderSn));
            holder.setText(R.id.message_order_left_number,
                    mContext.getString(R.string.message_goods_number, orderGoodsn));
            String price = "¥" + orderGoodprice;
            String priceText = mContext.getString(R.string.message_goods_price, price);
            holder.setText(R.id.message_order_left_price, getPriceSpan(priceText, price));
            String stateText = getStatusName(orderState);
            String stateContent = mContext.getString(R.string.message_order_status, stateText);
            holder.setText(R.id.message_order_left_status, getPriceSpan(stateContent, stateText));
            holder.addOnClickListener(R.id.view_message_type_order_left);
            holder.addOnClickListener(R.id.message_order_left_image);
        }
    }

    /**
     * Auction card: cover, title, auction number and price. It uses the auction string resources,
     * and null fields are shown as empty strings.
     */
    private void initMessageTypeAuction(@NonNull MessageAuctionViewHolder holder, IMMessageWrapper item) {
        AuctionMessageModel auctionMessageModel = MessageManager.getAuctionInfo(item);
        String title = "";
        String cover = "";
        String auctionNo = "";
        String price = "";

        if (auctionMessageModel != null) {
            title = auctionMessageModel.getTitle();
            cover = auctionMessageModel.getCover();
            auctionNo = auctionMessageModel.getAuction_no();
            price = auctionMessageModel.getPrice();
        }

        holder.setGone(R.id.view_message_type_auction_left, false);
        holder.setGone(R.id.view_message_type_auction_right, false);
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_auction_right, true);
            ImageView avatarView = holder.getView(R.id.message_auction_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_auction_right_image);
            Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_auction_right_title, title == null ? "" : title);
            holder.setText(R.id.message_auction_right_number,
                    mContext.getString(R.string.message_auction_number, auctionNo == null ? "" : auctionNo));
            String mprice = "¥" + (price == null ? "" : price);
            String priceText = mContext.getString(R.string.message_auction_price, mprice);
            holder.setText(R.id.message_auction_right_price, getPriceSpan(priceText, mprice));
            holder.addOnClickListener(R.id.view_message_type_auction_right);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_auction_left, true);
            ImageView avatarView = holder.getView(R.id.message_auction_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_auction_left_image);
            Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_auction_left_title, title == null ? "" : title);
            holder.setText(R.id.message_auction_left_number,
                    mContext.getString(R.string.message_auction_number, auctionNo == null ? "" : auctionNo));
            String mprice = "¥" + (price == null ? "" : price);
            String priceText = mContext.getString(R.string.message_auction_price, mprice);
            holder.setText(R.id.message_auction_left_price, getPriceSpan(priceText, mprice));
            holder.addOnClickListener(R.id.view_message_type_auction_left);
        }
    }

    /**
     * Short-video card. The price line is shown only when the model carries a non-empty price. The
     * image is loaded with asBitmap, so only a still frame of the logo is shown.
     */
    private void initMessageTypeSVideo(@NonNull MessageSVideoViewHolder holder, IMMessageWrapper item) {
        SVideoMessageModel sVideoMessageModel = MessageManager.getSVideoInfo(item);
        String title = "";
        String logo = "";
        String price = "";

        if (sVideoMessageModel != null) {
            title = sVideoMessageModel.getTitle();
            logo = sVideoMessageModel.getGoodsLogo();
            price = sVideoMessageModel.getPrice();
            sVideoMessageModel.getType();
        }

        // A null model or an empty price means no goods. For example, price "" hides the price
        // line and gives the title four lines.
        boolean hasGoods = !TextUtils.isEmpty(price);



        holder.setGone(R.id.view_message_type_svideo_left, false);
        holder.setGone(R.id.view_message_type_svideo_right, false);
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_svideo_right, true);
            ImageView avatarView = holder.getView(R.id.message_svideo_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_svideo_right_image);
            Glide.with(mContext)
                    .asBitmap()
                    .load(logo)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            TextView textView = holder.getView(R.id.message_svideo_right_title);
            textView.setText(title == null ? "" : title);
            textView.setLines(hasGoods ? 3 : 4);//有购物车3行，否则4行，美观
            if (hasGoods) {
                holder.setGone(R.id.message_svideo_right_price, true);
                String mprice = "¥" + (price == null ? "" : price);
                String priceText = mContext.getString(R.string.message_svideo_price, mprice);
                holder.setText(R.id.message_svideo_right_price, getPriceSpan(priceText, mprice));
            } else {
                holder.setGone(R.id.message_svideo_right_price, false);
            }
            holder.addOnClickListener(R.id.view_message_type_svideo_right);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_svideo_left, true);
            ImageView avatarView = holder.getView(R.id.message_svideo_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_svideo_left_image);
            Glide.with(mContext)
                    .asBitmap()
                    .load(logo)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            TextView textView = holder.getView(R.id.message_svideo_left_title);
            textView.setText(title == null ? "" : title);
            textView.setLines(hasGoods ? 3 : 4);//有购物车3行，否则4行，美观
            if (hasGoods) {
                holder.setGone(R.id.message_svideo_left_price, true);
                String mprice = "¥" + (price == null ? "" : price);
                String priceText = mContext.getString(R.string.message_svideo_price, mprice);
                holder.setText(R.id.message_svideo_left_price, getPriceSpan(priceText, mprice));
            } else {
                holder.setGone(R.id.message_svideo_left_price, false);
            }
            holder.addOnClickListener(R.id.view_message_type_svideo_left);
        }
    }

    /**
     * Newer order card: total price, goods count and a status name looked up in the
     * message_new_order_status array. The count is highlighted inside its label in the same way as
     * prices.
     */
    private void initMessageTypeOrder(@NonNull MessageOrderViewHolder holder, IMMessageWrapper item) {
        OrderMessageModel orderMessageModel = MessageManager.getOrderInfo(item);
        String orderGoodlogo = "";
        String orderSn = "";
        String allPrice = "";
        String orderCount = "";
        int orderState = 0;

        if (orderMessageModel != null) {
            orderGoodlogo = orderMessageModel.getGoodsLogo();
            orderSn = orderMessageModel.getOrdersSn();
            allPrice = orderMessageModel.getActualPrice();
            orderCount = orderMessageModel.getGoodsCount();
            orderState = orderMessageModel.getOrdersStatus();
        }

        holder.setGone(R.id.view_message_type_new_order_left, false);
        holder.setGone(R.id.view_message_type_new_order_right, false);
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_new_order_right, true);
            ImageView avatarView = holder.getView(R.id.message_new_order_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_new_order_right_image);
            Glide.with(mContext)
                    .load(orderGoodlogo)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_new_order_right_no,
                    mContext.getString(R.string.message_order_number, orderSn));
            String price = "¥" + allPrice;
            String priceText = mContext.getString(R.string.message_new_order_total_price, price);
            holder.setText(R.id.message_new_order_right_price, getPriceSpan(priceText, price));
            String countText = mContext.getString(R.string.message_new_order_goods_count, orderCount);
            // The raw count string is the highlighted part. For example, a count of "3" colors the
            // first "3" found in the formatted label.
            holder.setText(R.id.message_new_order_right_number, getPriceSpan(countText, orderCount));
            String stateText = getNewOrderStatusName(orderState);
            String stateContent = mContext.getString(R.string.message_order_status, stateText);
            holder.setText(R.id.message_new_order_right_status, getPriceSpan(stateContent, stateText));
            holder.addOnClickListener(R.id.view_message_type_new_order_right);
            holder.addOnClickListener(R.id.message_new_order_right_image);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_new_order_left, true);
            ImageView avatarView = holder.getView(R.id.message_new_order_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_new_order_left_image);
            Glide.with(mContext)
                    .load(orderGoodlogo)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_new_order_left_no,
                    mContext.getString(R.string.message_order_number, orderSn));
            String price = "¥" + allPrice;
            String priceText = mContext.getString(R.string.message_new_order_total_price, price);
            holder.setText(R.id.message_new_order_left_price, getPriceSpan(priceText, price));
            String countText = mContext.getString(R.string.message_new_order_goods_count, orderCount);
            holder.setText(R.id.message_new_order_left_number, getPriceSpan(countText, orderCount));
            String stateText = getNewOrderStatusName(orderState);
            String stateContent = mContext.getString(R.string.message_order_status, stateText);
            holder.setText(R.id.message_new_order_left_status, getPriceSpan(stateContent, stateText));
            holder.addOnClickListener(R.id.view_message_type_new_order_left);
            holder.addOnClickListener(R.id.message_new_order_left_image);
        }
    }

    /**
     * After-sale card: refund amount, returned currency amount and refund status. The status name
     * is looked up in the message_after_sale_status array.
     */
    private void initMessageTypeAfterSaleOrder(@NonNull MessageAfterSaleViewHolder holder, IMMessageWrapper item) {
        AfterSaleMessageModel afterSaleMessageModel = MessageManager.getAfterSaleOrderInfo(item);
        String logo = "";
        String ordersSn = "";
        String money = "";
        String coinDeductionApportion = "";
        int refundStatus = 0;

        if (afterSaleMessageModel != null) {
            logo = afterSaleMessageModel.getGoodsLogo();
            ordersSn = afterSaleMessageModel.getOrdersSn();
            money = afterSaleMessageModel.getMoney();
            coinDeductionApportion = afterSaleMessageModel.getCoinDeductionApportion();
            refundStatus = afterSaleMessageModel.getRefundStatus();
        }

        holder.setGone(R.id.view_message_type_after_sale_order_left, false);
        holder.setGone(R.id.view_message_type_after_sale_order_right, false);
        boolean isOutMessage = isOutMessage(item);
        if (isOutMessage) {
            holder.setGone(R.id.view_message_type_after_sale_order_right, true);
            ImageView avatarView = holder.getView(R.id.message_after_sale_order_right_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_right_vip_avatar);
            setRightAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_after_sale_order_right_image);
            Glide.with(mContext)
                    .load(logo)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_after_sale_order_right_no,
                    mContext.getString(R.string.message_order_number, ordersSn));
            String price = "¥" + money;
            String priceText = mContext.getString(R.string.message_after_sale_order_refund_price, price);
            holder.setText(R.id.message_after_sale_order_right_refund_price, getPriceSpan(priceText, price));
            String currencyText = mContext.getString(R.string.message_after_sale_order_return_currency, coinDeductionApportion);
            // The currency amount is highlighted without a "¥" prefix, unlike the refund amount
            // above it.
            holder.setText(R.id.message_after_sale_order_right_return_currency, getPriceSpan(currencyText, coinDeductionApportion));
            String mRefundStatus = getAfterSaleOrderStatusName(refundStatus);
            String stateContent = mContext.getString(R.string.message_order_status, mRefundStatus);
            holder.setText(R.id.message_after_sale_order_right_status, getPriceSpan(stateContent, mRefundStatus));
            holder.addOnClickListener(R.id.view_message_type_after_sale_order_right);
            holder.addOnClickListener(R.id.message_after_sale_order_right_image);
            initMessageStatus(holder, item);
        } else {
            holder.setGone(R.id.view_message_type_after_sale_order_left, true);
            ImageView avatarView = holder.getView(R.id.message_after_sale_order_left_avatar);
            ImageView vipAvatarView = holder.getView(R.id.msg_left_vip_avatar);
            setLeftAvatar(avatarView, vipAvatarView);
            ImageView image = holder.getView(R.id.message_after_sale_order_left_image);
            Glide.with(mContext)
                    .load(logo)
                    .placeholder(R.drawable.message_grayscale1)
                    .error(R.drawable.message_grayscale1)
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(image.getContext(),2)))
                    .into(image);
            holder.setText(R.id.message_after_sale_order_left_no,
                    mContext.getString(R.string.message_order_number, ordersSn));
            String price = "¥" + money;
            String priceText = mContext.getString(R.string.message_after_sale_order_refund_price, price);
            holder.setText(R.id.message_after_sale_order_left_refund_price, getPriceSpan(priceText, price));
            String currencyText = mContext.getString(R.string.message_after_sale_order_return_currency, coinDeductionApportion);
            holder.setText(R.id.message_after_sale_order_left_return_currency, getPriceSpan(currencyText, coinDeductionApportion));
            String mRefundStatus = getAfterSaleOrderStatusName(refundStatus);
            String stateContent = mContext.getString(R.string.message_order_status, mRefundStatus);
            holder.setText(R.id.message_after_sale_order_left_status, getPriceSpan(stateContent, mRefundStatus));
            holder.addOnClickListener(R.id.view_message_type_after_sale_order_left);
            holder.addOnClickListener(R.id.message_after_sale_order_left_image);
        }
    }

    /**
     * Used only for outgoing rows. A failed send shows a tappable resend icon, a sending message
     * shows a progress indicator, and any other status makes the panel invisible.
     */
    private void initMessageStatus(BaseViewHolder holder, IMMessageWrapper item) {
        IMMsgStatusEnum statusEnum = item.getStatus();
        // The uuid is captured when the row is bound, so a tap asks the listener to resend exactly
        // the message shown in this row.
        if (statusEnum == IMMsgStatusEnum.fail) {
            holder.setVisible(R.id.panel_status, true);
            holder.setGone(R.id.iv_send_fail, true);
            holder.setGone(R.id.progress_sending, false);
            String uuid = item.getUuid();
            holder.getView(R.id.iv_send_fail).setOnClickListener((DebounceOnClickListener) v -> {
                if (getOnMessageListItemOnClickListener() != null) {
                    getOnMessageListItemOnClickListener().messageResend(uuid);
                }
            });
        } else if (statusEnum == IMMsgStatusEnum.sending) {
            holder.setVisible(R.id.panel_status, true);
            holder.setGone(R.id.iv_send_fail, false);
            holder.setGone(R.id.progress_sending, true);
        } else {
            // setVisible(false) makes the panel invisible rather than gone, so it keeps its space
            // and the bubble does not shift when the status changes.
            holder.setVisible(R.id.panel_status, false);
        }
    }

    /**
     * Loads the chat partner's avatar, cropped to a circle, then decides its VIP badge. The badge
     * is hidden when the partner is a service account. It is shown only when the current user is a
     * service account and updateVipAvatar has marked the partner as VIP.
     */
    private void setLeftAvatar(ImageView avatarView, ImageView vipAvatarView) {
        Glide.with(mContext).
                load(getSessionUserAvatar())
                .error(mAvatarDrawable)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatarView);
        // Order of checks: the partner being service wins over everything; next, only a service
        // user sees partner VIP status; every other case hides the badge.
        if(mIsServiceForChatObj) {
            //如果聊天对像是客服，永远不展示vip
            vipAvatarView.setVisibility(View.GONE);
        }else if(mIsService) {
            //如果聊天对像是vip用户
            if (mIsVipForChatObj) {
                vipAvatarView.setVisibility(View.VISIBLE);
            } else {
                vipAvatarView.setVisibility(View.GONE);
            }
        }else{
            vipAvatarView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the current user's own avatar. A service account never shows its own badge; any other
     * account shows it only when the stored VIP status equals 1.
     */
    private void setRightAvatar(ImageView avatarView, ImageView vipAvatarView) {
        Glide.with(mContext).
                load(getCurUserAvatar())
                .error(mAvatarDrawable)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatarView);
        if(mIsService){
            vipAvatarView.setVisibility(View.GONE);
        }else {
            if (mUserVipStatus == 1) {
                vipAvatarView.setVisibility(View.VISIBLE);
            } else {
                vipAvatarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the stored avatar key into a full URL through OSSManager. With no customer service
     * info it returns an empty string instead.
     */
    private String getSessionUserAvatar() {
        return mCustomerService != null ? OSSManager.getWholeImageUrl(mCustomerService.getAvatar()) : "";
    }

    /**
     * An empty stored avatar is returned as an empty string without going through OSSManager.
     */
    private String getCurUserAvatar() {
        String url = DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.AVATAR, "");
        if (!TextUtils.isEmpty(url)) {
            url = OSSManager.getWholeImageUrl(url);
        }
        return url;
    }

    /**
     * Removes the message from local chat history first and then from the adapter list. position
     * is an index into getData().
     */
    public void deleteItem(int position) {
        IMUtils.deleteChattingHistory(getData().get(position));
        remove(position);
    }

    /**
     * Scans from the last item backwards, so with duplicate uuids the highest index wins. Returns
     * -1 when nothing matches; TextUtils.equals also matches two nulls.
     */
    public int getItemIndex(String uuid) {
        for (int i = getData().size() - 1; i >= 0; i--) {
            IMMessageWrapper message = getData().get(i);
            if (TextUtils.equals(message.getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies only the new status onto the matching item already in the list; content and other
     * fields are left untouched. Unknown uuids are ignored.
     */
    public void notifyDataChange(IMMessageWrapper message) {
        int index = getItemIndex(message.getUuid());
        if (index >= 0 && index < getData().size()) {
            IMMessageWrapper messageFind = getData().get(index);
            messageFind.setStatus(message.getStatus());
            // RecyclerView positions include header views, so the data index is shifted by the
            // header count. For example, with one header, data index 4 refreshes adapter position
            // 5.
            notifyItemChanged(index + getHeaderLayoutCount());
        }
    }

    /**
     * 消息长按事件处理.
     */
    private void messageLongClick(View view, List<String> items, float touchX, float touchY, MessagePopWindow.OnItemClickListener listener) {
        // A new popup is created on every long press, with the given labels and click listener,
        // and shown at the touch point passed in.
        MessagePopWindow messagePopWindow = new MessagePopWindow(mContext, items);
        messagePopWindow.setOnItemClickListener(listener);
        messagePopWindow.showPopWindow(view, touchX, touchY);
    }

    /**
     * True only for outgoing messages with success status whose age is at most two minutes.
     */
    private boolean enableRevokeButton(IMMessageWrapper message) {
        long messageAge = System.currentTimeMillis() - message.getTime();
        // 2 * 60 * 1000 = 120,000 ms. A message sent 119 s ago can be revoked, and one sent 121 s
        // ago cannot.
        boolean revokeTime = messageAge <= 2 * 60 * 1000;
        return message.getStatus() == IMMsgStatusEnum.success && message.getDirect() == IMMsgDirectionEnum.Out && revokeTime;
    }

    /**
     * Colors the first occurrence of highLightStr inside text with the msg_intensify color. A null
     * text gives an empty span, and a null highlight gives the text uncolored.
     */
    private SpannableString getPriceSpan(String text, String highLightStr) {
        if (text == null) {
            return new SpannableString("");
        }
        if (highLightStr == null) {
            return new SpannableString(text);
        }
        SpannableString ss = new SpannableString(text);
        // Only the first match is colored. For example, if the text were "¥5 of ¥5", only the
        // first "¥5" would change color.
        int startIndex = text.indexOf(highLightStr);
        int len = highLightStr.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,
                R.color.msg_intensify));
        // SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either edge from taking the color.
        ss.setSpan(colorSpan, startIndex, startIndex + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 获取订单旧状态名字.
     */
    private String getStatusName(int id) {
        // The resource array is loaded on every call, so each bound row reads it afresh.
        String[] names = mContext.getResources().getStringArray(R.array.message_order_status);
        return getStatusNameAt(names, id);

    }

    /**
     * 获取新订单状态名字.
     */
    private String getNewOrderStatusName(int id) {
        // Same lookup as getStatusName, but against the new-order status array.
        String[] names = mContext.getResources().getStringArray(R.array.message_new_order_status);
        return getStatusNameAt(names, id);

    }

    /**
     * 获取售后单状态名字.
     */
    private String getAfterSaleOrderStatusName(int id) {
        // Same lookup again, against the after-sale status array, with refundStatus as the index.
        String[] names = mContext.getResources().getStringArray(R.array.message_after_sale_status);
        return getStatusNameAt(names, id);

    }

    /**
     * Returns "" for a null array or an index outside it. For example, with 5 names, ids 0 to 4
     * map to a name, while -1 or 5 give "".
     */
    private String getStatusNameAt(String[] names, int id) {
        if (names == null || id < 0 || id >= names.length) {
            return "";
        }
        return names[id];
    }
}
