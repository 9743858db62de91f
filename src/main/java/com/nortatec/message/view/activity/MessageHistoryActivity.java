/*
 * Shows the past messages of one chat session, fetched from the server one page per pull-down and
 * stacked so that older pages appear above newer ones. onCreate reads the session id and nickname
 * from the intent, builds the list and wires the listeners. It then loads the first page. The
 * adapter's click callbacks open image and video previews, route to product, order, course,
 * auction and video screens, or copy text to the clipboard. mCurPage is shared across every
 * loadData call and moves forward only when a page comes back non-empty.
 */
package com.nortatec.message.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.mediafilepreview.MediaFilePreviewManager;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpParams;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.nortatec.message.R;
import com.nortatec.message.adapter.BaseMessageHistoryAdapter;
import com.nortatec.message.adapter.MessageHistoryAdapter;
import com.nortatec.message.bean.AfterSaleMessageModel;
import com.nortatec.message.bean.AuctionMessageModel;
import com.nortatec.message.bean.JadeCollegeMessageModel;
import com.nortatec.message.bean.OldOrderMessageModel;
import com.nortatec.message.bean.OrderMessageModel;
import com.nortatec.message.bean.ProductMessageModel;
import com.nortatec.message.bean.SVideoMessageModel;
import com.nortatec.message.bean.SmallVideoComParams;
import com.nortatec.message.bean.history.HistoryImageModel;
import com.nortatec.message.bean.history.HistoryVideoModel;
import com.nortatec.message.bean.history.MessageHistoryModel;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.manager.MessageHistoryManager;
import com.nortatec.message.view.baseview.BaseMessageActivity;
import com.nortatec.message.view.dialog.ClientInfoDialogFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * @Description : 历史会话
 */
@Route(path = "/Message/History")
public class MessageHistoryActivity extends BaseMessageActivity {
    /**
     * Intent extra keys read in parseIntent. The session id is also sent as userAccId in each
     * request and is passed to the client info dialog.
     */
    private static final String SESSION_ID = "sessionId";
    private static final String CLIENT_NICK_NAME = "clientNickName";
    /**
     * Page size sent with every history request.
     */
    private static final int PAGE_SIZE = 20;

    private String mSessionId = null;
    private String mClientNickName = null;

    //布局
    private SmartRefreshLayout mRefreshLayout = null;
    private RecyclerView mRecyclerView = null;

    //数据
    private MessageHistoryAdapter mAdapter = null;
    /**
     * Handed to the adapter when it is built in initView; created here only if still null.
     */
    private List<MessageHistoryModel> mHistoryDataList = null;
    /**
     * Next page to request, starting at 1. It is never reset, so each pull-down asks for the next
     * older page instead of reloading the first.
     */
    private int mCurPage = 1;

