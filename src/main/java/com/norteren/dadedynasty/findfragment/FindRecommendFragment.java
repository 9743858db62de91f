/*
 * Shows the discovery feed's recommended page: a list of articles under a header of ad images,
 * with pull-to-refresh and more pages loaded as the list is scrolled near its end. After the first
 * layout pass, loadPhoto fetches the ads and getData fetches page 1. Both replies reach the one
 * shared onResponseListener, which tells them apart by request code and either fills the header or
 * appends to the adapter. mPage, isLoading and isLastPage are shared by the scroll listener,
 * getData and the reply handler, so that one article request runs at a time and paging stops after
 * a short page. The accelerometer listener for auto-fullscreen video is registered in onResume and
 * removed in onPause.
 */
package com.norteren.dadedynasty.findfragment;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.ArticleDetailsInfoActivity;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.H5WebViewActivity;
import com.norteren.dadedynasty.JadeCarvingMasterDetailsActivity;
import com.norteren.dadedynasty.MasterListActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.VideoViewDetailsActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.AdData;
import com.norteren.dadedynasty.bean.ArticleList;
import com.norteren.dadedynasty.hepeng.CommodityListActivity;
import com.norteren.dadedynasty.utils.BroadcastUtils;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现界面的推荐页面
 */

public class FindRecommendFragment extends BaseVideoFragment {
    private View mView;
    private ListView myListView;
    private View headerView;
    private MyListViewAdapter mMyListViewAdapter;
    private List<AdData> adLists;
    private SwipeRefreshLayout mRefresh;
    /**
     * Page last requested, starting at 1; the scroll listener raises it and a refresh resets it to
     * 1.
     */
    private int mPage = 1;
    private View footerview;
    private SensorManager sensorManager;
    private JCVideoPlayer.JCAutoFullscreenListener sensorEventListener;
    /**
     * Set from the size of the latest non-empty article page; while true, scrolling requests no
     * more pages and the footer shows the no-more layout.
     */
    private boolean isLastPage = false;
    /**
     * True from getData until the article reply succeeds or fails; it stops the scroll listener
     * from starting a second page request meanwhile.
     */
    private boolean isLoading = false;
    /**
     * Most recent article request, kept so getData can cancel it before sending the next one.
     */
    private Request<String> mArticleRequest;


    /**
     * 根据传入的参数创建Fragment的实例
     * @param content 传入的参数
     * @return fragment的实例
     */
    public static FindRecommendFragment newInstance(String content) {
        // Stores the content string in the fragment arguments under "ARGS"; the framework keeps
        // arguments when it re-creates the fragment.
        FindRecommendFragment fragment = new FindRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before listener, because listener binds to myListView and mRefresh,
        // which initView looks up.
        mView = inflater.inflate(R.layout.fragment_find_recommend, null);
        initView();
        listener();
        return mView;
    }

