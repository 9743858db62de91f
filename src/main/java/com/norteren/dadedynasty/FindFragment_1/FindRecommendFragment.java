/*
 * Shows a pull-to-refresh article list with an ad header above it. After the first layout pass,
 * and again on each pull, it posts one ad request and one page-1 article request to the
 * application's shared request queue; scrolling close to the end asks for the next page. Both
 * answers reach one listener that tells them apart by their what code. Ads go into the header's
 * five image slots plus generated views for any extra ads, and articles are appended to the
 * adapter under a footer that shows whether more pages remain. The accelerometer listener used by
 * the video player is registered in onResume and released in onPause.
 */
package com.norteren.dadedynasty.FindFragment_1;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.application.MyApplication;
import com.norteren.dadedynasty.bean.AdData;
import com.norteren.dadedynasty.bean.ArticleList;
import com.norteren.dadedynasty.databinding.FragmentFindRecommanend1Binding;
import com.norteren.dadedynasty.databinding.ReconmmendHearder1Binding;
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
import java.util.LinkedList;

public class FindRecommendFragment extends Fragment  {

    /**
     * What code that routes the ad response in the shared listener.
     */
    public static final int LOAD_NORTATEC_AD = 7;
    /**
     * What code that routes the article-list response in the shared listener.
     */
    private static final int ARTICLE_LIST = 41;

    private Context mContext;
    private View mView;
    private FragmentFindRecommanend1Binding recommendBinding;
    private ReconmmendHearder1Binding hearderBinding;
    private ListView mListView;
    private SwipeRefreshLayout mSwipRefresh;
    private SensorManager sensorManager;
    private JCVideoPlayer.JCAutoFullscreenListener sensorEventListener;
    private View footerview;
    /**
     * Page number sent as "p". It is reset to 1 on first load and on refresh, and raised by one
     * each time the list settles near its end.
     */
    private int page=1;
    /**
     * Passed unchanged to the ListViewAdapter constructor.
     */
    private int AdapterType=1;

    /**
     * Set when a page returns fewer than 10 articles; it picks which footer layout addFooterView
     * inflates.
     */
    private boolean isLastPage = false;
    private ArrayList<AdData> adLists;
    private ListViewAdapter adapter;

