/*
 * Shows a home tab made of an ad header and a paged product grid with pull-to-refresh.
 * onCreateView builds the view once and, while no products are loaded, waits for the first layout
 * to show the spinner and send the ad request and the first page request on one NoHttp queue. A
 * single OnResponseListener handles both requests, told apart by their what codes: ads fill the
 * fixed header slots and extra banner rows, and products replace or extend the adapter data and
 * advance page. When scrolling stops past the last loaded row the next page is requested, until a
 * short page marks the end and the footer becomes a link to the classify screen.
 */
package com.norteren.dadedynasty.homefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norteren.dadedynasty.ArticleDetailsInfoActivity;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.GridViewWithHeaderAndFooter;
import com.norteren.dadedynasty.H5WebViewActivity;
import com.norteren.dadedynasty.JadeCarvingMasterDetailsActivity;
import com.norteren.dadedynasty.MasterListActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.VideoViewDetailsActivity;
import com.norteren.dadedynasty.bean.AdData;
import com.norteren.dadedynasty.hepeng.ClassifyActivity;
import com.norteren.dadedynasty.hepeng.CommodityListActivity;
import com.norteren.dadedynasty.utils.BroadcastUtils;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class NaiSallyJewelryFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request what codes; onResponseListener switches on them, so the two values must stay
     * distinct.
     */
    public static final int LOAD_NAISHA_AD = 9;
    private static final int LOAD_NEW_PRODUCT5 = 555555;

    /**
     * Next page to request: starts at 1, reset by onRefresh, and increased only after a product
     * response with status 0.
     */
    private int page = 1;
    private View footerView;
    private TextView tv_bottom;
    /**
     * Set when a page returns fewer than 10 items; it stops scroll loading and selects the no-more
     * footer.
     */
    private boolean isLastPage;
    /**
     * True from RequestData until onFinish for the product request, so idle scroll events can't
     * queue a second page request while one is pending.
     */
    private boolean isLoading;
    private MyGridViewAdapter adapter;
    private View mView;
    private GridViewWithHeaderAndFooter mGridView;
    private ImageButton imb_top;
    private SwipeRefreshLayout mRefresh;
    private View headerView;
    private Activity context;
    private TextView chong_shi;
    private RelativeLayout RL_failed;
    /**
     * Rebuilt on each ad response; the ad click listeners index into this field when clicked, so
     * after a refresh they read the new list.
     */
    private List<AdData> adLists;


    public NaiSallyJewelryFragment() {
        // Required empty public constructor
    }

    /**
     * The pos argument is read back in onClick and passed to the classify screen.
     */
    public static NaiSallyJewelryFragment newInstance(int pos) {
        NaiSallyJewelryFragment fragment = new NaiSallyJewelryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, queue, context and widgets are created only on the first call; later calls
        // return the same mView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_nai_sally_jewelry, null);
            mRequestQueue = NoHttp.newRequestQueue();
            context = this.getActivity();
            initView();
        }
        // Data loads only while nothing is shown, so a returning fragment keeps its grid and its
        // current page.
        if (adapter == null || adapter.getCount() == 0) {
            initData();
        }
        return mView;

    }

    /**
     * Created in onCreateView, shared by the ad and product requests, and cancelled and stopped in
     * onDestroy.
     */
    private RequestQueue mRequestQueue;

    private void initData() {
        // Loading is deferred to the first layout pass; the listener removes itself first, so each
        // initData call fires the two requests once.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefresh.setRefreshing(true);
                loadPhoto();
                RequestData();
            }
        });
    }


    private void initView() {
        mGridView = (GridViewWithHeaderAndFooter) mView.findViewById(R.id.gridview5);
        headerView = View.inflate(context, R.layout.header_naisha, null);
        chong_shi = (TextView) mView.findViewById(R.id.chong_shi);
        chong_shi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button shows the spinner and runs a full refresh, which also resets
                // paging to page 1.
                mRefresh.setRefreshing(true);
                onRefresh();
            }
        });
        RL_failed = (RelativeLayout) mView.findViewById(R.id.RL_failed);
        LinearLayout adLayoutLl = (LinearLayout) headerView.findViewById(R.id.ll_naisha_ad_layout);
        // Header heights scale with the screen height: the first ad image gets 336/1280 of it and
        // the ad block 400/1280, so a 1920-pixel-tall screen gives 504 and 600 pixels.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int heght = wm.getDefaultDisplay().getHeight();
        headerView.findViewById(R.id.iv_naisha_ab0).setLayoutParams(new LinearLayout.LayoutParams(width, heght * 336 / 1280));
        headerView.findViewById(R.id.iv_naisha_ab0).requestLayout();
        adLayoutLl.setLayoutParams(new LinearLayout.LayoutParams(width, heght * 400 / 1280));
        adLayoutLl.requestLayout();


        mGridView.addHeaderView(headerView);
        imb_top = (ImageButton) mView.findViewById(R.id.imb_top);
        imb_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGridView.smoothScrollToPosition(0);
            }
        });
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        mRefresh.setColorSchemeColors(Color.rgb(251, 13, 28));
        mRefresh.setOnRefreshListener(this);

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The end-of-list check runs only once scrolling stops, and only if another page
                // exists and none is loading.
                if (adapter != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isLastPage && !isLoading) {
                        // With 2 columns and 20 loaded items, totalNum is 10, so a request fires
                        // once (lastVisiblePosition + 1) / 2 reaches 11, at position 21 or later,
                        // past the 20 adapter items.
                        int lastVisibleRow = (view.getLastVisiblePosition() + 1) / mGridView.getNumColumns();
                        int totalNum = adapter.getCount() / mGridView.getNumColumns();
                        if (lastVisibleRow > totalNum) {
                            RequestData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });
    }

    /**
     * Posts the current page number; isLoading is set after queuing and cleared in onFinish.
     */
    private void RequestData() {
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Categarygoods/goodsList.html"
                , RequestMethod.POST);
        request.add("fromp", "5");
        request.add("page", page);
        // Tagged LOAD_NEW_PRODUCT5 so onSucceed and onFinish route the response to the product
        // branch.
        mRequestQueue.add(LOAD_NEW_PRODUCT5, request, onResponseListener);
        isLoading = true;
    }


    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            switch (what) {
                case LOAD_NEW_PRODUCT5:
                    break;
                case LOAD_NAISHA_AD:
                    break;
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Any success, including the ad response, hides the failure panel and shows the grid
            // again.
            RL_failed.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            switch (what) {
                case LOAD_NAISHA_AD:
                    try {
                        String result = response.get();
                        // The ad list is parsed with fastjson into AdData objects, while the
                        // product response below is parsed with org.json.
                        JSONArray jsonArray = JSON.parseArray(result);
                        if (jsonArray != null && jsonArray.size() > 0) {
                            adLists = new ArrayList<AdData>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AdData addata = JSON.toJavaObject(jsonObject, AdData.class);
                                adLists.add(addata);
                            }

                            //展示广告
                            if (adLists != null && adLists.size() > 0) {
                                // The first four ads go to the fixed header images; setPhoto skips
                                // indexes past the list, so with two ads only ab0 and ab1 are
                                // filled.
                                if (adLists.size() > 0) {
                                    setPhoto(0, (ImageView) headerView.findViewById(R.id.iv_naisha_ab0));
                                    setPhoto(1, (ImageView) headerView.findViewById(R.id.iv_naisha_ab1));
                                    setPhoto(2, (ImageView) headerView.findViewById(R.id.iv_naisha_ab2));
                                    setPhoto(3, (ImageView) headerView.findViewById(R.id.iv_naisha_ab3));
                                }
                            }
                            // Ads from index 4 on become generated banner rows in ll_ads, cleared
                            // first so that a refresh doesn't add the rows a second time.
                            if (adLists.size() > 4) {
                                LinearLayout llAds = (LinearLayout) headerView
                                        .findViewById(R.id.ll_ads);
                                llAds.removeAllViews();
                                for (int i = 4; i < adLists.size(); i++) {
                                    ImageView imageView = new ImageView(getActivity());
                                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                    int width = wm.getDefaultDisplay().getWidth();
                                    // These width-based params are replaced when the view is added
                                    // below with MATCH_PARENT width and a height of dp2px(95).
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 190 / 750));
                                    imageView.requestLayout();
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setPadding(0, 0, 0, 5);

                                    // A grey TextView added with a height of 5 pixels after each
                                    // banner separates the rows.
                                    TextView tv = new TextView(getActivity());
                                    tv.requestLayout();
                                    tv.setBackgroundColor(Color.parseColor("#efefef"));

                                    llAds.addView(imageView, new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            Utils.dp2px(95)));
                                    llAds.addView(tv, new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, 5));
                                    setPhoto(i, imageView);

                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse or layout error is only printed; header images already set stay
                        // as they are.
                        e.printStackTrace();
                    }
                    break;


                case LOAD_NEW_PRODUCT5:

                    String str = response.get();

                    try {
                        // The spinner stops as soon as the product response arrives; onFinish
                        // stops it again on every outcome.
                        mRefresh.setRefreshing(false);
                        JSONObject object = new JSONObject(str);
                        int status = object.optInt("status");
                        // Only status 0 counts as data; any other status leaves page, footer and
                        // grid unchanged.
                        if (status == 0) {
                            org.json.JSONArray array = object.optJSONObject("info").optJSONArray("data");
                            // A page of 10 items means more may follow, while 7 marks the last
                            // page; a final page of exactly 10 costs one more request that returns
                            // fewer.
                            isLastPage = array.length() < 10;
                            addFooterView();
                            // Page 1, from the first load or after onRefresh, replaces the grid
                            // data, and later pages append; page is then increased so the next
                            // RequestData asks for the following page.
                            fillData(page != 1, array);
                            page++;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;
            }
        }

        // Loads ad i into imageView and attaches its click action; an index past the list leaves
        // the view untouched.
        public void setPhoto(final int i, ImageView imageView) {
            if (i >= adLists.size()) {
                return;
            }
            Picasso.with(getActivity()).load(adLists.get(i).getAd_picture())
                    .placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each click is recorded as an analytics event carrying the ad's id.
                    map.put("type", adLists.get(i).getId());
                    MobclickAgent.onEvent(getActivity(), "guanggao", map);

                    Intent intent = new Intent();
                    // ad_type "0" opens the ad's web page. Otherwise view_type picks the target
                    // screen, and an unknown view_type opens nothing.
                    if ("0".equals(adLists.get(i).getAd_type())) {
                        intent.setClass(getActivity(), H5WebViewActivity.class);
                        intent.putExtra("TEXT", "H5");
                        intent.putExtra("URL", adLists.get(i).getWeb_page_uri());
                    } else {
                        int viewType;
                        try {
                            viewType = Integer.parseInt(adLists.get(i).getView_type());
                        } catch (NumberFormatException e) {
                            // A non-numeric view_type becomes 0, which reaches the default case
                            // and opens nothing.
                            viewType = 0;
                        }
                        switch (viewType) {
                            case 1: //1 分类列表
                                intent.setClass(getActivity(), CommodityListActivity.class);
                                intent.putExtra("fromp", adLists.get(i).getPlat_id());
                                intent.putExtra("filter_key", adLists.get(i).getFilter_key());
                                intent.putExtra("filter_value", adLists.get(i).getFilter_value());
                                break;
                            case 2://宝贝详情
                                intent.setClass(getActivity(), GoodsDetailActivity.class);
                                intent.putExtra("goods_id", adLists.get(i).getFilter_value());
                                intent.putExtra("plat_id", adLists.get(i).getPlat_id());
                                intent.putExtra("has_video", "1");
                                break;
                            case 3://发现文章列表
                                // This case opens no screen; it broadcasts the discover action
                                // with index 2 and the ad's filter, and the null intent skips
                                // startActivity.
                                intent = null;
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", 2);
                                bundle.putString("filter_key", adLists.get(i).getFilter_key());
                                bundle.putString("filter_value", adLists.get(i).getFilter_value());
                                BroadcastUtils.sendBroadcast(getActivity(), "com.norteren.dadedynasty.action_discover", bundle);
                                break;
                            case 4://文章详情
                                intent.setClass(getActivity(), ArticleDetailsInfoActivity.class);
                                intent.putExtra("article_id", adLists.get(i).getFilter_value());
                                break;
                            case 5://大师列表页
                                intent.setClass(getActivity(), MasterListActivity.class);
                                break;
                            case 6://大师详情页
                                intent.setClass(getActivity(), JadeCarvingMasterDetailsActivity.class);
                                intent.putExtra("masterid", adLists.get(i).getFilter_value());
                                break;
                            case 7://视频文章详情页
                                intent.setClass(getActivity(), VideoViewDetailsActivity.class);
                                intent.putExtra("article_id", adLists.get(i).getFilter_value());
                                intent.putExtra("article_name", "");
                                break;
                            default:
                                intent = null;
                                break;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failure of either request shows the retry panel and hides the grid; retry then
            // reloads both requests.
            RL_failed.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish(int what) {
            switch (what) {
                case LOAD_NEW_PRODUCT5:
                    mRefresh.setRefreshing(false);
                    // Clearing isLoading here rather than in onSucceed lets the scroll listener
                    // request again after any outcome that reaches onFinish.
                    isLoading = false;
                    break;
                case LOAD_NAISHA_AD:
                    break;
            }
        }
    };

    private void addFooterView() {
        // Only one footer is kept: the old one is removed before the new one is inflated.
        if (mGridView.getFooterViewCount() > 0) {
            mGridView.removeFooterView(footerView);
        }
        // While more pages exist the footer is a progress row; on the last page it is the no-more
        // layout, whose tv_bottom opens the classify screen.
        footerView = View.inflate(context, isLastPage ? R.layout.footer_nomore : R.layout.footer_progress, null);
        if (isLastPage) {
            tv_bottom = (TextView) footerView.findViewById(R.id.tv_bottom);
            tv_bottom.setOnClickListener(this);
        }
        mGridView.addFooterView(footerView);
    }

    //广告
    private void loadPhoto() {
        Request<String> requestAd = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Ad/adData"
                , RequestMethod.POST);
        requestAd.add("mark", "Index-nasa");
        requestAd.add("plat_id", "5");
        mRequestQueue.add(LOAD_NAISHA_AD, requestAd, onResponseListener);
    }


    private void fillData(boolean isLoadmore, org.json.JSONArray array) {
        if (adapter == null) {
            // The first data creates the adapter with flag 0, so each cell shows its item's own
            // master; after that, data is appended or replaced through refresh.
            adapter = new MyGridViewAdapter(context, array, 0);
            mGridView.setAdapter(adapter);
        } else {
            adapter.refresh(isLoadmore, array);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bottom:
                Intent goClassify = new Intent(context, ClassifyActivity.class);
                // The pos stored by newInstance tells the classify screen which tab this fragment
                // belongs to.
                goClassify.putExtra("pos", getArguments().getInt("pos"));
                startActivity(goClassify);
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Resets paging so the next product response replaces the grid and scroll loading can
        // resume, then reloads the ads and page 1.
        isLastPage = false;
        page = 1;
        loadPhoto();
        RequestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Pending requests are cancelled before the queue's workers are stopped.
            mRequestQueue.cancelAll();
            mRequestQueue.stop();
        }
    }
}
