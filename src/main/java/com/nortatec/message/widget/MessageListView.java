/*
 * Hosts a chat conversation as a vertically scrolling list. init builds the layout manager and
 * adapter, wires a pull-to-load header that pages older messages in from the local store, and
 * routes item clicks to detail pages, media viewers, resend, copy and revoke. New messages come
 * through addMessage and addData, which insert a time separator whenever the gap to the previous
 * item reaches five minutes. History pages get the same separators from transMessageListWithTime
 * before addTopData prepends them. The adapter created in init holds the list state, so init has
 * to run before any method that uses the adapter without a null check.
 */
package com.nortatec.message.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.NetworkUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.callback.IMRequestCallback;
import com.nortatec.lib.im.constant.IMMsgStatusEnum;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.constant.IMQueryDirectionEnum;
import com.nortatec.lib.im.helper.IMMessageHelper;
import com.nortatec.lib.im.model.IMUserInfo;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.lib.mediafilepreview.MediaFilePreviewManager;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.nortatec.message.R;
import com.nortatec.message.adapter.BaseMessageAdapter;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.bean.AfterSaleMessageModel;
import com.nortatec.message.bean.AuctionMessageModel;
import com.nortatec.message.bean.JadeCollegeMessageModel;
import com.nortatec.message.bean.OldOrderMessageModel;
import com.nortatec.message.bean.OrderMessageModel;
import com.nortatec.message.bean.ProductMessageModel;
import com.nortatec.message.bean.SVideoMessageModel;
import com.nortatec.message.bean.SmallVideoComParams;
import com.nortatec.message.manager.MessageManager;
import com.nortatec.message.nim.IMMessageFactory;
import com.nortatec.message.statistics.MessageStatistics;
import com.nortatec.message.util.TimeUtils;
import com.nortatec.message.view.activity.MessageOriginalMediaActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MessageListView extends RecyclerView {

    private static final String TAG = "message";

    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000). Two neighbouring messages at least
     * this far apart get a time separator between them.
     */
    private static final long TIME_INTERVAL = 5 * 60 * 1000L;

    private static final double FLING_SCALE = 0.6;        //fling速度因子

    private SessionMessageListAdapter messageListAdapter;

    /**
     * Backing list handed to the adapter in init. After that, items are read and changed through
     * the adapter rather than through this field.
     */
    private List<IMMessageWrapper> data = new ArrayList<>();

    /**
     * Page size for history. Up-fetch is skipped while the list holds fewer than this many items.
     */
    private int PAGE_SIZE = 30;

    /**
     * Queries ask for one more than a page. A full 31 results means older messages remain, and the
     * extra oldest one is dropped after it has been used to measure the first time gap.
     */
    private int QUERY_PAGE_SIZE = PAGE_SIZE + 1;

    public MessageListView(Context context) {
        this(context, null);
    }

    public MessageListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only the vertical velocity is damped: a 5000 px/s swipe is flung at 3000 px/s, while
        // horizontal velocity passes through unchanged.
        return super.fling(velocityX, (int) (FLING_SCALE * velocityY));
    }

    public void init(IMUserInfo anchor, boolean isCustomer) {
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Items are laid out from the top, so reaching the newest item relies on the explicit
        // doScrollToBottom calls.
        layoutManager.setStackFromEnd(false);

        setLayoutManager(layoutManager);

        MessageListView.this.requestDisallowInterceptTouchEvent(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // When the bottom edge moves by more than 50 dp, the list jumps to its last item. The
            // scroll is posted with a 10 ms delay, so it runs after this layout callback returns
            // rather than inside it.
            if (Math.abs(bottom - oldBottom) > DensityUtils.dp2px(getContext(), 50)) {
                postDelayed(() -> this.doScrollToBottom(), 10);
            }
        });

        messageListAdapter = new SessionMessageListAdapter(getContext(), data, anchor, isCustomer);
        setAdapter(messageListAdapter);
        messageListAdapter.bindToRecyclerView(this);
        // This header is the loading indicator for history fetches; it is hidden until
        // initHistoryMessage shows it.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_message_type_fetch, null);
        messageListAdapter.addHeaderView(headerView);
        messageListAdapter.invisibleHeaderLayout();
        messageListAdapter.setUpFetchEnable(true);
        messageListAdapter.setUpFetchListener(() -> {
            // With fewer than PAGE_SIZE items the conversation is treated as fully loaded, so no
            // query runs.
            int count = messageListAdapter.getListItemCount();
            if (count < PAGE_SIZE) {
                return;
            }
            // The anchor is the first real message, skipping time separators, which is the oldest
            // one loaded. If only separators exist the anchor stays null and initHistoryMessage
            // does nothing.
            IMMessageWrapper hisMessage = null;
            for (IMMessageWrapper msg : messageListAdapter.getData()) {
                if (!MessageManager.isTimeMessage(msg)) {
                    hisMessage = msg;
                    break;
                }
            }
            initHistoryMessage(hisMessage);
        });

        // item点击事件监听
        messageListAdapter.setOnMessageListItemOnClickListener(new BaseMessageAdapter.OnMessageListItemOnClickListener<IMMessageWrapper>() {
            @Override
            public void onClickImage(List<IMMessageWrapper> data, int position) {
                // The viewer gets the tapped item's session and uuid, plus the time of the first
                // non-separator item in the list. It falls back to the first item when every entry
                // is a separator.
                IMMessageWrapper clickTarget = data.get(position);
                IMMessageWrapper startTarget = null;
                for (IMMessageWrapper message : data) {
                    if (!MessageManager.isTimeMessage(message)) {
                        startTarget = message;
                        break;
                    }
                }
                if (startTarget == null) {
                    startTarget = data.get(0);
                }

                MessageOriginalMediaActivity.start(getContext(), clickTarget.getSessionId(), startTarget.getTime(), clickTarget.getUuid());
            }

            @Override
            public void onClickVideo(List<IMMessageWrapper> data, int position) {
                // Same start-target lookup as for images, so videos open the same viewer with the
                // same kind of arguments.
                IMMessageWrapper clickTarget = data.get(position);
                IMMessageWrapper startTarget = null;
                for (IMMessageWrapper message : data) {
                    if (!MessageManager.isTimeMessage(message)) {
                        startTarget = message;
                        break;
                    }
                }
                if (startTarget == null) {
                    startTarget = data.get(0);
                }

                MessageOriginalMediaActivity.start(getContext(), clickTarget.getSessionId(), startTarget.getTime(), clickTarget.getUuid());
            }

            @Override
            public void onClickProduct(@Nullable ProductMessageModel model) {
                if (model == null) {
                    return;
                }
                // Builds the product detail deep link from three model fields. After navigation,
                // the goods id is also sent to statistics as a string.
                String url = "jadeking://TreasureDetails?fromp=" + model.getFromp()
                        + "&gid=" + model.getGoodsId()
                        + "&id=" + model.getGoodsSn();
                L.i(TAG, "product router: " + url);
                ARouterUtils.build(getContext(), url);
                MessageStatistics.productCardClick("" + model.getGoodsId());
            }

            @Override
            public void onClickJadeCollege(@Nullable JadeCollegeMessageModel model) {
                // Cards without a URL are ignored; otherwise the URL is routed exactly as given.
                if (model == null || TextUtils.isEmpty(model.getUrl())) {
                    return;
                }
                String url = model.getUrl();
                L.i(TAG, "jade college router: " + url);
                ARouterUtils.build(getContext(), url);
            }

            @Override
            public void onClickOldOrder(@Nullable OldOrderMessageModel model, IMMessageWrapper message) {
                if (model == null) {
                    return;
                }
                // Old-format orders read order_sn, whereas onClickOrder reads ordersSn. Both open
                // the same order detail route.
                String url = "jadeking://OrderDetail?ordersSn=" + model.getOrder_sn();
                L.i(TAG, "old order router :" + url);
                ARouterUtils.build(getContext(), url);
            }

            @Override
            public void onClickAuction(@Nullable AuctionMessageModel model) {
                if (model == null || TextUtils.isEmpty(model.getUrl())) {
                    return;
                }
                String url = model.getUrl();
                L.i(TAG, "action router: " + url);
                ARouterUtils.build(getContext(), url);
            }

            @Override
            public void onClickSVideo(@Nullable SVideoMessageModel model) {
                // Requires a non-empty video id. The extras are attached in onFound, so only once
                // the router has resolved the destination.
                if (model == null || TextUtils.isEmpty(model.getId())) {
                    return;
                }
                String url = "jadeking://SVideoDetail";
                ARouterUtils.build(getContext(), url, new ARouterNavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {
                        // A "smallVideoCom" video gets a single JSON string extra "params" holding
                        // the id and page type. Any other type gets the raw id as "vId" plus
                        // isServer set to true.
                        if ("smallVideoCom".equals(model.getVideoType())) {
                            SmallVideoComParams params = new SmallVideoComParams();
                            params.setVideoId(model.getId());
                            params.setPageType("smallVideoCom");
                            postcard.withString("params", JSONUtils.toJSONString(params));
                        } else {
                            postcard.withString("vId", model.getId())
                                    .withBoolean("isServer", true);
                        }
                    }
                });
            }

            @Override
            public void onClickOrder(@Nullable OrderMessageModel model, IMMessageWrapper message) {
                if (model == null) {
                    return;
                }

                String url = "jadeking://OrderDetail?ordersSn=" + model.getOrdersSn();
                L.i(TAG, "order router: " + url);
                ARouterUtils.build(getContext(), url);
            }

            @Override
            public void onClickAfterSaleOrder(@Nullable AfterSaleMessageModel model, IMMessageWrapper message) {
                if (model == null) {
                    return;
                }

                // The after-sale route needs both the order number and the goods number in the
                // link.
                String url = "jadeking://AfterSaleDetail?ordersSn=" + model.getOrdersSn()
                        + "&goodsSn=" + model.getGoodsSn();
                L.i(TAG, "sale order router: " + url);
                ARouterUtils.build(getContext(), url);
            }

            @Override
            public void messageResend(String messageId) {
                // The message is looked up by id in the adapter; unknown ids and out-of-range
                // positions leave the list untouched.
                int position = messageListAdapter.getItemIndex(messageId);
                if (position < 0 || position >= messageListAdapter.getData().size()) {
                    return;
                }
                IMMessageWrapper message = messageListAdapter.getItem(position);
                if (message == null) {
                    return;
                }
                message.setStatus(IMMsgStatusEnum.sending);
                boolean isLastItem = false;
                // With 10 items, a failed message at position 9 is already last, so it is just
                // redrawn as sending. At position 4 it is removed, and resendMessage appends it
                // again at the end, possibly behind a new time separator.
                if (position == messageListAdapter.getData().size() - 1) {
                    isLastItem = true;
                }
                if (!isLastItem) {
                    messageListAdapter.deleteItem(position);
                } else {
                    messageListAdapter.notifyDataChange(message);
                }
                resendMessage(message, !isLastItem);
            }

            @Override
            public void messageCopy(String text) {
                copy(text);
            }

            @Override
            public void messageRevoke(String messageId) {
                // The network is checked before the lookup, so an offline user gets a toast and no
                // revoke request is made.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.shortToast(R.string.message_network_not_available);
                    return;
                }

                int position = messageListAdapter.getItemIndex(messageId);
                if (position < 0 || position >= messageListAdapter.getData().size()) {
                    return;
                }
                IMMessageWrapper message = messageListAdapter.getItem(position);
                if (message == null) {
                    return;
                }

                // The item leaves the list only after the revoke callback reports success, inside
                // onRevokeMessage.
                onRevokeMessage(message);
            }

            @Override
            public void onClickOrderImg(String imgUrl) {
                // Empty image URLs are ignored; otherwise a single-image preview opens.
                if (TextUtils.isEmpty(imgUrl)) {
                    return;
                }
                MediaFilePreviewManager.singleImagePreview(getContext(), imgUrl);
            }
        });
    }


    /**
     * Loads the page older than message and prepends it. The header is shown and the adapter
     * flagged as fetching before the query, and both are reset on every path through the callback.
     */
    public void initHistoryMessage(IMMessageWrapper message) {
        if (message == null) {
            return;
        }
        messageListAdapter.setUpFetching(true);
        messageListAdapter.visibleHeaderLayout();

        // Queries older than the anchor for QUERY_PAGE_SIZE results. The callback treats the
        // result as ordered oldest first, with index 0 the oldest.
        IMUtils.queryMessageListEx(message, IMQueryDirectionEnum.QUERY_OLD, QUERY_PAGE_SIZE, true,
                (code, result, exception) -> {
                    // Any code other than 200 is a failed local query: the indicator is hidden and
                    // nothing is added.
                    if (code != 200) {
                        //本地查询失败
                        messageListAdapter.setUpFetching(false);
                        messageListAdapter.invisibleHeaderLayout();
                        return;
                    }
                    boolean hasNoMore = true;

                    if (result == null || result.isEmpty()) {
                        hasNoMore = true;
                    } else {
                        //本地查询成功
                        if (result.size() < QUERY_PAGE_SIZE) {
                            hasNoMore = true;
                        } else {
                            hasNoMore = false;
                        }

                        // Separators go in before the trim, so the gap between the extra oldest
                        // message and the next one is still measured.
                        transMessageListWithTime(result);

                        if (!hasNoMore) {
                            // Drops the extra message. A separator placed right after it stays and
                            // now heads the page.
                            result.remove(0);
                        } else {
                            // At the start of the conversation, the oldest message gets a
                            // separator of its own, because transMessageListWithTime never places
                            // one in front of index 0.
                            IMMessageWrapper firstMessage = result.get(0);
                            result.add(0, IMMessageFactory.createTimeMessage(firstMessage.getSessionId(), TimeUtils.getChatTime(firstMessage.getTime())));
                        }
                    }

                    // Null or empty results still reach addTopData, which ignores them.
                    addTopData(result);
                    messageListAdapter.invisibleHeaderLayout();
                    messageListAdapter.setUpFetching(false);
                });
    }

    public void clearData() {
        // Empties the adapter's list in place and redraws every row.
        messageListAdapter.getData().clear();
        messageListAdapter.notifyDataSetChanged();
    }

    private void doScrollToBottom() {
        // Jumps without animation to the last adapter position.
        scrollToPosition(messageListAdapter.getItemCount() - 1);
    }

    /**
     * Returns true only when the last item is the last visible one and the list is idle. A list
     * still scrolling or flinging counts as not at the bottom.
     */
    private boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前的rv的所有的子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();
        if (visibleItemCount >= 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }

    public void addMessage(IMMessageWrapper message) {
        // The bottom state is read before adding, because the new item raises the item count and
        // would make the check fail.
        boolean isBottom = isVisBottom(this);
        addData(message);
        if (isBottom) {
            doScrollToBottom();
        }
        // Outgoing messages always scroll to the bottom and are handed to IMUtils.sendMessage
        // here, so one call both shows and sends them. Tip messages are only shown, not sent.
        if (IMUtils.isSendMessage(message)) {
            doScrollToBottom();
            if (message.getMsgType() != IMMsgTypeEnum.tip) {
                IMUtils.sendMessage(message, null);
            }
        }
    }

    /**
     * With isAdded true the message is appended again, as messageResend does after removing it
     * from the middle. With false it is already in place. Either way the list scrolls down and the
     * message is sent again.
     */
    public void resendMessage(IMMessageWrapper message, boolean isAdded) {
        if (isAdded) {
            addData(message);
        }
        doScrollToBottom();
        IMUtils.sendMessage(message, null);
    }

    private void messageReceipt(String from, IMMessageWrapper message) {
        // Receipts go out only when IMUtils.shouldHandleReceipt allows it.
        if (IMUtils.shouldHandleReceipt()) {
            IMUtils.sendMessageReceipt(from, message);
        }
    }

    public void addData(IMMessageWrapper message) {
        // The new message is compared with the current last item. When there is none, the
        // reference time is 0, so the gap is far over five minutes and the first message always
        // gets a separator.
        IMMessageWrapper lastMessage = messageListAdapter.getItem(messageListAdapter.getData().size() - 1);
        boolean hasInterval = hasOverInterval(lastMessage != null ? lastMessage.getTime() : 0L, message.getTime());

        if (hasInterval) {
            // The separator carries the new message's time, formatted by TimeUtils.getChatTime,
            // and is added just before the message.
            IMMessageWrapper chatTime = IMMessageFactory.createTimeMessage(message.getSessionId(), TimeUtils.getChatTime(message.getTime()));
            messageListAdapter.addData(chatTime);
        }

        messageListAdapter.addData(message);

        if (IMUtils.isReceivedMessage(message)) {            //收到消息需要发出回执
            messageReceipt(message.getFromAccount(), message);
        }
    }

    /**
     * A history page goes in front of the existing items. Into an empty list it is appended and
     * the view scrolls to the end, so the first page opens on its newest message.
     */
    public void addTopData(List<IMMessageWrapper> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (!messageListAdapter.getData().isEmpty()) {
            messageListAdapter.addData(0, data);
        } else {
            messageListAdapter.addData(data);
            doScrollToBottom();
        }
    }

    /**
     * Walks the list from newest to oldest. Wherever a message is at least five minutes after the
     * one before it, a separator with the newer message's time is inserted between them. For
     * example, times 10:00, 10:02, 10:10 get one separator (10:10), between the last two.
     */
    private void transMessageListWithTime(List<IMMessageWrapper> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (ListIterator<IMMessageWrapper> it = data.listIterator(data.size()); it.hasPrevious(); ) {
            final IMMessageWrapper current = it.previous();
            if (it.hasPrevious()) {
                // previous() has moved the cursor past older, so next() steps back over it to sit
                // between older and current before inserting.
                final IMMessageWrapper older = it.previous();
                boolean needAddChatTime = hasOverInterval(current.getTime(), older.getTime());
                if (needAddChatTime) {
                    IMMessageWrapper timeMessage = IMMessageFactory.createTimeMessage(current.getSessionId(), TimeUtils.getChatTime(current.getTime()));
                    it.next();
                    // add puts the separator right after older and leaves the cursor after it. The
                    // following previous() steps back over the separator, so the next pass reads
                    // older as current.
                    it.add(timeMessage);
                    it.previous();
                } else {
                    // No separator is needed here; next() only restores the cursor so that older
                    // becomes current on the next pass.
                    it.next();
                }
            }

        }
    }

    private boolean hasOverInterval(long now, long last) {
        // abs makes the argument order irrelevant. Messages exactly 300000 ms apart count as over
        // the interval.
        return Math.abs(now - last) >= TIME_INTERVAL;
    }

    /**
     * Removes the item with this uuid. Does nothing before init or when the uuid is not in the
     * list.
     */
    public void deleteItem(String uuid) {
        if (messageListAdapter == null) {
            return;
        }
        int position = messageListAdapter.getItemIndex(uuid);
        if (position < 0 || position >= messageListAdapter.getData().size()) {
            return;
        }
        messageListAdapter.deleteItem(position);
    }

    /**
     * Asks the adapter to redraw the given message; ignored before init.
     */
    public void updateMessage(IMMessageWrapper message) {
        if (messageListAdapter != null) {
            messageListAdapter.notifyDataChange(message);
        }
    }

    /**
     * Hands the adapter the new service account info and redraws every item.
     */
    public void notifyDataSetChange(IMUserInfo customerInfo) {
        if (messageListAdapter != null) {
            messageListAdapter.setCustomerService(customerInfo);
            messageListAdapter.notifyDataSetChanged();
        }
    }

    public void updateVipAvater(boolean isShow) {
        if (messageListAdapter != null) {
            messageListAdapter.updateVipAvatar(isShow);
        }
    }

    public void stopAudioPlayer() {
        // Requires init to have run, because the adapter is used without a null check.
        messageListAdapter.stopAudioPlayer();
    }

    //复制文本
    private void copy(String content) {
        // With no clipboard service, nothing is copied and no toast is shown.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clipData = ClipData.newPlainText("copy", content);
        clipboard.setPrimaryClip(clipData);
        ToastUtils.shortToast(R.string.message_copy_success);
    }

    /**
     * Asks the IM layer to revoke the message. On success, IMMessageHelper is told, with the
     * current user's code from the data bus (empty string when missing), and then the list item is
     * removed by uuid.
     */
    public void onRevokeMessage(IMMessageWrapper message) {
        if (message == null) {
            return;
        }
        IMUtils.revokeMessage(message, new IMRequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                IMMessageHelper.onRevokeMessage(message, DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.USER_CODE, ""));
                deleteItem(message.getUuid());
            }

            @Override
            public void onFailed(int code) {
                // Code 508 shows a separate cannot-revoke toast. Every other failure code, and any
                // exception, shows the generic failure toast.
                if (code == 508) {
                    ToastUtils.shortToast(R.string.message_cannot_revocation);
                } else {
                    ToastUtils.shortToast(R.string.message_revocation_failed);
                }
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.shortToast(R.string.message_revocation_failed);
            }
        });
    }
}
