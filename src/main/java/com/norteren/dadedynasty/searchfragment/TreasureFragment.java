/*
 * Shows goods search results for the query in the fragment arguments as a two-column grid inside a
 * pull-to-refresh layout, loading pages from a goods search endpoint. The first request fires on
 * the first layout pass, and later ones fire when scrolling stops on the last row. requestData
 * posts the query and page to the application's request queue. The shared listener parses the
 * reply, advances page only on success, and passes the items to fillData, which creates or updates
 * the TreasureAdapter. The loading and hasMore flags decide whether another request may go out.
 */
package com.norteren.dadedynasty.searchfragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.norteren.dadedynasty.MainApplication;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName: TreasureFragment
 * Description: 瑰宝
 */

public class TreasureFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private GridView gridView;
    private TreasureAdapter adapter;
    /**
     * Page to request next. It advances after each successful reply, so a failed request is
     * retried with the same page.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Cleared once a status-0 reply carries no items.
     */
    private boolean hasMore = true;
    private Request<String> searchRequest;

    private final static int SEARCH_GOODS = 999999;

    public static TreasureFragment getInstance(String text) {
        TreasureFragment fragment = new TreasureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once and cached, so a recreated fragment view reuses the grid, its data and its
        // listeners without a second first request.
        if (swipeRefreshLayout == null) {
            swipeRefreshLayout = new SwipeRefreshLayout(getContext());
            swipeRefreshLayout.setPadding(0, Utils.dp2px(getContext(), 10), 0, 0);
            swipeRefreshLayout.setBackgroundColor(Color.WHITE);
            swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            initViews();
        }
        return swipeRefreshLayout;
    }

    private void initViews() {
        gridView = new GridView(getContext());
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(Utils.dp2px(getActivity(), 10));
        gridView.setHorizontalSpacing(Utils.dp2px(getActivity(), 10));
        swipeRefreshLayout.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter != null) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Positions become row counts by dividing by the 2 columns. With 21 items,
                        // totalRow is 10: last visible position 18 gives row 9 and does not load,
                        // while position 20 gives row 10 and loads.
                        int lastVisibleRow = (view.getLastVisiblePosition() + 1) / gridView.getNumColumns();
                        int totalRow = (adapter.getCount()) / gridView.getNumColumns();
                        if (lastVisibleRow >= totalRow && !loading && hasMore) {
                            // Nothing is sent while a request is pending or after an empty page.
                            requestData();
                        }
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
                // Removed on the first call so the initial load runs once, after layout.
                swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                swipeRefreshLayout.setRefreshing(true);
                requestData();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void requestData() {
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Search/getGoodsLists.html", RequestMethod.POST);
        request.add("so", getArguments().getString("text"));
        request.add("page", String.valueOf(page));
        loading = true;
        searchRequest = request;
        MainApplication.getInstance().getRequestQueue().add(SEARCH_GOODS, request, onResponseListener);
    }

    private void fillData(JSONArray array) {
        if (adapter == null) {
            adapter = new TreasureAdapter(getActivity(), array);
            gridView.setAdapter(adapter);
        } else {
            // onSucceed increments page before calling this. After a status-0 reply, page is
            // therefore at least 2 here and the items are appended.
            adapter.refresh(page == 1 ? false : true, array);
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
                case SEARCH_GOODS:
                    try {
                        JSONObject object = new JSONObject(response.get());
                        JSONObject info = object.optJSONObject("info");
                        int status = object.optInt("status");
                        // A non-zero status keeps this empty array, which adds no items to an
                        // existing adapter and leaves page and hasMore unchanged.
                        JSONArray array = new JSONArray();
                        if (status == 0) {
                            array = info.optJSONArray("data");
                            // An empty or missing data array ends paging, though page still
                            // advances.
                            hasMore = array != null && array.length() > 0;
                            page++;
                        }
                        fillData(array);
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
            // page is not touched here, since it only moves on success.
            Toast.makeText(getContext(), "请检查你的网络！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
            // Clears the flag after success or failure alike, whatever the request code.
            loading = false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchRequest != null) {
            searchRequest.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture only clears the indicator; no data is reloaded here.
        swipeRefreshLayout.setRefreshing(false);
    }
}
