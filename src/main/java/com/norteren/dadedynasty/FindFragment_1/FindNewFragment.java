/*
 * Shows a paged list of articles fetched by POST with type 0 and cat_id 0, with pull-to-refresh
 * and loading more on scroll. The first load starts from a one-shot layout listener. Scrolling to
 * the bottom increments mPage and requests that page, while a refresh calls remove() on the
 * adapter and goes back to page 1. Every request goes through the application's shared queue
 * tagged ARTICLE_LIST_NEW, and the listener parses data.data into ArticleList beans, appends them
 * and swaps the list footer between a progress view and a no-more view. Back presses go first to
 * the video player, and videos are released when the fragment stops being visible to the user.
 */
package com.norteren.dadedynasty.FindFragment_1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.application.MyApplication;
import com.norteren.dadedynasty.bean.AdData;
import com.norteren.dadedynasty.bean.ArticleList;
import com.norteren.dadedynasty.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.LinkedList;
import java.util.List;

public class FindNewFragment extends Fragment {

    private View mView;
    private ListView myListView;
    private ListViewAdapter mListViewAdapter;
    private SwipeRefreshLayout mRefresh;
    private static final int ARTICLE_LIST_NEW = 48;
    /**
     * 1-based page number of the latest request; it is incremented before a load-more request and
     * decremented when that request fails or cannot be parsed, but never below 1.
     */
    private int mPage = 1;
    private SPUtils spUtils;
    public static final int LOAD_NORTATEC_AD = 7;
    private View footerview;
    private List<AdData> adLists;
    /**
     * Set from the last non-empty page: true when it held fewer than 10 items; addFooterView uses
     * it to choose the footer layout.
     */
    private boolean isLastPage = false;


    public FindNewFragment() {
        // Required empty public constructor
    }

    /**
     * The content goes into the arguments bundle under "ARGS"; nothing in this class reads it
     * back.
     */
    public static FindNewFragment newInstance(String content) {

        Bundle args = new Bundle();
        FindNewFragment fragment = new FindNewFragment();
        args.putString("ARGS", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timer that onPause ends under the same page name.
        MobclickAgent.onPageStart("FindNewFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the XML root are not resolved
        // against a container.
        mView = inflater.inflate(R.layout.fragment_find_new_1, null);
        initView();
        listener();
        return mView;
    }

    private void listener() {
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() >= mListViewAdapter.getCount() - 1) {
                        mPage++;
                        getData(mPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // remove() is called before page 1 is reloaded, because successful pages are
                // appended to the adapter with addAll rather than replacing its contents.
                mListViewAdapter.remove();
                mPage = 1;
                getData(mPage);
            }
        });
    }

    private void initView() {
        myListView = (ListView) mView.findViewById(R.id.mlv_find_new_listview);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.srl_new_refresh);
        // The initial footer shows progress; addFooterView replaces it after each non-empty page
        // arrives.
        footerview = getActivity().getLayoutInflater().inflate(R.layout.footer_progress, null);
        mListViewAdapter = new ListViewAdapter(getActivity(),2);
        spUtils = SPUtils.getInstance(getActivity());
        myListView.addFooterView(footerview);
        myListView.setAdapter(mListViewAdapter);

        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The first load waits for the first layout pass so the spinner is switched on for a
        // measured view; the listener removes itself first so the load runs only once.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mRefresh.setRefreshing(true);
                        getData(mPage);
                    }
                });

        // The root view must be focusable in touch mode to receive the key events handled by
        // backlistener.
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(backlistener);
    }

    private View.OnKeyListener backlistener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

            // Only the key-down of Back is checked; returning true when the video player handles
            // it consumes the event, and false lets normal back handling go on.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (JCVideoPlayer.backPress()) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Each call queues a new request on the application queue; the reply arrives in
     * onResponseListener with what equal to ARTICLE_LIST_NEW.
     */
    private void getData(int page) {
        Request<String> getRecommendRequest = NoHttp.createStringRequest("https://api.example/index.php/v1/Article/articleList", RequestMethod.POST);
        getRecommendRequest.add("p", page);
        getRecommendRequest.add("type", 0);
        getRecommendRequest.add("cat_id", 0);
        MyApplication.getInstance().getRequestQueue().add(ARTICLE_LIST_NEW, getRecommendRequest, onResponseListener);
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case ARTICLE_LIST_NEW:
                    try {
                        mRefresh.setRefreshing(false);
                        String resultJson = response.get();
                        JSONArray jsonArray;
                        // Expects an envelope whose data object holds a data array; if the outer
                        // data object is missing, getJSONArray is called on null, and the catch
                        // block rolls the page back.
                        JSONObject jsonObject = JSON.parseObject(resultJson).getJSONObject("data");
                        jsonArray = jsonObject.getJSONArray("data");
                        // An empty or absent array appends nothing and leaves isLastPage and the
                        // footer as they were.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<ArticleList> adLists = new LinkedList<ArticleList>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject job = jsonArray.getJSONObject(i);// 遍历 jsonarray 数组，把每一个对象转成 jsonobject 对象
                                ArticleList ad = JSON.toJavaObject(job, ArticleList.class); // 把jsonobject对象转成javabean对象
                                adLists.add(ad);// 添加到bean集合当中去
                            }

                            // A full page is taken to be 10 items: a page of 7 marks the last
                            // page, a page of 10 does not.
                            isLastPage = adLists.size() < 10 ? true : false;
                            //动态加载布局
                            addFooterView();

                            mListViewAdapter.addAll(adLists);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Undoes the increment made by a scroll-triggered load so the same page is
                        // requested again next time; page 1 stays 1.
                        if (mPage > 1) {
                            mPage--;
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            switch (what) {
                case ARTICLE_LIST_NEW:
                    mRefresh.setRefreshing(false);
                    if (mPage > 1) {
                        mPage--;
                    }
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            switch (what) {
                case ARTICLE_LIST_NEW:
                    // onFinish runs after both success and failure, so the spinner is stopped here
                    // whatever the outcome.
                    mRefresh.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Keeps at most one footer: removes the current one if any, inflates the no-more or progress
     * layout from isLastPage, and stores it in footerview so the next call removes the right view.
     */
    private void addFooterView() {
        if (myListView.getFooterViewsCount() > 0) {
            myListView.removeFooterView(footerview);
        }
        footerview = View.inflate(getActivity(), isLastPage ? R.layout.footer_nomore1 : R.layout.footer_progress, null);
        myListView.addFooterView(footerview);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is reported as no longer visible to the user, every video the player
        // holds is released.
        if (!isVisibleToUser) {
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timer started in onResume.
        MobclickAgent.onPageEnd("FindNewFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
