/*
 * Shows a paged list of articles for one category and type, inside a swipe-to-refresh layout. The
 * fragment arguments supply the category key and type. After the first layout pass it requests
 * page 1. Scrolling to the end while idle requests the next page, and a pull-to-refresh reloads
 * page 1. Each response's data.data array is parsed into ArticleList items and appended to the
 * adapter. A page of fewer than 10 items marks the list as finished and swaps in the no-more
 * footer. mLoading stops a second page request while one is running. The back key is routed to
 * JCVideoPlayer, and pausing the fragment releases all videos.
 */
package com.norteren.dadedynasty.findfragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.ArticleList;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoAndPhotoFragment extends BaseVideoFragment {

    private View mView;
    private SwipeRefreshLayout mRefresh;
    private ListView myListView;
    private View mLoadingView;
    private MyListViewAdapter mMyListViewAdapter;
    private int mLastVisibleItem;
    private int mTotalItemCount;
    /**
     * Tag passed as the "what" code when queuing a request; each response callback only acts when
     * it receives this same value.
     */
    private static final int VIDEO_OR_PHOTO = 49;
    private View footerView;
    private String key;
    private int index = 1;
    private int videoOrPhoto = 3;
    /**
     * Sent as the "p" request parameter. Refresh resets it to 1, and scrolling to the end
     * increments it before the next request.
     */
    private int mPage = 1;
    /**
     * Set only when a response holds a non-empty array. Once true, scrolling to the end no longer
     * loads more pages.
     */
    private boolean isLastPage = false;
    /**
     * True from getData until onFinish of that request.
     */
    private boolean mLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_video_and_photo, null);
        initView();
        listener();
        return mView;
    }

    private void listener() {
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter count excludes footer views, but getLastVisiblePosition counts them.
                // With 10 rows (positions 0 to 9) and a footer at 10, the load starts as soon as
                // row 9 or the footer is visible, because 9 >= 9.
                if (scrollState == SCROLL_STATE_IDLE && !isLastPage && !mLoading && view.getLastVisiblePosition() >= mMyListViewAdapter.getCount() - 1) {

                    // The page is advanced before the request is sent; onFailed steps it back so
                    // the same page is asked for again on the next scroll.
                    mPage++;
                    getData(mPage);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//refresh方法
                // remove() is called before page 1 is requested, because onSucceed only appends
                // rows with addAll.
                mMyListViewAdapter.remove();
                mPage = 1;
                getData(mPage);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoAndPhotoFragment");
    }

    private void initView() {
        // getArguments() must return a bundle, or the next line throws; an absent int key reads as
        // 0.
        Bundle budle = getArguments();
        index = budle.getInt("INDEX");
        key = budle.getString("KEY");
        videoOrPhoto = budle.getInt("VIDEO_OR_PHOTO");
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.srl_video_and_photo_refresh);

        mLoadingView = getActivity().getLayoutInflater().inflate(R.layout.footer_progress, null);
        myListView = (ListView) mView.findViewById(R.id.mlv_video_and_photo_listview);
        // The progress footer is attached before setAdapter, the order older ListView versions
        // require for footers.
        myListView.addFooterView(mLoadingView);

        mMyListViewAdapter = new MyListViewAdapter(getActivity(), 2);
        myListView.setAdapter(mMyListViewAdapter);

        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Runs once after the first layout pass, then unregisters itself, so the spinner and the
        // first load are triggered a single time.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefresh.setRefreshing(true);
                getData(mPage);

            }
        });

        // The root view must be able to take focus to receive the key events handled by
        // backlistener.
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(backlistener);

    }


    private View.OnKeyListener backlistener = new View.OnKeyListener(){

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the back key's ACTION_DOWN is handled. The result of JCVideoPlayer.backPress()
            // decides whether the event is consumed; every other event returns false and follows
            // normal handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return JCVideoPlayer.backPress();

                } else {
                    return false;
                }
            } else {
                return false;
            }

        }

    };
    /**
     * Builds a POST with page "p", "type" and "cat_id". It sets mLoading, then queues the request
     * on the application-wide queue under VIDEO_OR_PHOTO, so onResponseListener receives the
     * result.
     */
    private void getData(int page) {
        Request<String> getRecommendRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/articleList", RequestMethod.POST);
        getRecommendRequest.add("p", page);

        getRecommendRequest.add("type", videoOrPhoto);

        getRecommendRequest.add("cat_id", key);

        mLoading = true;

        MainApplication.getInstance().getRequestQueue().add(VIDEO_OR_PHOTO, getRecommendRequest, onResponseListener);
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {

                case VIDEO_OR_PHOTO: {
                    mRefresh.setRefreshing(false);
                    myListView.removeFooterView(mLoadingView);
                    String str = response.get();
                    JSONObject object = JSON.parseObject(str);
                    // A body that cannot be parsed, or has no data object or array, leaves the
                    // list unchanged.
                    JSONObject dataObject = object == null ? null : object.getJSONObject("data");
                    JSONArray jsonArray = dataObject == null ? null : dataObject.getJSONArray("data");
                    if(jsonArray !=null && jsonArray.size()>0){
                        List<ArticleList> articles = new ArrayList<ArticleList>();
                        for (int i =0;i<jsonArray.size();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ArticleList article = JSON.toJavaObject(jsonObject, ArticleList.class);
                            articles.add(article);
                        }
                        // A page of 7 items sets isLastPage to true, and the footer becomes
                        // footer_nomore1; a page of 10 keeps it false and shows the progress
                        // footer.
                        isLastPage = articles.size()<10 ? true:false;
                        // The footer is replaced before rows are appended, so it reflects the page
                        // just received.
                        addFooterView();
                        mMyListViewAdapter.addAll(articles);
                    }
                }
                break;

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            switch (what) {
                case VIDEO_OR_PHOTO: {
                    // Example: if loading page 3 fails, mPage drops back to 2, and the next scroll
                    // asks for 3 again; page 1 is never decremented.
                    if (mPage > 1) {
                        mPage--;
                    }
                    mRefresh.setRefreshing(false);
                    myListView.removeFooterView(mLoadingView);
                }
                break;
            }
        }

        @Override
        public void onFinish(int what) {
            switch (what) {
                case VIDEO_OR_PHOTO: {
                    // onFinish follows both success and failure, so mLoading is cleared in every
                    // outcome and later scrolls can load again.
                    mLoading = false;
                    mRefresh.setRefreshing(false);
                    myListView.removeFooterView(mLoadingView);
                }
                break;
            }
        }
    };

    private void addFooterView() {
        // getFooterViewsCount counts any footer, but only the footer last inflated here is removed
        // before a new one is added.
        if (myListView.getFooterViewsCount() > 0) {
            myListView.removeFooterView(footerView);
        }
        footerView = View.inflate(getActivity(), isLastPage ? R.layout.footer_nomore1 : R.layout.footer_progress, null);
        myListView.addFooterView(footerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment is paused, and onPageEnd pairs with the onPageStart
        // call in onResume.
        JCVideoPlayer.releaseAllVideos();
        MobclickAgent.onPageEnd("VideoAndPhotoFragment");
    }
}
