/*
 * Shows the notification list, with pull-down refresh and load-more both enabled. loadData(true)
 * fetches page 1 and replaces the rows; loadData(false) fetches mCurPage and appends. Each batch's
 * rows are flagged for whether to show a time header, by comparing push times with the previous
 * row. Tapping an item marks it read on the server if it is unread, records a statistic and routes
 * to its new-style URL or its converted legacy route. The menu marks all notifications read.
 */
package com.nortatec.message.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpParams;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.utils.ARouterCompatibleUtils;
import com.nortatec.message.R;
import com.nortatec.message.adapter.MessageListAdapter;
import com.nortatec.message.bean.MessageModel;
import com.nortatec.message.common.MsgType;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.http.body.MessageListBody;
import com.nortatec.message.statistics.MessageStatistics;
import com.nortatec.message.util.TimeUtils;
import com.nortatec.message.view.baseview.BaseMessageActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * @Description : 通知列表
 */
@Route(path = "/Message/NoticeList")
public class MessageNotifyActivity extends BaseMessageActivity {

    /**
     * Number of notifications requested per page.
     */
    private static final int PAGE_SIZE = 10;

    //布局
    private SmartRefreshLayout mRefreshLayout = null;
    private RecyclerView mRecyclerView = null;

    private MessageListAdapter mAdapter = null;
    private List<MessageModel> mMessageModelList = null;

