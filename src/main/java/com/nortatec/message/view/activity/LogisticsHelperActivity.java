/*
 * Shows the logistics-helper messages as a paged list, with pull-to-refresh, load-more,
 * tap-to-open, long-press delete and a mark-all-read menu action. onCreate builds the views, wires
 * the listeners and starts the first load. loadData asks the message API for one page, starting at
 * the number of items already in the adapter. On success it sets each new item's time-header flag
 * and adds the page to the adapter. Deleting, marking one message read and marking all read each
 * send a request first and change the adapter only when that request succeeds.
 */
package com.nortatec.message.view.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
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
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.message.R;
import com.nortatec.message.adapter.LogisticsHelperAdapter;
import com.nortatec.message.bean.MessageModel;
import com.nortatec.message.common.MsgType;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.util.TimeUtils;
import com.nortatec.message.view.baseview.BaseMessageActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * <p>
 * Summary: 物流助手界面
 */
@Route(path = "/Message/LogisticsHelper")
public class LogisticsHelperActivity extends BaseMessageActivity {
    /**
     * 每页加载的数据
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 下拉刷新/上拉加载更多组件
     */
    private SmartRefreshLayout mRefreshLayout = null;

    /**
     * RecyclerView组件
     */
    private RecyclerView mRecyclerView = null;

    /**
     * 消息适配器
     */
    private LogisticsHelperAdapter mAdapter = null;

    /**
     * 消息列表
     */
    private List<MessageModel> mMessageModelList = null;

    /**
     * initView must run before setListener, because setListener registers listeners on
     * mRefreshLayout and mAdapter, which initView creates. The loading dialog shown here is
     * dismissed in each of loadData's callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_helper);
        setTitle(R.string.message_logistics_helper_title);
        initView();
        setListener();

        showLoadingDialog();
        loadData(true);
    }

    /**
     * <p>Description: 初始化界面</p>
     */
    private void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setDragRate(0.4f);
        mRefreshLayout.setEnableLoadMore(true);
        mRecyclerView = findViewById(R.id.recycler_view);

        // A list is always in place before the adapter is built, so the adapter is never
        // constructed with null.
        if (mMessageModelList == null) {
            mMessageModelList = new ArrayList<>();
        }

