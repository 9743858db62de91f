package com.nortatec.message.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMMsgDirectionEnum;
import com.nortatec.lib.im.constant.IMMsgStatusEnum;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.player.IMAudioPlayer;
import com.nortatec.message.adapter.delegate.MessageMultiTypeDelegate;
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
import com.nortatec.message.manager.MessageManager;

import java.util.List;

/**
 * Base for the chat session list. Subclasses supply the binding and click handling for each
 * message kind. This class routes view types to holders (MessageMultiTypeDelegate) and child
 * clicks to the matching hook, and keeps the shared audio player and the id of the playing row.
 */
public abstract class BaseMessageAdapter<T extends IMMessageWrapper, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    private MessageMultiTypeDelegate<T, K> messageMultiTypeDelegate;

    private OnMessageListItemOnClickListener<T> onMessageListItemOnClickListener;

    private IMAudioPlayer mAudioPlayer;
    private String playingId;

    public BaseMessageAdapter(List<T> data) {
        super(data);
        // Installed before any binding, since onCreateDefViewHolder and onItemChildClick both
        // consult it.
        messageMultiTypeDelegate = new MessageMultiTypeDelegate<>();
        setMultiTypeDelegate(messageMultiTypeDelegate);

        // The adapter listens to its own child clicks and long clicks; subclasses react through
        // the abstract hooks.
        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The type is recomputed from the data at click time; codes with no case are ignored.
        int messageType = messageMultiTypeDelegate.getDefItemViewType(getData(), position);
        switch (messageType) {
            case MessageManager.TYPE_TEXT:
                onItemChildClickMessageText(adapter, view, position);
                break;
            case MessageManager.TYPE_AUDIO:
                onItemChildClickMessageAudio(adapter, view, position);
                break;
            case MessageManager.TYPE_IMAGE:
                onItemChildClickMessageImage(adapter, view, position);
                break;
            case MessageManager.TYPE_VIDEO:
                onItemChildClickMessageVideo(adapter, view, position);
                break;
            case MessageManager.TYPE_PRODUCT:
                onItemChildClickMessageProduct(adapter, view, position);
                break;
            case MessageManager.TYPE_OLD_ORDER:
                onItemChildClickMessageOldOrder(adapter, view, position);
                break;
            case MessageManager.TYPE_AUCTION:
                onItemChildClickMessageAuction(adapter, view, position);
                break;
            case MessageManager.TYPE_SVIDEO:
                onItemChildClickMessageSVideo(adapter, view, position);
                break;
            case MessageManager.TYPE_NEW_ORDER:
                onItemChildClickMessageOrder(adapter, view, position);
                break;
            case MessageManager.TYPE_AFTER_SALE:
                onItemChildClickMessageAfterSaleOrder(adapter, view, position);
                break;
            case MessageManager.TYPE_JADE_COLLEGE:
                onItemChildClickMessageJadeCollege(adapter, view, position);
                break;
            case MessageManager.TYPE_WECHAT_PUSH:
                onItemChildClickMessageWechatPush(adapter, view, position);
                break;
            case MessageManager.DEFAULT_VIEW_TYPE:
                onItemChildClickMessageDefault(adapter, view, position);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        onItemMessageLongClick(adapter, view, position);
        // Consumed, so no click follows the long press.
        return true;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The holder subclass comes from the delegate by view type; convert() picks the binder
        // by that class.
        int layoutId = mLayoutResId;
        if (messageMultiTypeDelegate != null) {
            layoutId = messageMultiTypeDelegate.getLayoutId(viewType);
        }
        return messageMultiTypeDelegate.getViewHolderByType(viewType, getItemView(layoutId, parent));
    }

    @Override
    protected void convert(BaseViewHolder helper, IMMessageWrapper item) {
        if (helper instanceof MessageTextViewHolder) {
            convertMessageTypeText((MessageTextViewHolder) helper, item);
        } else if (helper instanceof MessageAudioViewHolder) {
            convertMessageTypeAudio((MessageAudioViewHolder) helper, item);
        } else if (helper instanceof MessageImageViewHolder) {
            convertMessageTypeImage((MessageImageViewHolder) helper, item);
        } else if (helper instanceof MessageVideoViewHolder) {
            convertMessageTypeVideo((MessageVideoViewHolder) helper, item);
        } else if (helper instanceof MessageTipViewHolder) {
            convertMessageTypeTip((MessageTipViewHolder) helper, item);
        } else if (helper instanceof MessageTimeViewHolder) {
            convertMessageTypeTime((MessageTimeViewHolder) helper, item);
        } else if (helper instanceof MessageProductViewHolder) {
            convertMessageTypeProduct((MessageProductViewHolder) helper, item);
        } else if (helper instanceof MessageJadeCollegeViewHolder) {
            convertMessageTypeJadeCollege((MessageJadeCollegeViewHolder) helper, item);
        } else if (helper instanceof MessageOldOrderViewHolder) {
            convertMessageTypeOldOrder((MessageOldOrderViewHolder) helper, item);
        } else if (helper instanceof MessageAuctionViewHolder) {
            convertMessageTypeAuction((MessageAuctionViewHolder) helper, item);
        } else if (helper instanceof MessageSVideoViewHolder) {
            convertMessageTypeSVideo((MessageSVideoViewHolder) helper, item);
        } else if (helper instanceof MessageOrderViewHolder) {
            convertMessageTypeOrder((MessageOrderViewHolder) helper, item);
        } else if (helper instanceof MessageAfterSaleViewHolder) {
            convertMessageTypeAfterSaleOrder((MessageAfterSaleViewHolder) helper, item);
        } else if (helper instanceof MessageWechatPushViewHolder) {
            convertMessageTypeWechatPush((MessageWechatPushViewHolder) helper, item);
        } else {
            // The delegate builds a MessageDefaultViewHolder for every other type.
            convertMessageTypeDefault((MessageDefaultViewHolder) helper, item);
        }
    }

    protected abstract void convertMessageTypeText(MessageTextViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeAudio(MessageAudioViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeImage(MessageImageViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeVideo(MessageVideoViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeProduct(MessageProductViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeJadeCollege(MessageJadeCollegeViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeOldOrder(MessageOldOrderViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeAuction(MessageAuctionViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeSVideo(MessageSVideoViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeOrder(MessageOrderViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeAfterSaleOrder(MessageAfterSaleViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeWechatPush(MessageWechatPushViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeTip(MessageTipViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeTime(MessageTimeViewHolder holder, IMMessageWrapper wrapper);

    protected abstract void convertMessageTypeDefault(MessageDefaultViewHolder holder, IMMessageWrapper wrapper);

    /**
     * Called for every long press on a registered child view, whatever the message kind.
     */
    protected abstract void onItemMessageLongClick(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageText(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageImage(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageAudio(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageVideo(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageProduct(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageJadeCollege(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageOldOrder(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageAuction(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageSVideo(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageOrder(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageAfterSaleOrder(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageWechatPush(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageDefault(BaseQuickAdapter adapter, View view, int position);

    /**
     * 是否是自己发出的消息（显示在右侧）
     */
    protected boolean isOutMessage(IMMessageWrapper message) {
        return message != null && message.getDirect() == IMMsgDirectionEnum.Out;
    }

    /**
     * 收到的、还没播放过的语音消息
     */
    protected boolean isUnreadAudioMessage(IMMessageWrapper message) {
        return message != null
                && message.getMsgType() == IMMsgTypeEnum.audio
                && message.getDirect() == IMMsgDirectionEnum.In
                && message.getStatus() != IMMsgStatusEnum.read;
    }

    /**
     * Counts data items only; the header is not included.
     */
    public int getListItemCount() {
        return getData().size();
    }

    public void visibleHeaderLayout() {
        if (getHeaderLayout() != null) {
            getHeaderLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the header's space, so rows do not jump when it shows again.
     */
    public void invisibleHeaderLayout() {
        if (getHeaderLayout() != null) {
            getHeaderLayout().setVisibility(View.INVISIBLE);
        }
    }

    protected IMAudioPlayer getAudioPlayer() {
        // One player, created on first use and shared by all rows.
        if (mAudioPlayer == null) {
            mAudioPlayer = new IMAudioPlayer(mContext);
        }
        return mAudioPlayer;
    }

    public void stopAudioPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
    }

    public String getPlayingId() {
        return playingId;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public void setOnMessageListItemOnClickListener(OnMessageListItemOnClickListener<T> onMessageListItemOnClickListener) {
        this.onMessageListItemOnClickListener = onMessageListItemOnClickListener;
    }

    public OnMessageListItemOnClickListener<T> getOnMessageListItemOnClickListener() {
        return onMessageListItemOnClickListener;
    }

    public interface OnMessageListItemOnClickListener<T> {

        void onClickImage(List<T> data, int position);

        void onClickVideo(List<T> data, int position);

        void onClickProduct(@Nullable ProductMessageModel model);

        void onClickJadeCollege(@Nullable JadeCollegeMessageModel model);

        void onClickOldOrder(@Nullable OldOrderMessageModel model, IMMessageWrapper message);

        void onClickAuction(@Nullable AuctionMessageModel model);

        void onClickSVideo(@Nullable SVideoMessageModel model);

        void onClickOrder(@Nullable OrderMessageModel model, IMMessageWrapper message);

        void onClickAfterSaleOrder(@Nullable AfterSaleMessageModel model, IMMessageWrapper message);

        void messageResend(String messageId);

        void messageCopy(String text);

        void messageRevoke(String messageId);

        void onClickOrderImg(String imgUrl);
    }
}
