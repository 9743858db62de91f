/*
 * Shows a paged feed of the newest articles, with pull-to-refresh and load-more on scroll.
 * initView wires the list, footer and adapter, then starts loading page 1 on the first layout
 * pass. Scroll and refresh events call getData, and the response comes back through the shared
 * onResponseListener, keyed by request code. An article response is parsed into ArticleList beans
 * and appended, and the footer is swapped between a progress row and a "no more" row. An ad
 * response fills adLists, which setPhoto reads to bind an image and route taps. mPage, isLoading
 * and isLastPage are the state that the scroll listener, getData and the listener share.
 */
package com.norteren.dadedynasty.findfragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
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
import com.norteren.dadedynasty.utils.SPUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class FindNewFragment extends BaseVideoFragment {

    private View mView;
    private ListView myListView;
    private MyListViewAdapter mMyListViewAdapter;
    private SwipeRefreshLayout mRefresh;
    private View footerview;
    /**
     * Page number sent as "p". It starts at 1, the scroll listener increments it, and
     * pull-to-refresh resets it to 1.
     */
    private int mPage = 1;
    /**
     * Set when a page brings fewer than 10 items or none. It stops further scroll-triggered loads
     * and picks the "no more" footer in addFooterView.
     */
    private boolean isLastPage = false;
    /**
     * True from getData until onFinish for ARTICLE_LIST_NEW, so the scroll listener cannot queue a
     * second page while one is in flight.
     */
    private boolean isLoading = false;



    /**
     * Request codes share one onResponseListener and must stay distinct, like LOAD_NORTATEC_AD, so
     * onSucceed can tell responses apart.
     */
    private static final int ARTICLE_LIST_NEW = 48;
    private SPUtils spUtils;

    /**
     * The content string is stored in the fragment arguments under "ARGS", which the framework
     * keeps when the fragment is recreated.
     */
    public static FindNewFragment newInstance(String content){
        FindNewFragment fragment = new FindNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same name in onResume and onPause so the analytics agent can
        // pair them into one page visit.
        MobclickAgent.onPageStart("FindNewFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindNewFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_find_new, null);
        // initView must run before listener(). The listeners attach to myListView and mRefresh and
        // read mMyListViewAdapter, which initView creates.
        initView();
        listener();
        return mView;
    }

    private void listener() {
        //listview的滚动监听
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Loads more only when scrolling has stopped, more pages exist, no request is pending,
            // and the last adapter item is on screen. Example: with 10 items at positions 0–9 and
            // the footer at 10, the check passes once getLastVisiblePosition() is 9 or more.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断当前listview的屏幕不在滚动且最后一项出现在屏幕上时
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLastPage && !isLoading &&
                        view.getLastVisiblePosition() >= mMyListViewAdapter.getCount() - 1) {
                    //向下加载下一页
                    mPage++;
                    // getData sets isLoading before queueing, so a second idle event before the
                    // response cannot request the same page again.
                    getData(mPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        //下拉刷新的监听
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //清空信息列表，置当前页为1
                mMyListViewAdapter.remove();
                mPage = 1;
                getData(mPage);
            }
        });
    }


    /**
     * Posts the ad request under LOAD_NORTATEC_AD. Its response fills adLists, which setPhoto
     * later indexes into.
     */
    private void loadPhoto() {
        Request<String> request;
        request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Ad/adData", RequestMethod.POST);
        request.add("mark", "Index-find");
        request.add("plat_id", "6");
        MainApplication.getInstance().getRequestQueue().add(LOAD_NORTATEC_AD, request, onResponseListener);
    }


    private void initView() {
        myListView = (ListView) mView.findViewById(R.id.mlv_find_new_listview);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.srl_new_refresh);

        // The footer starts as the progress row. addFooterView replaces it after each article
        // response.
        footerview = getActivity().getLayoutInflater().inflate(R.layout.footer_progress,null);
        mMyListViewAdapter = new MyListViewAdapter(getActivity(),2);
        spUtils=SPUtils.getInstance(getActivity());
        //把脚布局添加到ListView中
        myListView.addFooterView(footerview);
        //设置adapter
        myListView.setAdapter(mMyListViewAdapter);
        //设置刷新控件的颜色
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //获得数据
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The first load waits for a layout pass, where the refresh spinner can be shown. The
            // listener removes itself first, so the initial request runs once even though layout
            // passes repeat.
            @Override
            public void onGlobalLayout() {
                mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefresh.setRefreshing(true);
                getData(mPage);
            }
        });

        // Focusable in touch mode lets this root view receive key events, which backlistener needs
        // in order to see Back.
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(backlistener);

    }
    /**
     * On Back key-down, the event is consumed only if JCVideoPlayer.backPress() reports it handled
     * it. Otherwise it returns false, and normal back handling goes on. Key-up always returns
     * false.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getAction() == KeyEvent.ACTION_DOWN) {

                if (JCVideoPlayer.backPress()){
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Queues a request for page p under ARTICLE_LIST_NEW. onSucceed appends the result, and
     * onFinish clears isLoading whether the request succeeded or failed.
     */
    private void getData(int p) {
        //请求获取文章内容
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/articleList", RequestMethod.POST);
        request.add("p", p);      //请求的页数
        request.add("type", 0);   //类型：0为最新
        request.add("cat_id", 0); //分类
        isLoading = true;
        MainApplication.getInstance().getRequestQueue().add(ARTICLE_LIST_NEW, request, onResponseListener);
    }


    /**
     * One listener serves both the article and the ad requests. The what argument is the request
     * code given to the queue, and each branch keys off it.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                //请求文章内容
                case ARTICLE_LIST_NEW:
                    // The spinner is stopped here, in onFailed, and again in onFinish, so it ends
                    // whatever the outcome.
                    mRefresh.setRefreshing(false);          //关闭刷新进度条
                    try {
                        String body = response.get();
                        // The expected shape is an object whose "data" object holds a "data"
                        // array. A parse error or a missing level ends in the catch, leaving the
                        // list and the footer unchanged.
                        JSONObject object = JSON.parseObject(body);
                        JSONObject dataObject = object.getJSONObject("data");
                        JSONArray data = dataObject.getJSONArray("data");
                        // An empty page adds nothing and switches the footer to the "no more" layout.
                        if (data != null && data.size() > 0){
                            List<ArticleList> beans =  new ArrayList<>();
                            for (int i = 0; i <data.size(); i++){
                                JSONObject object_i = data.getJSONObject(i);
                                ArticleList bean = JSON.toJavaObject(object_i, ArticleList.class);
                                beans.add(bean);
                            }
                            // A full page is assumed to be 10 items. With 7 items the page is
                            // marked last and the footer shows "no more". With exactly 10, the
                            // next scroll requests another page, and if that page is empty the
                            // else branch marks the end.
                            isLastPage = beans.size() <10;//是否是最后一页
                            // The footer is swapped before the items are added, so a progress row
                            // follows a full page and a "no more" row follows the last one.
                            addFooterView();               //添加脚布局
                            mMyListViewAdapter.addAll(beans);
                        } else {
                            isLastPage = true;
                            addFooterView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LOAD_NORTATEC_AD:

                    String body = response.get();
                    try {
                        // The ad response is a top-level JSON array, unlike the article response,
                        // which is nested under data.data.
                        JSONArray array = JSON.parseArray(body);

                        if (array != null && array.size()>0){
                            // adLists is replaced only when the array is non-empty. An empty
                            // response keeps the previous list, which is null until the first
                            // success.
                            adLists = new ArrayList<>();

                            for (int i = 0; i < array.size(); i++){
                                JSONObject object_i = array.getJSONObject(i);
                                AdData adData = JSON.toJavaObject(object_i,AdData.class);
                                adLists.add(adData);
                            }
                            if (adLists != null && adLists.size()>0){
                                int n =   adLists.size();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            switch (what) {
                //请求文章内容
                case ARTICLE_LIST_NEW:
                    // A failure only stops the spinner. The list, the footer and isLastPage stay
                    // as they were.
                    mRefresh.setRefreshing(false);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            switch (what) {
                //请求文章内容
                case ARTICLE_LIST_NEW:
                    // isLoading is cleared in onFinish, which follows both success and failure, so
                    // a failed page does not block later scroll loads.
                    isLoading = false;
                    mRefresh.setRefreshing(false);
                    break;

                default:
                    break;
            }
        }
    };



    /**
     * Filled by the ad response. setPhoto reads it by index, so it must be loaded and the index
     * must be below its size.
     */
    private List<AdData> adLists;
    public static final int LOAD_NORTATEC_AD = 7;

    /**
     * Loads the ad picture with Picasso, showing an error image if loading fails. It then sets a
     * click handler: ad_type "0" opens an H5 page with the ad's URL, and any other type routes on
     * view_type.
     */
    public void setPhoto(final int index, ImageView mImageView) {
        Picasso.with(getActivity()).load(adLists.get(index).getAd_picture()).error(R.mipmap.load_data_erro).into(mImageView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if ("0".equals(adLists.get(index).getAd_type())) {//H5
                    intent.setClass(getActivity(), H5WebViewActivity.class);
                    intent.putExtra("TEXT", "H5");
                    intent.putExtra("URL", adLists.get(index).getWeb_page_uri());
                } else {
                    // An empty view_type counts as 0. Cases 1–7 pick the target screen and pass
                    // filter_value under the extra name each screen reads.
                    switch (TextUtils.isEmpty(adLists.get(index).getView_type()) ? 0 : Integer.parseInt(adLists.get(index).getView_type())) {
                        //fromp plat_id 平台id
                        case 1://商城商品列表,根据各种条件请求 filter_key 筛选键名 filter_value 筛选键值
                            intent.setClass(getActivity(), CommodityListActivity.class);
                            intent.putExtra("fromp", adLists.get(index).getPlat_id());
                            intent.putExtra("filter_key", adLists.get(index).getFilter_key());
                            intent.putExtra("filter_value", adLists.get(index).getFilter_value());
                            // Besides opening the list, case 1 stores the ad picture URL through
                            // SPUtils under "url".
                            spUtils.putString1("url",adLists.get(index).getAd_picture());
                            break;

                        case 2://商城商品详情 filter_value 商品id   plat_id 平台id
                            intent.setClass(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("goods_id", adLists.get(index).getFilter_value());
                            intent.putExtra("plat_id", adLists.get(index).getPlat_id());
                            intent.putExtra("has_video", "1");
                            break;
                        case 3:
                            // Case 3 sends a broadcast instead of opening a screen. Nulling intent
                            // makes the check below skip startActivity.
                            intent = null;
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", 2);
                            bundle.putString("filter_key", adLists.get(index).getFilter_key());
                            bundle.putString("filter_value", adLists.get(index).getFilter_value());
                            BroadcastUtils.sendBroadcast(getActivity(), "com.norteren.dadedynasty.action_discover", bundle);

                            break;
                        case 4://文章详情页 filter_value 文章id
                            intent.setClass(getActivity(), ArticleDetailsInfoActivity.class);
                            intent.putExtra("article_id", adLists.get(index).getFilter_value());
                            break;
                        case 5://匠人堂列表
                            intent.setClass(getActivity(), MasterListActivity.class);
                            break;
                        case 6://匠人堂详情页面 filter_value 匠人id
                            intent.setClass(getActivity(), JadeCarvingMasterDetailsActivity.class);
                            intent.putExtra("masterid", adLists.get(index).getFilter_value());
                            break;
                        case 7:
                            intent.setClass(getActivity(), VideoViewDetailsActivity.class);
                            intent.putExtra("article_id", adLists.get(index).getFilter_value());
                            intent.putExtra("article_name", "");
                            break;
                    }
                }
                // intent is null only after case 3.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }



    /**
     * Called after every article response. It removes any existing footer before inflating the one
     * that matches isLastPage, so the list keeps exactly one footer.
     */
    private void addFooterView() {
        //如果FootViewsCount ＞ 0 说明已经有脚布局了，而且加载的下一页数据
        //所以把已经存在的脚布局移除掉
        if(myListView.getFooterViewsCount() > 0){
            myListView.removeFooterView(footerview);
        }
        //再重新添加一个脚布局、这个布局可以是进度条，也可以是最后一页数据的脚布局
        footerview = View.inflate(getActivity(),isLastPage ? R.layout.footer_nomore1 : R.layout.footer_progress,null);
        myListView.addFooterView(footerview);
    }

    /**
     * When this page is hidden in its pager, all videos are released so none keeps playing off
     * screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            JCVideoPlayer.releaseAllVideos();
        }
    }
}
