/*
 * Shows the comment-type interaction messages in a pull-to-refresh list, paged from the message
 * service twenty at a time. onViewCreated builds the views, the backing list, the adapter and then
 * the listeners; the first onResume starts the first load. Refresh reloads from offset zero and
 * load-more asks for the next page starting at the current item count. Each successful load
 * replaces or extends the adapter data, shows an empty view when the list is empty, then asks the
 * server to mark all comment messages read and clears the tab's unread count. Taps on an item's
 * child views lead to the author's page, the related content or a comment dialog, depending on the
 * item's delete state.
 */
package com.nortatec.message.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.HttpParams;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.message.R;
import com.nortatec.message.adapter.MessageCommentAdapter;
import com.nortatec.message.bean.MessageLikeCommentModel;
import com.nortatec.message.bean.MessageLikeCommentParams;
import com.nortatec.message.common.MsgType;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.view.activity.InteractMessageActivity;
import com.nortatec.message.view.baseview.BaseMessageFragment;
import com.nortatec.message.view.dialog.CommentDialogFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class MessageCommentFragment extends BaseMessageFragment {

    /**
     * Sent as pageSize and so the step between offsets while pages come back full, e.g. starts of
     * 0, 20, 40.
     */
    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout mRefreshLayout = null;
    private RecyclerView mRecyclerView = null;
    private MessageCommentAdapter mAdapter = null;

    /**
     * Backing list handed to the adapter when it is built; allocated only while null, so a later
     * onViewCreated on the same instance reuses it.
     */
    private List<MessageLikeCommentModel> mMessageModelList = null;

    /**
     * Lets only the first onResume start the first load; later resumes leave reloading to the
     * user's refresh.
     */
    private boolean isFirstLoad = true;

    /**
     * Becomes true only after the server accepts the mark-all-read request, which stops
     * readAllMessage from sending it again.
     */
    private boolean isReadAll = false;

    @Override
    protected int getLayoutId() {
        return R.layout.message_fragment_comment_layout;
    }

    @Override
    protected int getLayoutContent() {
        return R.id.message_comment_root_layout;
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
        // Order matters: the list must exist before the adapter is built from it, and the adapter
        // before setListener attaches its click listener.
        initView(view);
        initData();
        initRecycler();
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
        // Load-more is switched on so pulling up at the bottom reaches the paging listener set in
        // setListener.
        mRefreshLayout.setEnableLoadMore(true);
    }

    private void initData() {
        if (mMessageModelList == null) {
            mMessageModelList = new ArrayList<>();
        }
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        mRefreshLayout.setOnLoadMoreListener(refreshlayout -> loadData(false));
        // Each child-view tap decodes the item's params JSON into MessageLikeCommentParams; if the
        // item or its decoded params are null the tap does nothing.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MessageLikeCommentModel commentModel = mAdapter.getItem(position);
            if (commentModel == null) {
                return;
            }
            MessageLikeCommentParams messageLikeCommentParams = JSONUtils.toBean(commentModel.getParams(), MessageLikeCommentParams.class);
            if (messageLikeCommentParams == null) {
                return;
            }
            if (view.getId() == R.id.avatar_layout) {
                // Navigation is done by the host, which must be an InteractMessageActivity or the
                // cast fails.
                if (getActivity() != null) {
                    ((InteractMessageActivity) getActivity()).enterPersonalHomeHome(messageLikeCommentParams);
                }
            } else if (view.getId() == R.id.goods_img) {
                //已删除
                if (messageLikeCommentParams.getDeleteType() == MsgType.MSG_DELETE_ARTICAL) {
                    // Content deleted by its author is not opened; only a notice is shown.
                    ToastUtils.shortToast(R.string.message_delete_by_author);
                } else {
                    if (getActivity() != null) {
                        ((InteractMessageActivity) getActivity()).checkDetail(messageLikeCommentParams);
                    }
                }

            } else if (view.getId() == R.id.comment_center_layout) {
                //进入评论详情弹窗
                if (messageLikeCommentParams.getDeleteType() == 0) {
                    // Only delete type 0 opens the comment dialog; the two known delete types show
                    // a toast and any other value is ignored.
                    showCommentDialog(commentModel);
                } else if (messageLikeCommentParams.getDeleteType() == MsgType.MSG_DELETE_COMMENT_TYPE) {
                    ToastUtils.shortToast(R.string.message_comment_by_delete);
                } else if (messageLikeCommentParams.getDeleteType() == MsgType.MSG_DELETE_ARTICAL) {
                    ToastUtils.shortToast(R.string.message_delete_by_author);
                }
            }

        });
    }

    private void initRecycler() {
        mAdapter = new MessageCommentAdapter(getActivity(), R.layout.layout_message_comment_list_item, mMessageModelList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_divider_transparent_14));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadData(boolean isRefresh) {
        // Refresh starts at offset 0; load-more starts at the number of items already held, e.g.
        // 40 items loaded gives start 40 for the third page.
        int startPos = 0;
        if (!isRefresh && mAdapter != null && mAdapter.getData() != null) {
            startPos = mAdapter.getData().size();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("msgCate", 0);
        params.put("type", MsgType.MSG_TYPE_COMMENT);
        params.put("start", startPos);
        params.put("pageSize", PAGE_SIZE);
        // The request is returned as LiveData observed with this fragment as lifecycle owner, so
        // the callbacks follow the fragment's lifecycle.
        RequestBody requestBody = HttpParams.getRequestBody(params);
        HttpManager.getInstance().build().create(MessageApiServices.class)
                .queryLikeCommentMessages(requestBody).observe(this, new ResponseLiveDataObserver<List<MessageLikeCommentModel>>() {
            @Override
            protected void onSuccess(String message, List<MessageLikeCommentModel> data) {
                dismissLoadingDialog();
                // Closes the refresh or load-more indicator that started this request, reporting
                // success.
                finishRefreshLayout(isRefresh, true);
                if (isRefresh) {
                    // A refresh replaces the list, so old items are cleared before the new page is
                    // added.
                    mAdapter.clearAllData();
                }
                if (data == null || data.isEmpty()) {
                    // An empty page still needs a redraw, since a refresh may have just cleared
                    // the list.
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.addData(data);
                }
                // Checked after the update, so the empty view appears only when the whole list is
                // empty, not just when this page is.
                if (mAdapter.getData().isEmpty()) {
                    showEmptyView(R.drawable.message_indent, R.string.message_no_comment, R.string.retry, false);
                }
                //赞和评论页面，进入页面就全部已读
                readAllMessage();
            }

            @Override
            protected void onError(int status, String message) {
                dismissLoadingDialog();
                finishRefreshLayout(isRefresh, false);
                // Existing items stay visible after a failed load-more; the error view is shown
                // only when nothing has been loaded.
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                    showErrorView();
                }
            }

            @Override
            protected void onFailure(String message) {
                dismissLoadingDialog();
                finishRefreshLayout(isRefresh, false);
                // Handled the same way as onError: release the dialog, close the indicator as
                // failed, show the error view only for an empty list.
                if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                    showErrorView();
                }
            }

        });
    }

    /**
     * Closes the indicator the request came from, refresh when isRefresh is true and load-more
     * otherwise; isSuccess tells the layout whether the load worked.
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

    private void checkCommentStatus(MessageLikeCommentModel messageModel) {
        if (messageModel == null) {
            return;
        }
        MessageLikeCommentParams messageLikeCommentParams = JSONUtils.toBean(messageModel.getParams(), MessageLikeCommentParams.class);
        if (messageLikeCommentParams == null) {
            return;
        }
        showLoadingDialog(null);
        HttpManager.getInstance().build().create(MessageApiServices.class)
                .checkCommentStatus(messageLikeCommentParams.getReCommentId()).observe(this, new ResponseLiveDataObserver<String>() {
            @Override
            protected void onSuccess(String message, String data) {
                dismissLoadingDialog();
                showCommentDialog(messageModel);
            }

            @Override
            protected void onError(int status, String message) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.shortToast(message);
                }
            }

            @Override
            protected void onFailure(String message) {
                dismissLoadingDialog();
                showCommentDialog(messageModel);
            }
        });
    }

    /**
     * Shows the comment detail dialog for one message in the child fragment manager, under the
     * dialog's tag.
     */
    private void showCommentDialog(MessageLikeCommentModel messageModel) {
        CommentDialogFragment.newInstance(messageModel).show(getChildFragmentManager(), CommentDialogFragment.TAG);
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
     * Asks the host activity to set the comment tab's badge, identified by the tab title string;
     * called with 0 once everything is marked read.
     */
    private void updateUnreadMsgNum(int unReadNum){
        ((InteractMessageActivity) getActivity()).updateTabTips(getResources().getString(R.string.message_comment), unReadNum);
    }

    /**
     * Runs after every successful load but sends the request only while it has not yet succeeded
     * and the list holds at least one item.
     */
    private void readAllMessage() {
        if (isReadAll) {
            return;
        }
        if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", MsgType.MSG_TYPE_COMMENT);
        RequestBody requestBody = HttpParams.getRequestBody(params);
        HttpManager.getInstance().build().create(MessageApiServices.class)
                .readMessageAll(requestBody).observe(this, new ResponseLiveDataObserver<Object>() {
            @Override
            protected void onSuccess(String message, Object data) {
                // Set only on success; if the request fails the flag stays false and the next
                // successful load sends it again.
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