        mAdapter = new LogisticsHelperAdapter(this, R.layout.layout_message_logistics_helper_item, mMessageModelList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_divider_transparent_14));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * <p>Description: 设置监听事件</p>
     */
    private void setListener() {
        mRefreshLayout.setOnRefreshListener((refreshLayout) -> loadData(true));
        mRefreshLayout.setOnLoadMoreListener((refreshLayout) -> loadData(false));
        // A tap does two separate things. If the message is not yet read (isRead other than 1), it
        // sends a read request. It also opens the transport page when the message's params parse
        // to a non-empty map.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MessageModel messageModel = mAdapter.getItem(position);
            if (messageModel == null) {
                return;
            }

            if (messageModel.getIsRead() != 1) {
                readMessage(messageModel);
            }

            // If the params give a null or empty map, no navigation happens, but the read request
            // above has already been sent.
            Map<String, Object> paramsMap = JSONUtils.toMap(messageModel.getParams());
            if (paramsMap != null && paramsMap.size() > 0) {
                String transport = ARouterMapping.getInstance().getUrlWithParams("jadeking://GoodsTransport", paramsMap);
                L.i("Message", "logistics helper router: " + transport);
                ARouterUtils.build(this, transport);
            }
        });

        // The dialog cannot be cancelled by touching outside it or pressing back, so only Cancel
        // or Confirm closes it. The long-press position is captured here and used later by both
        // deleteLogisticsMsg and deleteAdapterItem. Returning true consumes the long click.
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            AlertDialog tipDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.prompt)
                    .setMessage(R.string.message_delete_logistics_helper_tips)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        dialog.dismiss();
                        deleteLogisticsMsg(position);
                    })
                    .create();
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.setCancelable(false);
            tipDialog.show();
            return true;
        });
    }

    /**
     * 在集合：mMessageModelList中删除对应的数据
     *
     * @param position 下标
     */
    private void deleteAdapterItem(int position) {
        // This guard skips positions past the end of the list. Such a position can occur if a
        // refresh shrank the list before the delete response arrived.
        if (mMessageModelList == null
                || mMessageModelList.size() <= position) {
            return;
        }
        // The last item has no successor whose header needs fixing, so it is simply removed.
        if (position == (mMessageModelList.size() - 1)) {
            mMessageModelList.remove(position);
        } else {
            // If the removed item carried the time header, the item that moves into its position
            // inherits showTime = true so its group keeps a header. For example, with A(header),
            // B, C, deleting A at 0 puts B at 0 and turns its header on.
            if (mMessageModelList.get(position).isShowTime()) {
                mMessageModelList.remove(position);
                mMessageModelList.get(position).setShowTime(true);
            } else {
                mMessageModelList.remove(position);
            }
        }
        // A full notify is used rather than a single-item removal, because the neighbouring item's
        // header flag may have changed as well.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Sends the item's msgId under "ids". The local list is changed only in onSuccess, so a failed
     * or errored request leaves the list as it was and only shows a toast.
     */
    private void deleteLogisticsMsg(int position) {
        if (mMessageModelList == null
                || mMessageModelList.size() <= position) {
            return;
        }
        MessageModel messageModel = mAdapter.getItem(position);
        Map<String, Object> params = new HashMap<>();
        params.put("ids", messageModel.getMsgId());
        RequestBody requestBody = HttpParams.getRequestBody(params);
        MessageApiServices apiServices = HttpManager.getInstance().build().create(MessageApiServices.class);
        apiServices.deleteLogisticsMsg(requestBody).observe(this, new ResponseLiveDataObserver<Object>() {

            @Override
            protected void onSuccess(String message, Object response) {
                ToastUtils.shortToast(R.string.message_delete_logistics_msg_success);
                deleteAdapterItem(position);
            }

            @Override
            protected void onFailure(String message) {
                ToastUtils.shortToast(R.string.message_delete_logistics_msg_failed);
            }

            @Override
            protected void onError(int code, String errorMessage) {
                ToastUtils.shortToast(R.string.message_delete_logistics_msg_failed);
            }
        });
    }

    /**
     * <p>Description: 加载数据</p>
     *
     * @param isRefresh 是否刷新
     */
    private void loadData(boolean isRefresh) {
        // A refresh always starts at offset 0. A load-more continues from the current adapter
        // size. For example, with 20 items shown, the next request sends start = 20 and pageSize =
        // 10.
        final int start = !isRefresh
                && mAdapter != null
                && mAdapter.getData() != null
                ? mAdapter.getData().size()
                : 0;

        Map<String, Object> params = new HashMap<>();
        params.put("msgCate", 0);
        params.put("type", MsgType.MSG_TYPE_LOGISTICS_HELPER);
        params.put("start", start);
        params.put("pageSize", PAGE_SIZE);
        RequestBody requestBody = HttpParams.getRequestBody(params);

        MessageApiServices apiServices = HttpManager.getInstance().build().create(MessageApiServices.class);
        apiServices.fetchLimitMessages(requestBody).observe(this, new ResponseLiveDataObserver<List<MessageModel>>() {
            @Override
            protected void onSuccess(String message, List<MessageModel> response) {
                dismissLoadingDialog();

                // The refresh or load-more animation is finished before the data changes, whether
                // or not the page is empty.
                finishRefreshLayout(isRefresh, true);
                if (isRefresh) {
                    // Clearing before the loop matters. After a refresh, the first new item then
                    // finds an empty adapter and always gets a time header, instead of being
                    // compared with stale items.
                    mAdapter.clearAllData();
                }

                // Each new item's showTime comes from TimeUtils.isDifferentTime against the item just
                // before it. For the first item of the page, that is the last item already in the
                // adapter, or true when the adapter is empty.
                if (response != null && !response.isEmpty()) {
                    for (int i = 0; i < response.size(); i++) {
                        if (i == 0) {
                            if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                                response.get(0).setShowTime(true);
                            } else {
                                // For example, with 10 items already shown, the page's first item
                                // is compared with adapter item 9, the last one currently
                                // displayed.
                                response.get(0).setShowTime(TimeUtils.isDifferentTime(response.get(i).getPushTime(), mAdapter.getData().get(mAdapter.getData().size() - 1).getPushTime()));
                            }
                        } else {
                            response.get(i).setShowTime(TimeUtils.isDifferentTime(response.get(i).getPushTime(), response.get(i - 1).getPushTime()));
                        }
                    }
                    mAdapter.addData(response);
                } else {
                    // An empty page adds nothing, but after a refresh the adapter was just
                    // cleared, so it is still notified to redraw.
                    mAdapter.notifyDataSetChanged();
                }

                // The empty view appears only when nothing is left to show. A load-more that
                // returns no items leaves the existing list in place.
                if (mAdapter.getData().isEmpty()) {
                    showEmptyView(R.drawable.message_logistics_helper, R.string.message_no_helper, R.string.retry, false);
                }
            }

            @Override
            protected void onFailure(String message) {
                dismissLoadingDialog();
                finishRefreshLayout(isRefresh, false);

                // On failure, items already loaded stay visible; the error view replaces the list
                // only when there is nothing to show.
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                    showErrorView();
                }
            }

            @Override
            protected void onError(int code, String errorMessage) {
                dismissLoadingDialog();
                finishRefreshLayout(isRefresh, false);

                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                    showErrorView();
                }
            }
        });
    }

    /**
     * <p>Description: 结束刷新界面</p>
     *
     * @param isRefresh 是否刷新
     * @param isSuccess 是否成功
     */
    private void finishRefreshLayout(boolean isRefresh, boolean isSuccess) {
        // Which finish call is used depends on the gesture that started the load: refresh or
        // load-more. isSuccess is passed on to the layout.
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
        // Retrying from the empty view repeats the initial load: loading dialog first, then a
        // refresh from offset 0.
        showLoadingDialog();
        loadData(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_all_read_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the all-read item is handled here; every other menu item goes to the superclass.
        if (id == R.id.all_read) {
            readAllMessage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * <p>Description: 一键全部已读</p>
     */
    private void readAllMessage() {
        // The request is sent only when at least one message is loaded. Read flags are changed
        // locally through notifyAllRead only after the server succeeds. Failures and errors are
        // ignored, so nothing changes on screen.
        if (mAdapter != null && mAdapter.getData() != null && !mAdapter.getData().isEmpty()) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", MsgType.MSG_TYPE_LOGISTICS_HELPER);
            MessageApiServices apiServices = HttpManager.getInstance().build().create(MessageApiServices.class);
            apiServices.readMessageAll(HttpParams.getRequestBody(params)).observe(this, new ResponseLiveDataObserver<Object>() {

                @Override
                protected void onSuccess(String message, Object response) {
                    if (mAdapter != null) {
                        mAdapter.notifyAllRead();
                    }

                    ToastUtils.shortToast(R.string.message_all_read);
                }

                @Override
                protected void onFailure(String message) {

                }

                @Override
                protected void onError(int code, String errorMessage) {

                }
            });
        }
    }

    /**
     * <p>Description: 标记消息为已读</p>
     *
     * @param messageModel 消息
     */
    private void readMessage(final MessageModel messageModel) {
        // Marks a single message by its msgId. The adapter is updated only on success. On failure
        // the message stays unread, so the next tap sends the request again.
        Map<String, Object> params = new HashMap<>();
        params.put("ids", messageModel.getMsgId());

        MessageApiServices apiServices = HttpManager.getInstance().build().create(MessageApiServices.class);
        apiServices.readMessage(HttpParams.getRequestBody(params)).observe(this, new ResponseLiveDataObserver<Object>() {

            @Override
            protected void onSuccess(String message, Object response) {
                mAdapter.notifyRead(messageModel);
            }

            @Override
            protected void onFailure(String message) {

            }

            @Override
            protected void onError(int code, String errorMessage) {

            }
        });
    }
}