    public static FindRecommendFragment newInstance(String content) {

        Bundle args = new Bundle();

        FindRecommendFragment fragment = new FindRecommendFragment();
        // The content string is stored under "ARGS" so it survives fragment re-creation.
        args.putString("ARGS", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recommendBinding=DataBindingUtil.inflate(inflater,R.layout.fragment_find_recommanend_1,container,false);
        mView=recommendBinding.getRoot();
        // init must run before setListen, because setListen uses mListView, mSwipRefresh and
        // adapter, which init assigns.
        init();
        setListen();
        return mView;
    }

    private void init(){

        mListView=recommendBinding.mlvFindRecommendListview;
        // Inflated with no parent, because the ListView becomes its parent through addHeaderView
        // below.
        hearderBinding=DataBindingUtil.inflate(LayoutInflater.from(getActivity()),R.layout.reconmmend_hearder_1,null,false);
        mSwipRefresh=recommendBinding.srlRecommendRefresh;

        //获取屏幕的宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int heght=wm.getDefaultDisplay().getHeight();

        // Sizes scale with screen height, multiplied before dividing. On a 1920 px tall screen the
        // first ad is 1920*336/1280 = 504 px high and the ad layout is 1920*400/1280 = 600 px.
        hearderBinding.ivRecommendAd0.setLayoutParams(new LinearLayout.LayoutParams(width,heght*336/1280));
        hearderBinding.ivRecommendAd0.requestLayout();
        hearderBinding.llRecommendAdLayout.setLayoutParams(new LinearLayout.LayoutParams(width,heght*400/1280));
        hearderBinding.llRecommendAdLayout.requestLayout();

        // The header is added before the adapter is bound; ListView before API 19 rejects a header
        // added after setAdapter.
        mListView.addHeaderView(hearderBinding.getRoot());

        //设置listview的Adapter
        adapter=new ListViewAdapter(getActivity(),AdapterType);
        recommendBinding.setAdapter(adapter);

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Registered as an accelerometer listener in onResume and unregistered in onPause, so it
        // only receives events while the page is visible.
        sensorEventListener = new JCVideoPlayer.JCAutoFullscreenListener();

        mSwipRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the automatic first load
                // happens once per created view and not on every later layout pass.
                mSwipRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                /**
                 * 进入页面后自动加载数据
                 */
                mSwipRefresh.setRefreshing(true);
                loadPhoto();
                // The page is reset before requesting, so the first load always asks for page 1.
                page=1;
                getData(page);
            }
        });

        // The root view must be focusable in touch mode to receive the key events handled by
        // backlistener.
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(backlistener);

    }


    private void setListen(){

        /**
         * listview的滚动监听
         */
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads more once scrolling stops with the last visible row within two of the
                // adapter count. With 20 articles, a last visible position of 18 or more triggers
                // the request. The position counts the header row, so the check fires about one
                // row earlier than the article count alone suggests.
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition()>=adapter.getCount()-2){
                    page++;

                    getData(page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        /**
         * 刷新加载监听
         */
        mSwipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Article responses are only appended with addAll, so the adapter's remove() runs
                // before page 1 is requested again.
                adapter.remove();
                loadPhoto();
                page=1;
                getData(page);
            }
        });

    }

    /**
     * 获取广告数据
     */
    private void loadPhoto(){

        Request<String> request= NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Ad/adData",RequestMethod.POST);
        // The ad request sends fixed values for mark and plat_id; the response is expected to be a
        // bare JSON array of ad objects.
        request.add("mark","Index-find");
        request.add("plat_id","6");

        // Both requests share one listener. The what codes LOAD_NORTATEC_AD and ARTICLE_LIST tell
        // their responses apart.
        MyApplication.getInstance().getRequestQueue().add(LOAD_NORTATEC_AD,request,onResponseListener);

    }

    /**
     * 获取列表数据
     */
    private void getData(int page){
        Request<String> request=NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/articleList",RequestMethod.POST);

        // Only "p" changes between calls; type 1 and cat_id 0 are the same on every article
        // request.
        request.add("p",page);
        request.add("type",1);
        request.add("cat_id",0);

        MyApplication.getInstance().getRequestQueue().add(ARTICLE_LIST,request,onResponseListener);

    }
    /**
     * A single listener serves both requests, and each callback switches on the what code to tell
     * them apart.
     */
    OnResponseListener<String> onResponseListener=new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            JSONArray jsonArray=null;
            // The spinner is stopped for either response; onFailed and onFinish also stop it, so
            // it never stays on after a request ends.
            mSwipRefresh.setRefreshing(false);

            switch (what){
                case LOAD_NORTATEC_AD:
                    try {
                        mSwipRefresh.setRefreshing(false);
                        String s=response.get();
                        jsonArray= JSON.parseArray(s);

                        // A null or empty ad array returns early, which leaves the header showing
                        // the previous ads.
                        if (jsonArray==null||jsonArray.size()<=0){
                            return;
                        }
                        // A new list replaces adLists on each successful response and is handed to
                        // the header binding below.
                        adLists=new ArrayList<>();
                        for(int i=0;i<jsonArray.size();i++){
                            AdData data=JSON.toJavaObject(jsonArray.getJSONObject(i),AdData.class);
                            adLists.add(data);
                        }

                        if (adLists!=null&&adLists.size()>0){
                            hearderBinding.setAdLists(adLists);
                            // Ads 0 to 4 go to the five fixed header image views through SetPhoto.
                            SetPhoto.setPhoto(getActivity(), 0, hearderBinding.ivRecommendAd0, adLists);
                            SetPhoto.setPhoto(getActivity(), 1, hearderBinding.ivRecommendAd1, adLists);
                            SetPhoto.setPhoto(getActivity(), 2, hearderBinding.ivRecommendAd2, adLists);
                            SetPhoto.setPhoto(getActivity(), 3, hearderBinding.ivRecommendAd3, adLists);
                            SetPhoto.setPhoto(getActivity(), 4, hearderBinding.ivRecommendAd4, adLists);
                        }

                        // The extra-ad container is emptied on every non-empty ad response, so a
                        // refresh does not stack a second copy of the generated views.
                        hearderBinding.llAds.removeAllViews();
                        // Only ads past index 4 get generated views. With 7 ads, indices 5 and 6
                        // produce two image views.
                        if(adLists.size() > 5){

                            LinearLayout linearLayout=hearderBinding.llAds;
                            linearLayout.removeAllViews();

                            for (int i = 5; i < adLists.size(); i++) {
                                ImageView imageView=new ImageView(getActivity());
                                //获取屏幕的宽度
                                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                int width = wm.getDefaultDisplay().getWidth();
                                int height=wm.getDefaultDisplay().getHeight();
                                // These width-based params, for example 1080 by 1080*190/750 = 273
                                // px, are replaced by the params given to addView below: full
                                // width by 95 dp.
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(width,width*190/750));
                                imageView.requestLayout();

                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setPadding(0,0,0,5);
                                SetPhoto.setPhoto(getActivity(), i, imageView, adLists);
                                // Picasso loads the ad picture into the view and falls back to the
                                // load-error image when loading fails.
                                Picasso.with(getActivity()).load(adLists.get(i).getAd_picture())
                                        .error(R.mipmap.load_data_erro).into(imageView);
                                linearLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(95)));
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case ARTICLE_LIST:
                    try {
                        mSwipRefresh.setRefreshing(false);
                        String article= response.get();
                        JSONObject jsonObject=JSON.parseObject(article);

                        // The body is expected as {"data":{"data":[...]}}. A missing level causes
                        // an exception that the catch below prints, and the list is left
                        // unchanged.
                        JSONObject dataJson=jsonObject.getJSONObject("data");
                        JSONArray data=dataJson.getJSONArray("data");
                        if (data!=null&&data.size()>0){
                            LinkedList<ArticleList> articleLists=new LinkedList<>();

                            for (int i=0;i<data.size();i++){
                                ArticleList articleList=JSON.toJavaObject(data.getJSONObject(i),ArticleList.class);
                                articleLists.add(articleList);
                            }

                            // A page shorter than 10 entries marks the end. Seven articles give
                            // true, so the "no more" footer is shown.
                            isLastPage=articleLists.size()<10;

                            // The footer is swapped before the new articles are appended, so it
                            // reflects this page's isLastPage.
                            addFooterView();
                            adapter.addAll(articleLists);
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed request only stops the spinner; page keeps its raised value and the list
            // keeps its contents.
            switch (what){
                case LOAD_NORTATEC_AD:
                    mSwipRefresh.setRefreshing(false);
                    break;
                case ARTICLE_LIST:
                    mSwipRefresh.setRefreshing(false);
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            switch (what){
                case LOAD_NORTATEC_AD:
                    mSwipRefresh.setRefreshing(false);
                    break;
                case ARTICLE_LIST:
                    mSwipRefresh.setRefreshing(false);
                    break;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        //重力感应
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

        MobclickAgent.onPageStart("FindRecommendFragment");
    }

    /**
     * 给listview增加一个尾背景
     * */
    private void addFooterView(){

        // Only one footer is kept: the previous footerview is removed before the new layout is
        // inflated and added.
        if (mListView.getFooterViewsCount() > 0){
            mListView.removeFooterView(footerview);
        }
        footerview=View.inflate(getActivity(),isLastPage?R.layout.footer_nomore1:R.layout.footer_progress,null);
        mListView.addFooterView(footerview);
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        // Any playing video is released when the page is paused.
        JCVideoPlayer.releaseAllVideos();

        //友盟
        MobclickAgent.onPageEnd("FindRecommendFragment");
    }

    private View.OnKeyListener backlistener= new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Only a back-key press is forwarded. The player's backPress result decides whether
            // the event is consumed; other keys pass through unhandled.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
                return JCVideoPlayer.backPress();
            }
            return false;
        }
    };

}
