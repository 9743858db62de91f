/*
 * Abstract base for a chat-history list adapter, built on BaseQuickAdapter. A
 * MessageHistoryMultiTypeDelegate picks each row's view type and layout, and it also creates the
 * typed view holder for that row. convert then dispatches on the holder's class to one abstract
 * binding method per message kind. Child clicks are routed by view type to per-kind abstract
 * handlers, and long presses go to a single hook. Subclasses share one lazily created
 * IMAudioPlayer and a playingId string. A listener interface, stored here and read back through
 * its getter, lets the host screen react to taps on images, videos, orders, products and similar
 * items.
 */
package com.nortatec.message.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.lib.im.player.IMAudioPlayer;
import com.nortatec.message.adapter.delegate.MessageHistoryMultiTypeDelegate;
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
import com.nortatec.message.bean.history.MessageHistoryModel;
import com.nortatec.message.manager.MessageHistoryManager;

import java.util.List;

public abstract class BaseMessageHistoryAdapter<T extends MessageHistoryModel, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    /**
     * Created in the constructor and never replaced. The same instance answers view-type queries
     * in onItemChildClick and builds holders in onCreateDefViewHolder, so both always agree on a
     * row's kind.
     */
    private MessageHistoryMultiTypeDelegate<T, K> messageMultiTypeDelegate;

    /**
     * Null until setOnMessageHistoryItemOnClickListener is called. This class never invokes it;
     * subclasses reach it through the getter.
     */
    private OnMessageHistoryItemOnClickListener<T> onMessageHistoryItemOnClickListener;

    /**
     * Built on first use by getAudioPlayer; stopAudioPlayer does nothing while it is still null.
     */
    private IMAudioPlayer mAudioPlayer;
    private String playingId;

    /**
     * The delegate is registered before any holder can be created, which onCreateDefViewHolder
     * depends on. The adapter registers itself for child clicks and long clicks, so subclasses
     * only implement the per-kind hooks.
     */
    public BaseMessageHistoryAdapter(List<T> data) {
        super(data);
        messageMultiTypeDelegate = new MessageHistoryMultiTypeDelegate<>();
        setMultiTypeDelegate(messageMultiTypeDelegate);

        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The view type is recomputed from the data list and the click position, not read from the
        // clicked holder. A type with no matching case is silently ignored.
        int messageType = messageMultiTypeDelegate.getDefItemViewType(getData(), position);
        // Each message kind maps to a pair of view types, n and -n
        switch (messageType) {
            case MessageHistoryManager.ITEM_TYPE_LEFT_TEXT:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_TEXT:
                onItemChildClickMessageText(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_AUDIO:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_AUDIO:
                onItemChildClickMessageAudio(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_IMAGE:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_IMAGE:
                onItemChildClickMessageImage(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_VIDEO:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_VIDEO:
                onItemChildClickMessageVideo(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_PRODUCT:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_PRODUCT:
                onItemChildClickMessageProduct(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_JADE_COLLEGE:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_JADE_COLLEGE:
                onItemChildClickMessageJadeCollege(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_NEW_ORDER:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_NEW_ORDER:
                onItemChildClickMessageNewOrder(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_AFTER_SALE:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_AFTER_SALE:
                onItemChildClickMessageAfterSaleOrder(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_OLD_ORDER:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_OLD_ORDER:
                onItemChildClickMessageOldOrder(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_AUCTION:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_AUCTION:
                onItemChildClickMessageAuction(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_SVIDEO:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_SVIDEO:
                onItemChildClickMessageSVideo(adapter, view, position);
                break;
            case MessageHistoryManager.ITEM_TYPE_LEFT_WECHAT_PUSH:
            case MessageHistoryManager.ITEM_TYPE_RIGHT_WECHAT_PUSH:
                onItemChildClickMessageWechatPush(adapter, view, position);
                break;
            case MessageHistoryManager.DEFAULT_VIEW_TYPE:
                onItemChildClickMessageDefault(adapter, view, position);
                break;
        }
    }

    /**
     * Returns true whatever the subclass hook does, so every child long press is reported as
     * handled.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        onItemMessageLongClick(adapter, view, position);
        return true;
    }

    /**
     * The layout starts as the adapter's single mLayoutResId and is replaced by the delegate's
     * layout for this view type. The delegate then wraps the inflated view in a holder class, and
     * that class decides which convert branch binds the row.
     */
    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mLayoutResId;
        if (messageMultiTypeDelegate != null) {
            layoutId = messageMultiTypeDelegate.getLayoutId(viewType);
        }
        return messageMultiTypeDelegate.getViewHolderByType(viewType, getItemView(layoutId, parent));
    }

    /**
     * The first instanceof match wins. Any holder that matches none of the listed classes falls to
     * the last branch and is cast to MessageDefaultViewHolder, so it must be of that class or the
     * cast throws ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder helper, MessageHistoryModel item) {
        if (helper instanceof MessageTextViewHolder) {
            convertMessageTypeText((MessageTextViewHolder) helper, item);
        } else if (helper instanceof MessageAudioViewHolder) {
            convertMessageTypeAudio((MessageAudioViewHolder) helper, item);
        } else if (helper instanceof MessageImageViewHolder) {
            convertMessageTypeImage((MessageImageViewHolder) helper, item);
        } else if (helper instanceof MessageVideoViewHolder) {
            convertMessageTypeVideo((MessageVideoViewHolder) helper, item);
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
            convertMessageTypeNewOrder((MessageOrderViewHolder) helper, item);
        } else if (helper instanceof MessageAfterSaleViewHolder) {
            convertMessageTypeAfterSaleOrder((MessageAfterSaleViewHolder) helper, item);
        } else if (helper instanceof MessageWechatPushViewHolder) {
            convertMessageTypeWechatPush((MessageWechatPushViewHolder) helper, item);
        } else {
            convertMessageTypeDefault((MessageDefaultViewHolder) helper, item);
        }

    }

    /**
     * There is one binding hook per holder class. Each hook receives the item as the base
     * MessageHistoryModel, so an implementation casts to the concrete model it expects.
     */
    protected abstract void convertMessageTypeText(MessageTextViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeAudio(MessageAudioViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeVideo(MessageVideoViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeImage(MessageImageViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeProduct(MessageProductViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeJadeCollege(MessageJadeCollegeViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeOldOrder(MessageOldOrderViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeAuction(MessageAuctionViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeSVideo(MessageSVideoViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeNewOrder(MessageOrderViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeAfterSaleOrder(MessageAfterSaleViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeWechatPush(MessageWechatPushViewHolder holder, MessageHistoryModel item);

    protected abstract void convertMessageTypeDefault(MessageDefaultViewHolder holder, MessageHistoryModel item);

    /**
     * A single hook covers long presses on every message kind, whatever its view type.
     */
    protected abstract void onItemMessageLongClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * These click handlers are called from onItemChildClick, one per left/right pair of view
     * types, with the same adapter, view and position it received.
     */
    protected abstract void onItemChildClickMessageAudio(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageImage(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageVideo(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageProduct(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageJadeCollege(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageSVideo(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageOldOrder(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageAuction(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageNewOrder(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageAfterSaleOrder(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageWechatPush(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageDefault(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClickMessageText(BaseQuickAdapter adapter, View view, int position);

    /**
     * Counts only the data list. BaseQuickAdapter's getItemCount can also include header and
     * footer rows.
     */
    public int getListItemCount() {
        return getData().size();
    }

    /**
     * A header layout exists only if one was added, hence the null check. VISIBLE and INVISIBLE
     * both keep the header's space in the list.
     */
    public void visibleHeaderLayout() {
        if (getHeaderLayout() != null) {
            getHeaderLayout().setVisibility(View.VISIBLE);
        }
    }

    public void invisibleHeaderLayout() {
        if (getHeaderLayout() != null) {
            getHeaderLayout().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first call creates the player with mContext; every later call returns that same
     * instance.
     */
    protected IMAudioPlayer getAudioPlayer() {
        if (mAudioPlayer == null) {
            mAudioPlayer = new IMAudioPlayer(mContext);
        }
        return mAudioPlayer;
    }

    /**
     * Stops playback only if a player was ever created. playingId is left unchanged.
     */
    public void stopAudioPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
    }

    /**
     * The value is stored and returned as is; nothing in this class reads it.
     */
    public String getPlayingId() {
        return playingId;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnMessageHistoryItemOnClickListener(OnMessageHistoryItemOnClickListener<T> onMessageHistoryItemOnClickListener) {
        this.onMessageHistoryItemOnClickListener = onMessageHistoryItemOnClickListener;
    }

    public OnMessageHistoryItemOnClickListener<T> getOnMessageHistoryItemOnClickListener() {
        return onMessageHistoryItemOnClickListener;
    }

    public interface OnMessageHistoryItemOnClickListener<T> {

        void messageCopy(String text);

        void onClickImage(List<T> images, int position);

        void onClickOrderImg(String img);

        void onClickVideo(List<T> videos, int position);

        void onClickNewOrder(@Nullable OrderMessageModel orderBean);

        void onClickAfterSaleOrder(@Nullable AfterSaleMessageModel afterSaleBean);

        void onClickOldOrder(@Nullable OldOrderMessageModel oldOrderBean);

        void onClickProduct(@Nullable ProductMessageModel productBean);

        void onClickAuction(@Nullable AuctionMessageModel auctionMessage);

        void onClickJadeCollege(@Nullable JadeCollegeMessageModel jadeCollege);

        void onClickSVideo(@Nullable SVideoMessageModel svideoBean);
    }
}
