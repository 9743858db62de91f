/*
 * Shows one category's articles in a list under a header built from intent extras. Pages are
 * loaded from a server with POST requests and appended as they arrive. Loading starts after the
 * first layout pass, restarts from page 0 on pull-to-refresh, and moves one page on when a touch
 * is released with the scroll view at its bottom. Each page request goes through the
 * application-wide request queue tagged with this activity, so a refresh can cancel loads in
 * flight before clearing the adapter. One shared listener parses each response, adds the articles
 * to the adapter and stops the refresh spinner, while sharing and video-player calls are hooked
 * into the lifecycle methods.
 */
package com.norteren.dadedynasty;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.ArticleList;
import com.norteren.dadedynasty.findfragment.MyListViewAdapter;
import com.norteren.dadedynasty.view.CustomScrollView;
import com.norteren.dadedynasty.view.MyListView;
import com.norteren.dadedynasty.view.TopActivity;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends TopActivity {
    private MyListView mMyListView;
    private MyListViewAdapter mMyListViewAdapter;

    private SwipeRefreshLayout mRefresh;

    private CustomScrollView mScrollview;
    /**
     * Sent as "p". It starts at 0, goes back to 0 on refresh, and holds the last page requested,
     * stepping back one when a request fails.
     */
    private int mPage = 0;

    /**
     * Request code given to the queue with each page request and matched in onSucceed; only
     * responses carrying it are parsed.
     */
    private static final int CHANNEL_LIST = 0x38;
    private int intentType = 1;
    private String cat_logo;
    private String cat_desc;
    /**
     * Holds only the most recently parsed article, because each loop pass in onSucceed overwrites
     * it.
     */
    private ArticleList articleList;
    /**
     * Category id taken from the intent and sent with every page request; it is null if the extra
     * is absent.
     */
    private String cat_id;

    /**
     * Shared by all page requests. The what argument tells the callbacks which request answered,
     * and only CHANNEL_LIST gets parsed.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case CHANNEL_LIST:
                    // The spinner stops as soon as a response arrives, even if the body then
                    // proves unusable.
                    mRefresh.setRefreshing(false);
                    String string = response.get();

                    JSONObject jsonObject;
                    // Malformed JSON ends handling without any message. The page counter is not
                    // stepped back here, so the next bottom scroll asks for the page after this
                    // one.
                    try {
                        jsonObject = JSON.parseObject(string);
                    } catch (JSONException e) {
                        break;
                    }
                    // Articles are expected under data.data; a missing outer object or data field
                    // leaves the list unchanged.
                    JSONObject data = jsonObject == null ? null : jsonObject.getJSONObject("data");
                    if (data == null) {
                        break;
                    }
                    JSONArray jsonArray = data.getJSONArray("data");

                    // An empty or missing array adds nothing, so reaching the last page causes no
                    // visible change.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<ArticleList> list = new ArrayList();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            articleList = JSON.toJavaObject(object, ArticleList.class);
                            list.add(articleList);
                        }
                        // Appends one batch per page; only the refresh handler clears the adapter.
                        mMyListViewAdapter.addAll(list);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mRefresh.setRefreshing(false);
            // Undoes the increment made by the scroll listener, so the next bottom scroll asks for
            // the same page again. The guard keeps the counter from going below 0 when the first
            // page fails.
            if (mPage > 0) {
                mPage--;
            }
        }

        @Override
        public void onFinish(int what) {
            mRefresh.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        MainApplication.getInstance().addActivity(this);
        // initView must run before listener, because listener uses the views and adapter that
        // initView assigns.
        initView();
        listener();
    }
    private void listener() {

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending page loads are cancelled first, so a late reply from the old paging
                // cannot append items after the list is cleared.
                MainApplication.getInstance().getRequestQueue().cancelBySign(ChannelActivity.this);
                mMyListViewAdapter.remove();
                mRefresh.setRefreshing(true);
                // Reset before sending, so later bottom scrolls continue with page 1.
                mPage = 0;
                getData(mPage);
            }
        });

        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            // Scroll position at the last touch release, read only inside this listener.
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The check runs only when the finger lifts, so one drag triggers at most one page
                // load.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastY = mScrollview.getScrollY();
                    // Scrolled to the bottom: load the next page
                    if (lastY == findViewById(R.id.ll_channel_layout).getHeight() - mScrollview.getHeight()) {
                        // Bottom means scrollY equals the content height minus the scroll view
                        // height. For example, with content 2400 tall and a view 1600 tall, it
                        // triggers at 800. The counter goes up before the request is sent, and
                        // onFailed steps it back.
                        getData(++mPage);
                    }
                }
                // Returning false lets the scroll view still handle the touch and scroll as usual.
                return false;
            }
        });
    }

    private void initView() {
        Intent intent = getIntent();
        intentType = intent.getIntExtra("INTENT_TYPE", 1);
        cat_id = intent.getStringExtra("cat_id");
        String cat_name = intent.getStringExtra("cat_name");
        ((TextView)findViewById(R.id.tv_channel_title)).setText(cat_name);
        ((TextView)findViewById(R.id.tv_channel_pindao)).setText( "["+cat_name+"]" );

        mMyListView = (MyListView) findViewById(R.id.mlv_channel_listview);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_channel_refresh);

        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mScrollview = (CustomScrollView) findViewById(R.id.csv_channel_scrollview);

        mMyListViewAdapter = new MyListViewAdapter(this, 2);
        mMyListView.setAdapter(mMyListViewAdapter);
        // Defers the first load until the layout has been measured. The listener removes itself
        // first, so the header and first page are loaded once, even though global layout fires
        // again on later passes.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefresh.setRefreshing(true);
                setData();
                getData(mPage);
            }
        });

    }

    private void setData() {
        // Logo and description are kept in fields because the share action in channelClick reuses
        // them.
        cat_logo = getIntent().getStringExtra("cat_logo");
        cat_desc = getIntent().getStringExtra("cat_desc");
        // With no logo URL, no image request is made and the view keeps what the layout gave it.
        if (!TextUtils.isEmpty(cat_logo)) {
            Picasso.with(ChannelActivity.this)
                    .load(cat_logo)
                    .noFade()
                    .placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03)
                    .into((ImageView) findViewById(R.id.iv_channel_pindao_logo));
        }
        ((TextView)findViewById(R.id.tv_channel_content)).setText(cat_desc);
    }

    /**
     * Each call queues one POST for the given page, carrying the category id and fixed type
     * fields; its reply reaches onResponseListener under CHANNEL_LIST.
     */
    private void getData(int page) {
        Request<String> getRecommendRequest = NoHttp.createStringRequest("https://api.vendor.example/index.php/v1/Article/articleList", RequestMethod.POST);
        getRecommendRequest.add("p", page);
        getRecommendRequest.add("type", 0);
        getRecommendRequest.add("cat_id",cat_id);
        getRecommendRequest.add("type1","1");
        // This tag is what lets the refresh handler cancel these requests by sign.
        getRecommendRequest.setCancelSign(this);
        MainApplication.getInstance().getRequestQueue().add(CHANNEL_LIST, getRecommendRequest, onResponseListener);
    }



    /**
     * Dispatches on the clicked view's id: back closes the activity, and share opens a centered
     * share board with the category description and logo.
     */
    public void channelClick(View v){
        switch (v.getId()){
            case R.id.ib_article_details_info_back:
                finish();
                break;
            case R.id.ib_article_details_info_share:
                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                config.setCancelButtonVisibility(true);
                new ShareAction(ChannelActivity.this).withText(cat_desc)
                        .withMedia(new UMImage(this,cat_logo))
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener)
                        .open(config);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If the video player consumes the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video playback when the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * Share callbacks only show toasts naming the platform; the start callback does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ChannelActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ChannelActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ChannelActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK, which needs them to finish shares started
        // from here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
