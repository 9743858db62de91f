/*
 * Shows article search results for the query in the fragment arguments as a pull-to-refresh list,
 * loading pages from a search endpoint. The first request fires on the first layout pass, and
 * later ones fire when scrolling stops at the end of the list. requestData posts the query and
 * page to the application's request queue. The shared response listener parses the reply, hands
 * the list to fillData, which creates or updates the NewsAdapter, and then rebuilds the footer.
 * The page, isLastPage and isLoading fields carry state between these calls.
 */
package com.norteren.dadedynasty.searchfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.view.Utils;
import com.umeng.socialize.utils.DeviceConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName: NewsFragment
 * Description: 资讯
 */

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    private NewsAdapter newsAdapter;
    private View footerView;
    /**
     * Page number sent with the next request. The scroll listener advances it before loading, and
     * onFailed steps it back.
     */
    private int page = 1;
    /**
     * Set when a page holds fewer than 10 items or the status is non-zero. It stops further loads
     * and selects the no-more footer.
     */
    private boolean isLastPage = false;
    /**
     * True from requestData until onFinish, so a second idle scroll cannot send a duplicate
     * request.
     */
    private boolean isLoading = false;
    /**
     * Only the latest request is kept, so it can be cancelled in onDestroy.
     */
    private Request<String> newsRequest;

    /**
     * Request code that onSucceed, onFailed and onFinish match to pick out this fragment's
     * replies.
     */
    private final static int ZIXUN = 998877;

    public static NewsFragment getInstance(String text) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built once and cached. A recreated fragment view gets back the same
        // list and data without a new first request.
        if (swipeRefreshLayout == null) {
            swipeRefreshLayout = new SwipeRefreshLayout(getContext());
            swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // DeviceConfig holds the application context; addFooterView inflates its footers with the list's context.
            DeviceConfig.context = getActivity().getApplicationContext();

            initViews();
        }
        return swipeRefreshLayout;
    }

    private void initViews() {
        listView = new ListView(getContext());
        listView.setDivider(new ColorDrawable(Color.parseColor("#f4f4f4")));
        listView.setDividerHeight(com.ashokvarma.bottomnavigation.utils.Utils.dp2px(getContext(), 5));
        swipeRefreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (newsAdapter != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLastPage) {
                    int lastVisibleRow = view.getLastVisiblePosition();
                    // With 10 items, totalRow is 9, so reaching position 9, or the footer at
                    // position 10, loads the next page.
                    int totalRow = newsAdapter.getCount() - 1;
                    if (lastVisibleRow >= totalRow && !isLoading) {
                        page++;
                        requestData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the initial load runs once, after layout, when
                // the refresh indicator can show.
                swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                swipeRefreshLayout.setRefreshing(true);
                requestData();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void requestData() {
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Search/getArticleLists.html", RequestMethod.POST);
        request.add("so", getArguments().getString("text"));
        request.add("page", String.valueOf(page));
        isLoading = true;
        newsRequest = request;
        MainApplication.getInstance().getRequestQueue().add(ZIXUN, request, onResponseListener);
    }

    private void fillData(JSONArray array) {
        if (newsAdapter == null) {
            newsAdapter = new NewsAdapter(getActivity(), array);
            swipeRefreshLayout.setBackgroundColor(Color.WHITE);
            listView.setAdapter(newsAdapter);
        } else {
            // Page 1 replaces the rows; any later page is appended.
            newsAdapter.refresh(page == 1 ? false : true, array);
        }
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            swipeRefreshLayout.setRefreshing(false);
            switch (what) {
                case ZIXUN:
                    try {
                        JSONObject object = new JSONObject(response.get());
                        JSONObject info = object.optJSONObject("info");
                        int status = object.optInt("status");

                        if (status == 0) {
                            JSONObject data = info.optJSONObject("data");
                            // A page shorter than 10 items, for example 7, marks the end, so the
                            // footer becomes the no-more layout and scrolling stops loading.
                            isLastPage = data.optJSONArray("list").length() < 10;
                            fillData(data.optJSONArray("list"));
                            addFooterView();
                        } else {
                            isLastPage = true;
                            addFooterView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            swipeRefreshLayout.setRefreshing(false);
            switch (what) {
                case ZIXUN:
                    // Undoes the increment made before this request, so the next scroll asks for
                    // the same page again: a failure on page 3 falls back to 2.
                    if (page > 1) {
                        page--;
                    }
                    Utils.showToast("请检查你的网络！", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            if (what == ZIXUN) {
                // Runs after both success and failure, which lets the scroll listener load again.
                isLoading = false;
            }
        }
    };

    /**
     * 添加脚布局
     */
    private void addFooterView() {
        // Removing the old footer first keeps at most one footer. It is rebuilt as a progress or
        // no-more layout after each successful reply.
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
        footerView = View.inflate(listView.getContext(), isLastPage ? R.layout.footer_nomore1 : R.layout.footer_progress, null);
        listView.addFooterView(footerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newsRequest != null) {
            newsRequest.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture only clears the indicator; no data is reloaded here.
        swipeRefreshLayout.setRefreshing(false);
    }
}