    /**
     * Next page for load-more. It becomes 2 after a non-empty refresh and grows by one after each
     * non-empty load-more.
     */
    private int mCurPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        setTitle(R.string.message_notify_title);
        initView();
        setListener();
        showLoadingDialog();
        loadData(true);

    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshLayout.setDragRate(0.4f);
        //刷新、加载更多全部开启
        mRefreshLayout.setEnableLoadMore(true);
        if (mMessageModelList == null) {
            mMessageModelList = new ArrayList<>();
        }
        // The list is shared with the adapter, which also tracks read state through notifyRead and
        // notifyAllRead.
        mAdapter = new MessageListAdapter(this,
                R.layout.layout_message_notify_list_item, mMessageModelList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItem = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(getResources().getDrawable(R.drawable.message_divider_transparent_14));
        mRecyclerView.addItemDecoration(dividerItem);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {

        mRefreshLayout.setOnRefreshListener(refreshLayout ->
                loadData(true));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout ->
                loadData(false));
        // The read request, the statistic and the navigation run in turn without waiting for one
        // another.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MessageModel model = mAdapter.getItem(position);
            if (null == model) {
                return;
            }
            // Only rows whose read flag is not 1 send a read request; routing happens whatever the
            // flag.
            if (model.getIsRead() != 1) {
                readMessage(model);
            }
            MessageStatistics.msgDetailClick(MsgType.MSG_TYPE_NOTIFY, model.getMsgId() + "");

            if (!TextUtils.isEmpty(model.getNewUrl())) {
                L.i("Message", "notify router: " + model.getNewUrl());
                // URLs starting with the notice list route are not followed. Tapping such an item
                // only marks it read and logs the statistic.
                if (!model.getNewUrl().startsWith("jadeking://MessageNoticeList")) {
                    ARouterUtils.build(MessageNotifyActivity.this, model.getNewUrl());
                }

            } else {
                String navigate = model.getNavigate();
                if (TextUtils.isEmpty(navigate)) {
                    return;
                }
                // The legacy navigate name and its JSON params are converted to a route string. An
                // item with neither a new URL nor a navigate value stops after the read request
                // and statistic.
                String newRouter = ARouterCompatibleUtils.transNewRoute(navigate, JSONUtils.toMap(model.getParams()));
                L.i("Message", "RN notify router: " + newRouter);
                ARouterUtils.build(MessageNotifyActivity.this, newRouter);
            }

        });
    }


    private void loadData(boolean isRefresh) {
        // A refresh always starts again from page 1, whatever mCurPage holds.
        final int page = isRefresh ? 1 : mCurPage;
        MessageListBody body = new MessageListBody();
        body.setMsgCate(0);
        body.setPage(page);
        body.setPageSize(PAGE_SIZE);
        body.setType(MsgType.MSG_TYPE_NOTIFY);

        HttpManager.getInstance()
                .build()
                .create(MessageApiServices.class)
                .fetchMessages(body)
                .observe(this, new ResponseLiveDataObserver<List<MessageModel>>() {
                    @Override
                    protected void onSuccess(String message, List<MessageModel> body) {
                        dismissLoadingDialog();
                        finishRefreshLayout(isRefresh, true);
                        // Clearing happens only on a successful refresh, so a failed refresh keeps
                        // the old rows on screen.
                        if (isRefresh) {
                            mAdapter.clearAllData();
                        }
                        if (null != body && !body.isEmpty()) {

                            if (isRefresh) {
                                // After a refresh returns page 1, the next load-more asks for page
                                // 2. Page 3 follows once that returns rows.
                                mCurPage = 2;
                            } else {
                                mCurPage++;
                            }

                            // Each row's showTime comes from TimeUtils.isDifferentTime against the row
                            // before it. The first row of a batch is compared with the last row
                            // already in the adapter, so load-more pages join the list without a
                            // break.
                            for (int i = 0; i < body.size(); i++) {
                                if (0 == i) {
                                    if (mAdapter.getData() != null && !mAdapter.getData().isEmpty()) {
                                        body.get(0).setShowTime(TimeUtils.isDifferentTime(body.get(i).getPushTime(),
                                                mAdapter.getData().get(mAdapter.getData().size() - 1).getPushTime()));
                                    } else {
                                        // When the list is empty before this batch, its first row
                                        // always shows its time.
                                        body.get(0).setShowTime(true);
                                    }
                                } else {
                                    body.get(i).setShowTime(TimeUtils.isDifferentTime(body.get(i).getPushTime(),
                                            body.get(i - 1).getPushTime()));
                                }
                            }
                            mAdapter.addData(body);
                        } else {
                            // An empty or null batch adds nothing and mCurPage stays put. The list
                            // is only redrawn, which after a refresh shows it cleared.
                            mAdapter.notifyDataSetChanged();
                        }
                        // Checked after every success, so both an empty refresh and an empty first
                        // load show the empty view.
                        if (mAdapter.getData().isEmpty()) {
                            showEmptyView(R.drawable.message_indent,
                                    R.string.message_no_notify, R.string.retry,
                                    false);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissLoadingDialog();
                        finishRefreshLayout(isRefresh, false);
                        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                            showErrorView();
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        dismissLoadingDialog();

                        finishRefreshLayout(isRefresh,false);
                        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                            showErrorView();
                        }
                    }
                });

    }

    /**
     * isRefresh picks which indicator to close: the header after a refresh, the footer after a
     * load-more.
     */
    private void finishRefreshLayout(boolean isRefresh, boolean isSuccess) {
        if (mRefreshLayout != null) {
            if (isRefresh) {
                mRefreshLayout.finishRefresh(isSuccess);
            } else {
                mRefreshLayout.finishLoadMore(isSuccess);
            }
        }
    }

    @Override
    protected void emptyResultActionClick() {
        showLoadingDialog();
        loadData(true);
    }

    // 已读消息
    private void readMessage(final MessageModel msgModel) {
        Map<String, Object> params = new HashMap<>();
        // Only this one message id is sent under "ids".
        params.put("ids", msgModel.getMsgId());
        RequestBody body = HttpParams.getRequestBody(params);
        HttpManager.getInstance()
                .build()
                .create(MessageApiServices.class)
                .readMessage(body)
                .observe(this, new ResponseLiveDataObserver<Object>() {
                    @Override
                    protected void onSuccess(String message, Object body) {
                        // The row is updated locally only after the server accepts. On failure or
                        // error the row stays unread.
                        mAdapter.notifyRead(msgModel);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_all_read_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.all_read) {
            readAllMessage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void readAllMessage() {
        // No request is sent while the list is empty.
        if (mAdapter != null && mAdapter.getData() != null && !mAdapter.getData().isEmpty()) {


            Map<String, Object> params = new HashMap<>();
            // Marks every notification of the notify type as read, including pages not yet loaded.
            params.put("type", MsgType.MSG_TYPE_NOTIFY);
            RequestBody body = HttpParams.getRequestBody(params);
            HttpManager.getInstance()
                    .build()
                    .create(MessageApiServices.class)
                    .readMessageAll(body).observe(this, new ResponseLiveDataObserver<Object>() {
                @Override
                protected void onSuccess(String message, Object body) {
                    if (mAdapter != null) {
                        // Updates the loaded rows and then shows a confirmation toast; failures
                        // are ignored without any message.
                        mAdapter.notifyAllRead();
                    }
                    ToastUtils.shortToast(R.string.message_all_read);
                }

                @Override
                protected void onFailure(String message) {
                }

                @Override
                protected void onError(int code, String message) {

                }
            });

        }
    }
}
