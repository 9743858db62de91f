/*
 * Shows the like-type interaction messages in a pull-to-refresh list, paged from the message
 * service twenty at a time. onViewCreated builds the views, the backing list, the adapter and then
 * the listeners, and the first onResume starts the first load. Refresh reloads from offset zero;
 * load-more requests the next page from the current item count. After each successful load the
 * list is replaced or extended, an empty view covers an empty list, and the server is asked to
 * mark all like messages read, clearing the tab's unread count. Tapping an avatar or content image
 * hands the decoded item params to the host activity.
 */
package com.nortatec.message.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpParams;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.message.R;
import com.nortatec.message.adapter.MessageLikeAdapter;
import com.nortatec.message.bean.MessageLikeCommentModel;
import com.nortatec.message.bean.MessageLikeCommentParams;
import com.nortatec.message.common.MsgType;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.view.activity.InteractMessageActivity;
import com.nortatec.message.view.baseview.BaseMessageFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class MessageLikeFragment extends BaseMessageFragment  {

    /**
     * Sent as pageSize, so full pages give start offsets 0, 20, 40 and so on.
     */
    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout mRefreshLayout = null;
    private RecyclerView mRecyclerView = null;
    private MessageLikeAdapter mAdapter = null;

    /**
     * Backing list passed to the adapter at construction; allocated only while null.
     */
    private List<MessageLikeCommentModel> mMessageModelList = null;

    /**
     * Lets only the first onResume trigger the first load; later resumes leave reloading to
     * pull-to-refresh.
     */
    private boolean isFirstLoad = true;

    /**
     * Turns true once the server accepts the mark-all-read request, after which readAllMessage
     * returns early.
     */
    private boolean isReadAll = false;

    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment_like_layout;
    }

    @Override
    protected int getLayoutContent() {
        return R.id.message_like_root_layout;
    }


    @Override
    protected boolean isTitleBar() {
        return false;
    }

    @Override
    protected boolean hasBackIcon() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the list must exist before the adapter wraps it, and the adapter before
        // setListener registers its click listener.
        initView(view);
        initData();
        initRecyclerView();
        setListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first load waits for the first resume and runs once per fragment instance, with a
        // loading dialog.
        if(isFirstLoad){
            isFirstLoad = false;
            showLoadingDialog();
            loadData(true);
        }
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout.setDragRate(0.4f);
        // Load-more is enabled so pulling up at the bottom reaches the paging listener.
        mRefreshLayout.setEnableLoadMore(true);
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mRefreshLayout.setOnLoadMoreListener(refreshlayout -> loadData(false));
        // Child-view taps decode the item's params JSON; a null item or null decoded params make
        // the tap do nothing.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MessageLikeCommentModel messageLikeModel  = mAdapter.getItem(position);
            if (messageLikeModel == null) {
                return;
            }
            MessageLikeCommentParams messageLikeParams = JSONUtils.toBean(messageLikeModel.getParams(), MessageLikeCommentParams.class);
            if (messageLikeParams == null) {
                return;
            }
            if (view.getId() == R.id.avatar_layout) {
                // Navigation is done by the host, which must be an InteractMessageActivity or the
                // cast fails.
                if (getActivity() != null) {
                    ((InteractMessageActivity) getActivity()).enterPersonalHomeHome(messageLikeParams);
                }
            }else if (view.getId() == R.id.goods_img){
                // Unlike the comment list, the content image opens without checking the delete
                // type.
                if (getActivity() != null) {
                    ((InteractMessageActivity) getActivity()).checkDetail(messageLikeParams);
                }
            }
        });
    }

    private void initData() {
        if (mMessageModelList == null) {
            mMessageModelList = new ArrayList<>();
        }
    }

    private void initRecyclerView() {
        mAdapter = new MessageLikeAdapter(getActivity(), R.layout.layout_message_like_list_item, mMessageModelList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_divider_transparent_14));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void loadData(boolean isRefresh) {
        int startPos = 0;
        // Refresh starts at offset 0; load-more starts at the current item count, e.g. 20 items
        // gives start 20.
        if (!isRefresh && mAdapter != null && mAdapter.getData() != null) {
            startPos = mAdapter.getData().size();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("msgCate", 0);
        params.put("type", MsgType.MSG_TYPE_LIKE);
        params.put("start", startPos);
        params.put("pageSize", PAGE_SIZE);
        RequestBody requestBody = HttpParams.getRequestBody(params);
        // The request is observed as LiveData with this fragment as lifecycle owner.
        HttpManager.getInstance().build().create(MessageApiServices.class)
                .queryLikeCommentMessages(requestBody).observe(this, new ResponseLiveDataObserver<List<MessageLikeCommentModel>>() {
            @Override
            protected void onSuccess(String message, List<MessageLikeCommentModel> data) {
                dismissLoadingDialog();
                // Closes the matching refresh or load-more indicator, reporting success.
                finishRefreshLayout(isRefresh, true);
                if (isRefresh) {
                    // A refresh replaces the list, so old items go before the new page is added.
                    mAdapter.clearAllData();
                }
                if (data == null || data.isEmpty()) {
                    // An empty page still redraws, since a refresh may have just cleared the list.
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.addData(data);
                }
                // Checked after the update, so the empty view appears only when the whole list is
                // empty.
                if (mAdapter.getData().isEmpty()) {
                    showEmptyView(R.drawable.message_like, R.string.message_no_like, R.string.retry, false);
                }
                //赞和评论页面，进入页面就全部已读
                readAllMessage();
            }

            @Override
            protected void onError(int status, String message) {
                dismissLoadingDialog();
                finishRefreshLayout(isRefresh, false);
                // A failed load-more keeps the items already shown; the error view appears only
                // when nothing is loaded.
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                    showErrorView();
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

        });
    }


    /**
     * Closes the indicator the request came from, refresh or load-more, passing whether it
     * succeeded.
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

    /**
     * Retry from the empty view reloads the first page behind a loading dialog.
     */
    @Override
    protected void emptyResultActionClick() {
        showLoadingDialog();
        loadData(true);
    }

    /**
     * Asks the host activity to set the like tab's badge, identified by the tab title string.
     */
    private void updateUnreadMsgNum(int unReadNum){
        ((InteractMessageActivity) getActivity()).updateTabTips(getResources().getString(R.string.message_like), unReadNum);
    }

    /**
     * Sends the mark-all-read request after a successful load, skipped once it has succeeded or
     * while the list is empty.
     */
    private void readAllMessage() {
        if (isReadAll) {
            return;
        }
        if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", MsgType.MSG_TYPE_LIKE);
        RequestBody requestBody = HttpParams.getRequestBody(params);
        HttpManager.getInstance().build().create(MessageApiServices.class)
                .readMessageAll(requestBody).observe(this, new ResponseLiveDataObserver<Object>() {
            @Override
            protected void onSuccess(String message, Object data) {
                // On failure the flag stays false, so the next successful load retries the
                // request.
                isReadAll = true;
                updateUnreadMsgNum(0);
            }

            @Override
            protected void onError(int status, String message) {

            }

            @Override
            protected void onFailure(String message) {

            }

        });
    }
}