    /**
     * Created on the first tap of the user info menu item and reused on later taps.
     */
    private ClientInfoDialogFragment mClientInfoDialogFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_history);
        setTitle(R.string.message_history_title);

        // Must run before initView and loadData, because the title uses the nickname and the
        // request uses the session id.
        parseIntent();

        initView();

        setListener();

        // Each of the three loadData callbacks dismisses this dialog again.
        showLoadingDialog();
        loadData();
    }

    /**
     * 解析数据
     */
    private void parseIntent() {
        mSessionId = getIntent().getStringExtra(SESSION_ID);
        mClientNickName = getIntent().getStringExtra(CLIENT_NICK_NAME);
    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        // With no nickname, the title keeps the default that onCreate set.
        if (!TextUtils.isEmpty(mClientNickName)) {
            setTitle(getString(R.string.message_history_client_title, mClientNickName));
        }

        mRefreshLayout.setDragRate(0.4f);
        //只允许下拉刷新
        mRefreshLayout.setEnableLoadMore(false);
        if (mHistoryDataList == null) {
            mHistoryDataList = new ArrayList<>();
        }
        // The adapter must exist before setListener, which registers the refresh and click
        // callbacks on it.
        mAdapter = new MessageHistoryAdapter(this, mHistoryDataList);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItem = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(getResources().getDrawable(R.drawable.message_divider_transparent_14));
        mRecyclerView.addItemDecoration(dividerItem);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        // A pull-down requests page mCurPage, which is one past the last non-empty page received.
        mRefreshLayout.setOnRefreshListener(refreshLayout ->
                loadData());
        mAdapter.setOnMessageHistoryItemOnClickListener(new BaseMessageHistoryAdapter.OnMessageHistoryItemOnClickListener<MessageHistoryModel>() {
            @Override
            public void onClickImage(List<MessageHistoryModel> data, int position) {
                // Returns when the list is missing or the position lies past its end.
                if (data == null || data.size() <= position) {
                    return;
                }
                // MessageHistoryManager pulls the image out of the history row; rows without an
                // image URL do nothing.
                HistoryImageModel historyImageModel = MessageHistoryManager.getHistoryImageModel(data.get(position));
                if (historyImageModel == null || TextUtils.isEmpty(historyImageModel.getImageUrl())) {
                    return;
                }
                MediaFilePreviewManager.singleImagePreview(MessageHistoryActivity.this, historyImageModel.getImageUrl());
            }

            @Override
            public void onClickVideo(List<MessageHistoryModel> data, int position) {
                if (data == null || data.size() <= position) {
                    return;
                }
                // The video URL is required; the image URL from the same model is passed as the
                // preview's second argument.
                HistoryVideoModel historyVideoModel = MessageHistoryManager.getHistoryVideoModel(data.get(position));
                if (historyVideoModel == null || TextUtils.isEmpty(historyVideoModel.getVideoUrl())) {
                    return;
                }
                MediaFilePreviewManager.singleVideoPreview(MessageHistoryActivity.this,
                        historyVideoModel.getVideoUrl(),
                        historyVideoModel.getImageUrl());
            }

            @Override
            public void onClickProduct(@Nullable ProductMessageModel messageModel) {
                if (messageModel == null) {
                    return;
                }
                StringBuffer route = new StringBuffer();
                route.append("jadeking://TreasureDetails?");
                route.append("fromp=").append(messageModel.getFromp());
                route.append("&gid=").append(messageModel.getGoodsId());
                route.append("&id=").append(messageModel.getGoodsSn());

                L.i("Message", "product router: " + route.toString());
                ARouterUtils.build(MessageHistoryActivity.this,
                        route.toString());
            }

            @Override
            public void onClickJadeCollege(@Nullable JadeCollegeMessageModel messageModel) {
                if (messageModel == null || TextUtils.isEmpty(messageModel.getUrl())) {
                    return;
                }
                L.i("Message", "jade college router: " + messageModel.getUrl());
                ARouterUtils.build(MessageHistoryActivity.this,
                        messageModel.getUrl());
            }

            @Override
            public void onClickAuction(@Nullable AuctionMessageModel messageModel) {
                if (messageModel == null || TextUtils.isEmpty(messageModel.getUrl())) {
                    return;
                }
                L.i("Message", "action router: " + messageModel.getUrl());
                ARouterUtils.build(MessageHistoryActivity.this, messageModel.getUrl());
            }

            @Override
            public void onClickSVideo(@Nullable SVideoMessageModel messageModel) {
                if (messageModel == null || TextUtils.isEmpty(messageModel.getId())) {
                    return;
                }

                // Extras are attached in onFound, the callback that receives the postcard for this
                // route.
                ARouterUtils.build(MessageHistoryActivity.this, "jadeking://SVideoDetail",
                        new ARouterNavigationCallback() {
                            @Override
                            public void onFound(Postcard postcard) {
                                // The smallVideoCom type sends a single JSON params string. Every
                                // other type sends the id as vId together with isServer set to
                                // true.
                                if ("smallVideoCom".equals(messageModel.getVideoType())) {
                                    SmallVideoComParams params = new SmallVideoComParams();
                                    params.setVideoId(messageModel.getId());
                                    params.setPageType("smallVideoCom");
                                    postcard.withString("params", JSONUtils.toJSONString(params));
                                } else {
                                    postcard.withString("vId", messageModel.getId());
                                    postcard.withBoolean("isServer", true);
                                }
                            }
                        });
            }


            @Override
            public void onClickOldOrder(@Nullable OldOrderMessageModel messageModel) {
                if (messageModel == null) {
                    return;
                }
                // Old and new order messages open the same OrderDetail route and differ only in
                // the getter that supplies the order serial.
                String route = "jadeking://OrderDetail?" + "ordersSn=" + messageModel.getOrder_sn();
                L.i("Message", "old order router :" + route);
                ARouterUtils.build(MessageHistoryActivity.this, route);
            }

            @Override
            public void onClickNewOrder(@Nullable OrderMessageModel newOrderModel) {
                if (newOrderModel == null) {
                    return;
                }

                String route = "jadeking://OrderDetail?" + "ordersSn=" + newOrderModel.getOrdersSn();
                L.i("Message", "order router: " + route);
                ARouterUtils.build(MessageHistoryActivity.this, route);
            }


            @Override
            public void onClickAfterSaleOrder(@Nullable AfterSaleMessageModel afterSaleMessageModel) {
                if (afterSaleMessageModel == null) {
                    return;
                }
                // The after-sale route needs both the order serial and the goods serial.
                String route = "jadeking://AfterSaleDetail" + "?ordersSn=" + afterSaleMessageModel.getOrdersSn() +
                        "&goodsSn=" + afterSaleMessageModel.getGoodsSn();

                L.i("Message", "sale order router: " + route);
                ARouterUtils.build(MessageHistoryActivity.this, route);
            }

            @Override
            public void onClickOrderImg(String imgUrl) {
                if (TextUtils.isEmpty(imgUrl)) {
                    return;
                }

                MediaFilePreviewManager.singleImagePreview(MessageHistoryActivity.this, imgUrl);
            }

            @Override
            public void messageCopy(String copyMessage) {
                copy(copyMessage);
            }
        });
    }

    private void loadData() {
        // The body carries the page number, the page size and the session id as userAccId.
        Map<String, Object> params = new HashMap<>();
        params.put("page", mCurPage);
        params.put("pageSize", PAGE_SIZE);
        params.put("userAccId", mSessionId);
        RequestBody body = HttpParams.getRequestBody(params);
        HttpManager.getInstance()
                .build()
                .create(MessageApiServices.class)
                .queryMessageHistory(body)
                .observe(this, new ResponseLiveDataObserver<List<MessageHistoryModel>>() {
                    @Override
                    protected void onSuccess(String message, List<MessageHistoryModel> body) {
                        dismissLoadingDialog();

                        finishRefreshLayout(true);

                        // A null or empty page leaves mCurPage unchanged, so the next pull asks
                        // for that same page again.
                        if (null != body && !body.isEmpty()) {

                            mCurPage++;
                            // Reversing the batch and inserting it at index 0 puts it above the
                            // rows already shown. Existing [a, b] plus batch [x, y] becomes [y, x,
                            // a, b].
                            Collections.reverse(body);
                            mAdapter.addData(0, body);

                            //滑动到底部
                            if (mRecyclerView.getLayoutManager() != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                // Scrolls to the last row of the new batch, which is position 19
                                // for a full page of 20. On the first load this is the bottom of
                                // the list; on later loads it is the row just above the earlier
                                // content.
                                mRecyclerView.getLayoutManager().scrollToPosition(body.size() - 1);
                            }

                        }

                        // The empty view is shown only when the adapter still has no rows after
                        // this response.
                        if (mAdapter.getData().isEmpty()) {
                            showEmptyView(R.drawable.message_indent,
                                    R.string.message_history_empty, R.string.retry,
                                    false);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissLoadingDialog();
                        finishRefreshLayout(false);
                        // Rows already loaded stay visible after a failure. The error view appears
                        // only when there is nothing to show.
                        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                            showErrorView();
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        dismissLoadingDialog();

                        finishRefreshLayout(false);
                        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                            showErrorView();
                        }
                    }
                });

    }

    /**
     * Called from every callback, so it tolerates a layout that was never found.
     */
    private void finishRefreshLayout(boolean isSuccess) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh(isSuccess);
        }
    }

    @Override
    protected void emptyResultActionClick() {
        // Retrying from the empty view requests the current mCurPage, which is still 1 if nothing
        // has loaded yet.
        showLoadingDialog();
        loadData();
    }

    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service the copy is dropped silently and no toast is shown.
        if (cmb == null) {
            return;
        }
        // The clip is labelled "copy". The success toast follows only after the clip has been set.
        cmb.setPrimaryClip(ClipData.newPlainText("copy", content));
        ToastUtils.shortToast(R.string.message_copy_success);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_mine_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.message_user_info) {
            if (!TextUtils.isEmpty(mSessionId)) {
                // The dialog is built once with the session id and shown again on later taps. With
                // an empty session id nothing opens, but the item is still reported as handled.
                if (mClientInfoDialogFragment == null) {
                    mClientInfoDialogFragment = ClientInfoDialogFragment.newInstance(mSessionId);
                    mClientInfoDialogFragment.show(getSupportFragmentManager(), ClientInfoDialogFragment.TAG);
                } else {
                    mClientInfoDialogFragment.show(getSupportFragmentManager(), ClientInfoDialogFragment.TAG);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