    /**
     * 绑定监听器
     */
    private void listener() {
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for the next page only when scrolling has stopped, no request is running,
                // the last page hasn't been reached and the last visible row is near the end.
                // Positions count the header as 0, so with 10 articles loaded (count 10) the
                // request fires once position 8 or later is visible.
                if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLastPage && view.getLastVisiblePosition() >= mMyListViewAdapter.getCount() - 2) {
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
            public void onRefresh() {
                // The ads are reloaded too, and mPage is reset to 1 before getData so the refresh
                // asks for page 1 rather than the page last scrolled to.
                mMyListViewAdapter.remove();
                loadPhoto();
                mPage = 1;
                getData(mPage);
            }
        });

    }

    /**
     * 初始化View
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        myListView = (ListView) mView.findViewById(R.id.mlv_find_recommend_listview);
        headerView = View.inflate(getActivity(), R.layout.reconmmend_hearder,null);
        myListView.addHeaderView(headerView);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.srl_recommend_refresh);
        LinearLayout adLayoutLl = (LinearLayout) mView.findViewById(R.id.ll_recommend_ad_layout);
        WindowManager wm  = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int heght = wm.getDefaultDisplay().getHeight();
        // The first ad image gets full screen width and 336/1280 of screen height; a 1920 px tall
        // screen gives 1920*336/1280 = 504 px.
        headerView.findViewById(R.id.iv_recommend_ad0).setLayoutParams(new LinearLayout.LayoutParams(width,heght*336/1280));
        headerView.findViewById(R.id.iv_recommend_ad0).requestLayout();
        // The ad block gets 400/1280 of screen height, which is 600 px on the same 1920 px screen.
        adLayoutLl.setLayoutParams(new LinearLayout.LayoutParams(width,heght*400/1280));
        adLayoutLl.requestLayout();
        mMyListViewAdapter = new MyListViewAdapter(getActivity(), 1);
        myListView.setAdapter(mMyListViewAdapter);
        // 获取传感器管理服务
        sensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);
        // Created once here; onResume and onPause register and unregister this same instance.
        sensorEventListener = new JCVideoPlayer.JCAutoFullscreenListener();
        mRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Runs once: the listener removes itself on the first layout pass, then shows the spinner
        // and starts the ad and page 1 requests, so the first load waits until the view is laid
        // out.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefresh.setRefreshing(true);
                loadPhoto();
                getData(mPage);
            }
        });
        // Key events go to the focused view, so the root must be focusable in touch mode for
        // backlistener to get the back key.
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(backlistener);

    }

    /**
     * 注册传感器监听
     */
    @Override
    public void onResume() {
        // Registers the shared auto-fullscreen listener with the accelerometer at normal rate;
        // onPause unregisters the same instance, and onPageStart here pairs with onPageEnd there.
        super.onResume();
        // 获取Android内置的加速传感器服务
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 注册加速度传感器的事件监听器
        sensorManager.registerListener(sensorEventListener, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        MobclickAgent.onPageStart("FindRecommendFragment");
    }


    /**
     * 获取上方的广告图
     */

    public static final int LOAD_NORTATEC_AD = 7;

    /**
     * 加载上方的广告图片
     */
    private void loadPhoto() {
        // Posts to the ad endpoint through the app-wide request queue; the reply is handled under
        // LOAD_NORTATEC_AD in onResponseListener.
        Request<String> loadAdRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Ad/adData", RequestMethod.POST);
        loadAdRequest.add("mark", "Index-find");
        loadAdRequest.add("plat_id", "6");
        MainApplication.getInstance().getRequestQueue().add(LOAD_NORTATEC_AD, loadAdRequest, onResponseListener);
    }

    /**
     * 网络请求监听
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The spinner stops on every successful reply, whichever request it belongs to.
            mRefresh.setRefreshing(false);
            switch (what) {
                case LOAD_NORTATEC_AD:
                    try {
                        mRefresh.setRefreshing(false);
                        String jsonResponse = response.get();
                        try {
                            // The ad reply is a JSON array of ad objects, each mapped to AdData; a
                            // null or empty array leaves the current ads and click handlers
                            // unchanged.
                            JSONArray jsonArray = JSON.parseArray(jsonResponse);
                            if (jsonArray != null && jsonArray.size() > 0) {
                                adLists = new ArrayList<>();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonobj = jsonArray.getJSONObject(i);
                                    AdData adData = JSON.toJavaObject(jsonobj, AdData.class);
                                    adLists.add(adData);
                                }
                                if (adLists != null && adLists.size() > 0) {
                                    // The first five ads go into fixed header slots, and slots
                                    // past the end of the list are cleared. For example, 3 ads
                                    // fill slots 0 to 2 and clear 3 and 4, while 7 ads fill all
                                    // five and leave indexes 5 and 6 for the dynamic row below.
                                    int[] adIds = {R.id.iv_recommend_ad0, R.id.iv_recommend_ad1, R.id.iv_recommend_ad2, R.id.iv_recommend_ad3, R.id.iv_recommend_ad4};
                                    for (int i = 0; i < adIds.length; i++) {
                                        ImageView adView = (ImageView) headerView.findViewById(adIds[i]);
                                        if (i < adLists.size()) {
                                            setPhoto(i, adView);
                                        } else {
                                            // Cancelling the pending Picasso load keeps an
                                            // earlier, slower load from filling a slot that now
                                            // has no ad; removing the click handler makes the
                                            // empty slot do nothing.
                                            Picasso.with(getActivity()).cancelRequest(adView);
                                            adView.setImageDrawable(null);
                                            adView.setOnClickListener(null);
                                        }
                                    }
                                }
                                //动态添加广告图
                                LinearLayout llAds = (LinearLayout) headerView.findViewById(R.id.ll_ads);
                                // Emptied before rebuilding so a refresh doesn't stack a second
                                // copy of the extra ads.
                                llAds.removeAllViews();
                                // Each ad from index 5 on gets a new ImageView, appended in order;
                                // 7 ads add two views, for indexes 5 and 6.
                                if (adLists.size() > 5) {
                                    for (int i = 5; i < adLists.size(); i++) {
                                        ImageView imageView = new ImageView(getActivity());
                                        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
                                        int width = wm.getDefaultDisplay().getWidth();
                                        wm.getDefaultDisplay().getHeight();
                                        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 190 / 750));
                                        imageView.requestLayout();
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        imageView.setPadding(0, 0, 0, 5);
                                        // setPhoto takes the index into adLists, so a tap on this
                                        // view opens the matching ad.
                                        setPhoto(i, imageView);
                                        llAds.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(95)));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case ARTICLE_LIST:
                    // Cleared before parsing, so a parse failure below still lets the scroll
                    // listener request again.
                    isLoading = false;
                    try {
                        mRefresh.setRefreshing(false);
                        String responseString = response.get();
                        // The article reply is an object whose "data" object holds the page's
                        // array, also under "data".
                        JSONObject jsonObject = JSON.parseObject(responseString);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray dataArr = data.getJSONArray("data");
                        if (dataArr != null && dataArr.size() > 0) {
                            List<ArticleList> articleListData = new ArrayList<>();
                            for (int i = 0; i < dataArr.size(); i++) {
                                JSONObject jsonobj = dataArr.getJSONObject(i);
                                ArticleList articleList = JSON.toJavaObject(jsonobj, ArticleList.class);
                                articleListData.add(articleList);
                            }
                            // A page of fewer than 10 items counts as the last. For example, 7
                            // items set isLastPage and the footer becomes the no-more layout. An
                            // empty array changes neither the flag nor the footer.
                            isLastPage = articleListData.size() < 10;
                            // The footer is swapped before the new rows are appended.
                            addFooterView();
                            mMyListViewAdapter.addAll(articleListData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On failure only the spinner is stopped and, for articles, isLoading is cleared so
            // scrolling can request again.
            switch (what) {
                case LOAD_NORTATEC_AD:
                    mRefresh.setRefreshing(false);
                    break;
                case ARTICLE_LIST:
                    isLoading = false;
                    mRefresh.setRefreshing(false);
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            // Stops the spinner again once either request ends, whatever the outcome.
            switch (what) {
                case LOAD_NORTATEC_AD:
                    mRefresh.setRefreshing(false);
                    break;
                case ARTICLE_LIST:
                    mRefresh.setRefreshing(false);
                    break;
            }
        }
    };
    /**
     * 文章列表
     */
    private static final int ARTICLE_LIST = 41;

    /**
     * Requests one page of type 1, category 0 articles. Any earlier article request is cancelled
     * and replaced as mArticleRequest before the new one is queued, and isLoading is set here and
     * cleared in the reply handler.
     */
    private void getData(int page) {
        Request<String> getRecommendRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/articleList", RequestMethod.POST);
        getRecommendRequest.add("p", page);
        getRecommendRequest.add("type", 1);
        getRecommendRequest.add("cat_id", 0);
        if (mArticleRequest != null) mArticleRequest.cancel();
        mArticleRequest = getRecommendRequest;
        isLoading = true;
        MainApplication.getInstance().getRequestQueue().add(ARTICLE_LIST, getRecommendRequest, onResponseListener);
    }
    /**
     * 根据图片的URL，picasso显示图片
     */
    public void setPhoto(final int index, ImageView imageView) {
        // Loads the ad picture with Picasso, showing load_data_erro on failure, and binds a click
        // that reads adLists at the given index when the view is tapped.
        Picasso.with(getActivity()).load(adLists.get(index).getAd_picture()).error(R.mipmap.load_data_erro).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap logs the analytics event "guanggao" with the ad's id under "type".
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", adLists.get(index).getId());
                MobclickAgent.onEvent(getActivity(), "guanggao", params);
                Intent intent = new Intent();
                // ad_type "0" opens the ad's web page in H5WebViewActivity; any other ad_type is
                // routed by view_type, where an empty value counts as 0.
                if ("0".equals(adLists.get(index).getAd_type())) {
                    intent.setClass(getActivity(), H5WebViewActivity.class);
                    intent.putExtra("TEXT", "H5");
                    intent.putExtra("URL", adLists.get(index).getWeb_page_uri());
                } else {
                    switch (TextUtils.isEmpty(adLists.get(index).getView_type()) ? 0 : Integer.parseInt(adLists.get(index).getView_type())) {
                        case 1:
                            intent.setClass(getActivity(), CommodityListActivity.class);
                            intent.putExtra("fromp", adLists.get(index).getPlat_id());
                            intent.putExtra("catid", "1");
                            break;
                        case 2:
                            intent.setClass(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("goods_id", adLists.get(index).getFilter_value());
                            intent.putExtra("plat_id", adLists.get(index).getPlat_id());
                            intent.putExtra("has_video", "1");
                            break;
                        case 3:
                            // Case 3 starts no activity: intent is set to null and a broadcast
                            // carries index 2 and the ad's filter key and value, so the check
                            // below skips startActivity.
                            intent = null;
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", 2);
                            bundle.putString("filter_key", adLists.get(index).getFilter_key());
                            bundle.putString("filter_value", adLists.get(index).getFilter_value());
                            BroadcastUtils.sendBroadcast(getActivity(), "com.norteren.dadedynasty.action_discover", bundle);
                            break;
                        case 4:
                            intent.setClass(getActivity(), ArticleDetailsInfoActivity.class);
                            intent.putExtra("article_id", adLists.get(index).getFilter_value());
                            break;
                        case 5:
                            intent.setClass(getActivity(), MasterListActivity.class);
                            break;
                        case 6:
                            intent.setClass(getActivity(), JadeCarvingMasterDetailsActivity.class);
                            intent.putExtra("masterid", adLists.get(index).getFilter_value());
                            break;
                        case 7:
                            intent.setClass(getActivity(), VideoViewDetailsActivity.class);
                            intent.putExtra("article_id", adLists.get(index).getFilter_value());
                            intent.putExtra("article_name","");
                            break;
                    }
                }
                if (intent != null) startActivity(intent);
            }
        });
    }

    /**
     * Keeps at most one footer: the old one is removed before a new one is inflated, the no-more
     * layout when isLastPage is set and the progress layout otherwise.
     */
    private void addFooterView() {
        if (myListView.getFooterViewsCount() > 0){
            myListView.removeFooterView(footerview);
        }
        footerview = View.inflate(getActivity(), isLastPage ? R.layout.footer_nomore1: R.layout.footer_progress, null);
        myListView.addFooterView(footerview);
    }

    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // On back key down it returns JCVideoPlayer.backPress(), so the key is consumed only
            // when that returns true; key up and other keys pass through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                return JCVideoPlayer.backPress();
            }
            return false;
        }
    };

    @Override
    public void onPause() {
        // Undoes onResume: unregisters the accelerometer listener, releases every video player and
        // ends the analytics page.
        super.onPause();
        // 取消注册传感器监听
        sensorManager.unregisterListener(sensorEventListener);
        JCVideoPlayer.releaseAllVideos();
        MobclickAgent.onPageEnd("FindRecommendFragment");
    }
}
