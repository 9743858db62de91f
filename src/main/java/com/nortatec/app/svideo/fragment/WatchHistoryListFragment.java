/*
 * Shows the user's small-video watch history as a paged vertical list with pull-to-refresh and
 * load-more. onViewCreated binds the views, wires the gesture callbacks and adapter, then requests
 * page 1 behind a loading view. Each gesture sets indexPage and isRefresh before loading, and the
 * shared response handling reads both to decide whether to replace or append dataList, which
 * indicator to stop and whether more pages may exist. Each non-empty page reports the accumulated
 * count and the tag to a host activity implementing HistoryListener, and tapping an item opens the
 * video detail route by id.
 */
package com.nortatec.app.svideo.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.adapter.WatchHistoryListAdapter;
import com.nortatec.app.svideo.base.BaseFragment;
import com.nortatec.app.svideo.http.SmallVideoServices;
import com.nortatec.app.svideo.http.model.request.SmallVideoWatchHistoryRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListResultModel;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryListFragment extends BaseFragment implements WatchHistoryListAdapter.OnItemClickListener {

    private RecyclerView mRecycleView;
    private WatchHistoryListAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;

    private String title;

    /**
     * One-based page sent to the server: refresh resets it to 1, load-more increments it, and a
     * failed later page rolls it back.
     */
    private int indexPage = 1;
    private int pageSize = 20;
    /**
     * Set by the gesture that started the latest request so finishRefreshLayout stops the matching
     * indicator; it is still false on the initial load, so that load finishes the load-more
     * indicator.
     */
    private boolean isRefresh;

    /**
     * Accumulates every page loaded since the last page 1 and is handed whole to the adapter after
     * each page.
     */
    private List<SmallVideoListModel> dataList = new ArrayList<>();
    private HistoryListener historyListener;

    /**
     * The tag is stored under "tag", read back into title in init and sent with each list count.
     */
    public static WatchHistoryListFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        WatchHistoryListFragment fragment = new WatchHistoryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_watch_history;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        init();
        loadListData(true);
    }

    private void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.srl_watch_history);
        mRecycleView = view.findViewById(R.id.rv_watch_history);
    }

    private void init() {
        if (getContextActivity() instanceof HistoryListener) {
            historyListener = (HistoryListener) getContextActivity();
        }
        if (getArguments() != null) {
            title = getArguments().getString("tag", "");
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(manager);

        indexPage = 1;

        mSmartRefreshLayout.setDragRate(0.4f);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            indexPage = 1;
            isRefresh = true;
            loadListData(false);
        });

        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            indexPage++;
            isRefresh = false;
            loadListData(false);
        });

        if (mAdapter == null) {
            mAdapter = new WatchHistoryListAdapter(mContext);
            mAdapter.setOnItemClickListener(this);
            mRecycleView.setAdapter(mAdapter);
        }
    }

    /**
     * Only the initial call shows the loading view, since gesture loads already show the refresh
     * layout's indicators. The observer is bound to this fragment's lifecycle, so LiveData stops
     * delivering results once the fragment is destroyed.
     */
    private void loadListData(boolean isInitLoad) {
        if (isInitLoad) {
            showLoading();
        }
        SmallVideoWatchHistoryRequestModel model = new SmallVideoWatchHistoryRequestModel();
        model.setCurrPage(indexPage);
        model.setPageSize(pageSize);
        HttpManager.getInstance().build().create(SmallVideoServices.class).getWatchHistory(model)
                .observe(this, new ResponseLiveDataObserver<SmallVideoListResultModel>() {
                    @Override
                    protected void onSuccess(String requestCode, SmallVideoListResultModel model) {
                        getHandler().post(() -> {
                            dismissLoading();
                            finishRefreshLayout(true);
                            // An empty result on page 1 shows the empty view, and on later pages
                            // it only changes load-more.
                            if (model == null || model.getList().isEmpty()) {
                                if (indexPage == 1) {
                                    // 如果是第一页就显示空
                                    showEmptyOrErrorView(getString(R.string.svideo_no_record), R.drawable.video_no_data);
                                }
                                // An empty list turns load-more off, while a null model leaves it
                                // on.
                                mSmartRefreshLayout.setEnableLoadMore(model == null);
                            } else {
                                // Page 1 replaces the accumulated list, so a pull-to-refresh does
                                // not duplicate rows.
                                if (indexPage == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(model.getList());
                                mAdapter.setListAll(dataList);
                                if (historyListener != null) {
                                    historyListener.sendListCount(dataList.size(), title);
                                }
                                // A full page suggests more may follow: with pageSize 20, a
                                // 20-item page keeps load-more on and a 13-item page turns it off.
                                mSmartRefreshLayout.setEnableLoadMore(model.getList().size() >= pageSize);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(String message) {
                        getHandler().post(() -> noDataErrorShow());
                    }

                    @Override
                    protected void onError(int code, String message) {
                        getHandler().post(() -> noDataErrorShow());
                    }
                });

    }

    /**
     * Shared by the failure and error callbacks, so both end the same way.
     */
    private void noDataErrorShow() {
        dismissLoading();
        finishRefreshLayout(false);
        // A failed first page shows the error view; a failed later page undoes the increment, so
        // if page 3 fails indexPage returns to 2 and the next load-more asks for page 3 again.
        if (indexPage == 1) {
            showErrorView(getString(R.string.svideo_error_data));
        } else {
            indexPage--;
        }
    }

    /**
     * Clears only the local list and view; the range size is read before the clear so the adapter
     * learns how many rows went.
     */
    public void cleanHistory() {
        mAdapter.notifyItemRangeRemoved(0, dataList.size());
        dataList.clear();
        showEmptyOrErrorView(getString(R.string.svideo_no_record), R.drawable.video_no_data);
    }

    private void finishRefreshLayout(boolean success) {
        if (mSmartRefreshLayout != null) {
            if (isRefresh) {
                mSmartRefreshLayout.finishRefresh(success);
            } else {
                mSmartRefreshLayout.finishLoadMore(success);
            }
        }
    }

    @Override
    public void onItemClickListener(SmallVideoListModel data, int position) {
        // Items without a positive id, or taps while no activity is attached, show a toast instead
        // of navigating.
        if (data == null || data.getId() <= 0 || getContextActivity() == null) {
            ToastUtils.shortToast("视频不存在");
            return;
        }
        ARouterUtils.build(getContextActivity(), "jadeking://SVideoDetail", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                // The detail screen receives the id as a string extra named vId.
                postcard.withString("vId", String.valueOf(data.getId()));
            }
        });
    }


    /**
     * Implemented by the host activity to learn how many records the list with the given title has
     * loaded so far.
     */
    public interface HistoryListener {
        void sendListCount(int listCount, String title);

    }
}
