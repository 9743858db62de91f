/*
 * Pages discount messages from the server into a RecyclerView inside a pull-to-refresh layout.
 * loadData(true) asks for page 1 and replaces the rows; loadData(false) asks for mCurPage and
 * appends. Both report back through finishRecord-style helper finishRefreshLayout so the matching
 * animation stops. Before rows are appended, each message gets a show-time flag by comparing its
 * push time with the message above it. Tapping a row's child view asks the server to mark an
 * unread message read and opens the message's link when it has one.
 */
package com.nortatec.message.view.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpParams;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.message.R;
import com.nortatec.message.adapter.MessageDiscountAdapter;
import com.nortatec.message.bean.MessageModel;
import com.nortatec.message.common.MsgType;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.http.body.MessageListBody;
import com.nortatec.message.util.TimeUtils;
import com.nortatec.message.view.baseview.BaseMessageActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券消息：按页加载，点击标为已读并打开消息的链接。
 */
@Route(path = "/Message/DiscountList")
public class MessageDiscountActivity extends BaseMessageActivity {

    /**
     * Sent as the page size on every request. Page numbers start at 1.
     */
    private static final int PAGE_SIZE = 10;

    private SmartRefreshLayout mRefreshLayout = null;
    private MessageDiscountAdapter mAdapter = null;

    /**
     * Page that the next load-more requests; a successful refresh sets it to 2.
     */
    private int mCurPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_discount);
        setTitle(R.string.message_discount_title);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setEnableLoadMore(true);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new MessageDiscountAdapter(this, R.layout.layout_message_discount_item, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.message_divider_transparent_14));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(mAdapter);

        // A pull-down always restarts from page 1. A pull-up asks for whatever page mCurPage
        // holds.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MessageModel model = mAdapter.getItem(position);
            if (model == null) {
                return;
            }
            // The read request and the link navigation both start here without waiting for each
            // other. The link opens even if marking it read later fails.
            if (model.getIsRead() != 1) {
                readMessage(model);
            }
            if (!TextUtils.isEmpty(model.getNewUrl())) {
                ARouterUtils.build(this, model.getNewUrl());
            }
        });

        // Only the first load and the retry action show the dialog. Pulls rely on the layout's own
        // animation instead.
        showLoadingDialog();
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        MessageListBody body = new MessageListBody();
        body.setMsgCate(0);
        // A refresh asks for page 1 but leaves mCurPage alone until it succeeds, so a failed
        // refresh keeps the old paging position.
        body.setPage(isRefresh ? 1 : mCurPage);
        body.setPageSize(PAGE_SIZE);
        body.setType(MsgType.MSG_TYPE_DISCOUNT);
        HttpManager.getInstance()
                .build()
                .create(MessageApiServices.class)
                .fetchMessages(body)
                .observe(this, new ResponseLiveDataObserver<List<MessageModel>>() {
                    @Override
                    protected void onSuccess(String message, List<MessageModel> data) {
                        dismissLoadingDialog();
                        finishRefreshLayout(isRefresh, true);
                        if (isRefresh) {
                            // Rows are cleared only after a refresh succeeds, so a failed refresh
                            // keeps what is already on screen.
                            mAdapter.clearAllData();
                        }
                        if (data != null && !data.isEmpty()) {
                            // Paging advances only when a page brings data. After a refresh the
                            // next page is 2; after loading page 3 it becomes 4. An empty page
                            // leaves mCurPage unchanged, so the next pull-up asks for the same
                            // page again.
                            mCurPage = isRefresh ? 2 : mCurPage + 1;
                            // a time label above each message pushed apart from the one before
                            for (int i = 0; i < data.size(); i++) {
                                // For i = 0 the previous time is the last row already in the
                                // adapter, or -1 when the adapter is empty (as right after a
                                // refresh clears it). For i > 0 it is the item just before it in
                                // the same page. Example: an empty adapter and times [t0, t1] give
                                // item 0 a label (previous is -1). Item 1 gets one only if
                                // TimeUtils.isDifferentTime(t1, t0) is true.
                                long previous = i > 0 ? data.get(i - 1).getPushTime()
                                        : mAdapter.getData().isEmpty() ? -1 : mAdapter.getData().get(mAdapter.getData().size() - 1).getPushTime();
                                data.get(i).setShowTime(previous < 0 || TimeUtils.isDifferentTime(data.get(i).getPushTime(), previous));
                            }
                            mAdapter.addData(data);
                        } else {
                            // No rows are added, but a refresh may have just cleared the adapter,
                            // so it still needs to redraw.
                            mAdapter.notifyDataSetChanged();
                        }
                        // Checked after adding, so the empty view appears only when no rows remain
                        // at all, such as a refresh whose first page is empty.
                        if (mAdapter.getData().isEmpty()) {
                            showEmptyView(R.drawable.message_indent, R.string.message_no_discount, R.string.retry, false);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissLoadingDialog();
                        finishRefreshLayout(isRefresh, false);
                        // When rows are already shown, a failure only stops the animation. The
                        // error view replaces the list only when it is empty.
                        if (mAdapter.getData().isEmpty()) {
                            showErrorView();
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // Server error codes follow the same path as request failures.
                        onFailure(message);
                    }
                });
    }

    /**
     * isRefresh chooses which animation to stop, matching the kind of request that just ended.
     * isSuccess is passed straight through to the layout.
     */
    private void finishRefreshLayout(boolean isRefresh, boolean isSuccess) {
        if (isRefresh) {
            mRefreshLayout.finishRefresh(isSuccess);
        } else {
            mRefreshLayout.finishLoadMore(isSuccess);
        }
    }

    private void readMessage(MessageModel model) {
        Map<String, Object> params = new HashMap<>();
        // Marks just this one message, sending its id under the key ids.
        params.put("ids", model.getMsgId());
        HttpManager.getInstance()
                .build()
                .create(MessageApiServices.class)
                .readMessage(HttpParams.getRequestBody(params))
                .observe(this, new ResponseLiveDataObserver<Object>() {
                    @Override
                    protected void onSuccess(String message, Object data) {
                        // The model is changed in place only after the server confirms. On failure
                        // isRead stays as it was, so the next tap sends the request again.
                        model.setIsRead(1);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(String message) {
                    }

                    @Override
                    protected void onError(int code, String message) {
                    }
                });
    }

    @Override
    protected void emptyResultActionClick() {
        showLoadingDialog();
        loadData(true);
    }
}
