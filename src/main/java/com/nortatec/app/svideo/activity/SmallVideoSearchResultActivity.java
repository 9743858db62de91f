/*
 * Shows a paged list of small-video search results for the keyword passed in the intent, loading
 * each page from SmallVideoServices.searchSmallVideo into one growing list. indexPage (the page
 * requested) and scrollPage (the page the reader is looking at) are shared counters:
 * pull-to-refresh and a new search reset both to 1, load-more raises both by one, and a failed
 * request lowers both by one. While the list scrolls, scrollPage is moved and a "page x of
 * totalPage" hint fades in, then hides 2000 ms after the last scroll. An item click stores its
 * position and opens the detail screen, so a later like event from there can update that row.
 */
package com.nortatec.app.svideo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.adapter.SmallVideoSearchResultListAdapter;
import com.nortatec.app.svideo.bean.SmallVideoSyncNumBean;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.http.SmallVideoServices;
import com.nortatec.app.svideo.http.model.request.SmallVideoSearchRequestModel;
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

@Route(path = "/SVideo/SearchResult")
public class SmallVideoSearchResultActivity extends SmallVideoSearchHeadActivity implements SmallVideoSearchResultListAdapter.OnItemClickListener {

    private SmartRefreshLayout mSmartRefresh;

    private RecyclerView mRecycleView;

    private SmallVideoSearchResultListAdapter mAdapter;

    /**
     * Holds every page loaded so far. It is cleared only when a page-1 response arrives. The
     * stored position indexes into it.
     */
    private List<SmallVideoListModel> dataList = new ArrayList<>();

    /**
     * Chooses whether finishRefreshLayout ends the refresh or the load-more animation. Only the
     * two gesture listeners set it, so loads started from onCreate or search keep its last value,
     * which starts as false.
     */
    private boolean isRefresh;
    /**
     * The 1-based page number sent to the server as currPage.
     */
    private int indexPage = 1;

    private TextView tvCount;
    private TextView tvPageGuide;
    /**
     * 页码提示停留时间ms
     */
    private static final int defaultPageShowTime = 2000;
    /**
     * 最后一次展开的页码num
     */
    private int scrollPage = 1;
    /**
     * 每页count
     */
    private int pageSize = 20;
    /**
     * 总页码
     */
    private int totalPage;

    /**
     * 点赞时定位当前item
     */
    private int position;

    private boolean isSearch;

    /**
     * Kept as one instance so that showPageGuide can cancel the pending hide before it posts the
     * same Runnable again.
     */
    private final Runnable hidePageGuide = () -> showPageGuide(false);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first, because loadData reads keyWord and uses the adapter and refresh
        // layout that init sets up.
        init();
        loadData(true);
    }

    private void init() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_small_video_search_result, null);
        addLayout(view);
        mRecycleView = view.findViewById(R.id.rv_search_result);
        mSmartRefresh = view.findViewById(R.id.srl_search_result);
        tvCount = view.findViewById(R.id.tv_search_result_count);
        tvPageGuide = view.findViewById(R.id.tv_search_page_guide);
        initRecycleView();
        initRefreshLayout();
        // The keyword is only shown as the hint. Typing is disabled below, so the field works as a
        // button that goes back.
        keyWord = getIntent().getStringExtra("keyWord");
        if (keyWord != null) {
            etSearch.setHint(keyWord);
        }
        etSearch.setMaxLines(1);
        etSearch.setEllipsize(TextUtils.TruncateAt.END);
        etSearch.setOnClickListener(v -> onBackPressed());
        etSearch.setFocusable(false);
        etSearch.setKeyListener(null);
    }

    private void initRecycleView() {
        mRecycleView.requestFocus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No hint is shown when the list is at its top or bottom edge.
                if (!recyclerView.canScrollVertically(-1)) {
                    return;
                }
                if (!recyclerView.canScrollVertically(1)) {
                    return;
                }
                if (dy < 0) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() < (scrollPage - 1) * pageSize) {
                        scrollPage--;
                    }
                    setPageGuideText(scrollPage);
                } else if (dy > 0) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() > scrollPage * pageSize) {
                        scrollPage++;
                    }
                    setPageGuideText(scrollPage);
                }
            }
        });
        // Keeps an existing adapter and its click listener if one is already set.
        if (mAdapter != null) {
            return;
        }
        mAdapter = new SmallVideoSearchResultListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecycleView.setAdapter(mAdapter);
    }

    private void initRefreshLayout() {
        // A refresh starts again from page 1, so the page-1 branch in onSuccess replaces dataList.
        mSmartRefresh.setOnRefreshListener(refreshLayout -> {
            indexPage = 1;
            scrollPage = 1;
            isRefresh = true;
            loadData(false);
        });
        // Both counters move forward together; a failure moves them back.
        mSmartRefresh.setOnLoadMoreListener(refreshLayout -> {
            indexPage++;
            scrollPage++;
            isRefresh = false;
            loadData(false);
        });
    }

    private void loadData(boolean isFirstLoad) {
        if (isFirstLoad) {
            showLoadingDialog();
        }
        SmallVideoSearchRequestModel model = new SmallVideoSearchRequestModel();
        model.setCurrPage(indexPage);
        model.setPageSize(pageSize);
        model.setWords(keyWord);
        HttpManager.getInstance()
                .build()
                .create(SmallVideoServices.class)
                .searchSmallVideo(model)
                .observe(this, new ResponseLiveDataObserver<SmallVideoListResultModel>() {
                    @Override
                    protected void onSuccess(String msg, SmallVideoListResultModel result) {
                        // UI work is posted to the handler before views and dataList are touched.
                        getHandler().post(() -> {
                            dismissLoadingDialog();
                            finishRefreshLayout(true);
                            // A null result leaves load-more enabled, while an empty list disables
                            // it. On page 1, both cases empty the list and show a count of 0.
                            if (result == null) {
                                noDataSuccessShow(true);
                                return;
                            }
                            if (result.getList().isEmpty()) {
                                noDataSuccessShow(false);
                                return;
                            }
                            totalPage = result.getTotalPage();
                            // Turns refresh and load-more back on, because noDataErrorShow may
                            // have turned them off after an earlier failure on page 1.
                            if (indexPage == 1) {
                                mSmartRefresh.setEnableLoadMore(true);
                                mSmartRefresh.setEnableRefresh(true);
                                dataList.clear();
                            }
                            dataList.addAll(result.getList());
                            // The adapter always receives the whole accumulated list, not just the
                            // new page.
                            mAdapter.setListAll(dataList);
                            showCount(result.getTotalCount());
                            // A page shorter than pageSize is treated as the last one. With
                            // pageSize 20, a page of 13 items disables load-more.
                            mSmartRefresh.setEnableLoadMore(result.getList().size() >= pageSize);
                        });
                    }

                    @Override
                    protected void onFailure(String msg) {
                        getHandler().post(() -> {
                            // Called before indexPage is decremented, so its page-1 check still
                            // sees the page that failed.
                            noDataErrorShow();
                            // After a failed load-more, this undoes the increment so the next
                            // attempt asks for the same page again.
                            indexPage--;
                            scrollPage--;
                            dismissLoadingDialog();
                            finishRefreshLayout(false);
                        });
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        getHandler().post(() -> {
                            noDataErrorShow();
                            indexPage--;
                            scrollPage--;
                            dismissLoadingDialog();
                            finishRefreshLayout(false);
                        });
                    }
                });
    }

    /**
     * Uses the totalPage from the last successful response and ignores pages of 0 or less, which a
     * failure's decrement can produce.
     */
    private void setPageGuideText(int page) {
        if (tvPageGuide == null) {
            return;
        }
        if (page <= 0) {
            return;
        }
        tvPageGuide.setText(getString(R.string.svideo_search_result_page_guide, page, totalPage));
        showPageGuide(true);
    }

    private void showPageGuide(boolean show) {
        if (tvPageGuide == null) {
            return;
        }
        if (show) {
            // Fades in only when the hint is hidden. Repeated scroll callbacks then just push back
            // the hide timer without restarting the animation.
            if (tvPageGuide.getVisibility() == View.GONE) {
                tvPageGuide.setVisibility(View.VISIBLE);
                tvPageGuide.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_fade_in));
            }
            getHandler().removeCallbacks(hidePageGuide);
            getHandler().postDelayed(hidePageGuide, defaultPageShowTime);
        } else {
            tvPageGuide.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sv_fade_out));
            tvPageGuide.setVisibility(View.GONE);
        }

    }

    /**
     * On page 1 it clears the list and shows a count of 0. On later pages the loaded items stay,
     * and only load-more is switched on or off.
     */
    private void noDataSuccessShow(boolean isShowLoadMore) {
        if (indexPage == 1) {
            dataList.clear();
            mAdapter.setListAll(dataList);
            showCount(0);
        }
        mSmartRefresh.setEnableLoadMore(isShowLoadMore);
    }

    private void noDataErrorShow() {
        // A page-1 failure disables both gestures. They come back only after a successful page-1
        // load, for example from search.
        if (indexPage == 1) {
            showCount(0);
            mSmartRefresh.setEnableLoadMore(false);
            mSmartRefresh.setEnableRefresh(false);
        }
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        // The like state and count come from the detail screen. They are applied to the row at the
        // position saved by the last item click.
        if (event.getAction().equals("EVENT_SV_DETAIL_DOLIKE") && event.getData() instanceof SmallVideoSyncNumBean) {
            if (mAdapter == null) {
                return;
            }
            SmallVideoSyncNumBean model = (SmallVideoSyncNumBean) event.getData();
            // position can be out of range after a refresh returns fewer items, so the row is
            // updated only when it still exists.
            if (position < dataList.size()) {
                SmallVideoListModel listModel = dataList.get(position);
                listModel.setCollect(model.isCollect());
                listModel.getStatisticsInfo().setLikeNum(model.getObjectNum());
                mAdapter.notifyItemChanged(position);
            }
        }
    }


    private void showCount(int count) {
        tvCount.setVisibility(View.VISIBLE);
        tvCount.setText(getString(R.string.svideo_search_result_count, count));
    }

    /**
     * Restarts from page 1 with the loading dialog. isRefresh is left unchanged.
     */
    @Override
    protected void search() {
        super.search();
        isSearch = true;
        indexPage = 1;
        scrollPage = 1;
        loadData(true);
    }

    private void finishRefreshLayout(boolean isSuccess) {
        if (mSmartRefresh != null) {
            if (isRefresh) {
                mSmartRefresh.finishRefresh(isSuccess);
            } else {
                mSmartRefresh.finishLoadMore(isSuccess);
            }
        }
    }

    @Override
    public void onItemClickListener(SmallVideoListModel data, int pos) {
        // The position is stored before the data is checked, so an invalid row also becomes the
        // target for later like events.
        position = pos;
        if (data == null || data.getId() <= 0) {
            ToastUtils.shortToast("视频不存在");
            return;
        }
        // The video id is passed to the detail route as a string extra.
        ARouterUtils.build(this, "jadeking://SVideoDetail", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                postcard.withString("vId", String.valueOf(data.getId()));
            }
        });
    }
}
