/*
 * Shows a jewellery home tab: a header with ad images and a category menu, above a two-stage
 * product grid with swipe-to-refresh, scroll paging and a retry panel. The view is built once in
 * onCreateView, which waits for the first layout pass before loadPhoto and RequestData fire. Both
 * requests share one response listener and are told apart by their what code. Page 1 rebuilds the
 * menu and replaces the grid data. Later pages append and stop paging once a short page arrives.
 * The fields page, isLastPage and isLoading carry paging state between the scroll listener, the
 * callbacks and onRefresh.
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
import android.text.TextUtils;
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
import com.norteren.dadedynasty.view.CircleImageView;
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
 * 珠宝乐园
 */

public class JewelryParadiseFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Root view, kept across onCreateView calls so the fragment re-attaches the same hierarchy
     * instead of inflating again.
     */
    private View mView;
    private GridViewWithHeaderAndFooter mGridView;
    /**
     * Next page to request. It starts at 1, is reset to 1 by onRefresh and is incremented only
     * after a successful product response with status 0.
     */
    private int page=1;
    /**
     * Set when a later page returns fewer than 10 items. It stops the scroll listener from
     * requesting more and selects the "no more" footer.
     */
    private boolean isLastPage;
    /**
     * True from RequestData until onFinish for the product request, so a scroll can't queue a
     * second page while one is pending.
     */
    private boolean isLoading;
    private MyGridViewAdapter adapter;
    private Activity context;
    private View headerView;
    private RequestQueue mRequestQueue;
    /**
     * what code for product-page requests. onSucceed and onFinish switch on it to tell them from
     * ad requests.
     */
    private static final int LOAD_NEW_PRODUCT3 = 333333;
    /**
     * what code for the ad request sent by loadPhoto.
     */
    private static final int LOAD_ZHUBAO_AD = 0x08;
    private View footerView;
    private TextView chong_shi;
    private RelativeLayout RL_failed;
    private SwipeRefreshLayout mRefresh;
    private ImageButton imb_top;
    private TextView tv_bottom;
    /**
     * Value passed in through newInstance and forwarded to ClassifyActivity as the "pos" extra.
     */
    private int pos;
    /**
     * Ads from the last ad response, in server order. Indexes 0 to 4 fill the fixed header images,
     * and any later ones are added below them.
     */
    private List<AdData> adLists;
    private LinearLayout LL_menu;

    /**
     * Stores pos in the argument bundle, where initView reads it back, so the value is still there
     * when the system recreates the fragment.
     */
    public static JewelryParadiseFragment newInstance(int pos) {
        JewelryParadiseFragment newFragment = new JewelryParadiseFragment();
        Bundle args = new Bundle();
        args.putInt("pos",pos);
        newFragment.setArguments(args);
        return newFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, queue creation and view setup run only when no view is cached. A returning
        // fragment keeps its queue, listeners and loaded data.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_jewelry_paradise, null);
            mRequestQueue= NoHttp.newRequestQueue();
            context=getActivity();
            initView();
        }
        // Data loads only when nothing is shown yet, either on first creation or when the adapter
        // holds no items.
        if(adapter == null || adapter.getCount() == 0){
            initData();
        }
        return mView;
    }

    /**
     * Defers the first load until the layout has run, so setRefreshing(true) shows the spinner.
     * The listener removes itself, so each initData call triggers exactly one ad load and one page
     * load.
     */
    private void initData() {
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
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
        // Reading the arguments here requires the fragment to have been created through
        // newInstance.
        pos = getArguments().getInt("pos");
        mGridView = (GridViewWithHeaderAndFooter) mView.findViewById(R.id.gridview3);
        headerView = View.inflate(context, R.layout.header_zhubaoleyuan, null);
        chong_shi = (TextView) mView.findViewById(R.id.chong_shi);
        RL_failed = (RelativeLayout) mView.findViewById(R.id.RL_failed);
        mGridView.addHeaderView(headerView);
        LL_menu = (LinearLayout) headerView.findViewById(R.id.LL_menu);
        LinearLayout adLayoutLl=(LinearLayout) headerView.findViewById(R.id.ll_zbly_ad_layout);
        // Header heights scale with screen height against a 1280-pixel base. On a 1920-pixel-tall
        // screen, the first ad image gets 1920*336/1280 = 504 px and the ad block gets 600 px.
        WindowManager wm1 = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm1.getDefaultDisplay().getWidth();
        int heght = wm1.getDefaultDisplay().getHeight();
        headerView.findViewById(R.id.iv_zhubao_ad0).setLayoutParams(new LinearLayout.LayoutParams(width, heght * 336 / 1280));
        headerView.findViewById(R.id.iv_zhubao_ad0).requestLayout();
        adLayoutLl.setLayoutParams(new LinearLayout.LayoutParams(width, heght * 400 / 1280));
        adLayoutLl.requestLayout();
        imb_top = (ImageButton) mView.findViewById(R.id.imb_top);
        imb_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGridView.smoothScrollToPosition(0);
            }
        });
        // The retry text on the failure panel reruns the full refresh. mRefresh is only used when
        // the click happens, after it has been assigned below.
        chong_shi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRefresh.setRefreshing(true);
                onRefresh();
            }
        });
        // Colour, listener and the swipe gesture all route to onRefresh on this fragment.
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        mRefresh.setColorSchemeColors(Color.rgb(251, 13, 28));
        mRefresh.setOnRefreshListener(this);
        // Paging is driven by scroll-state changes only, so the next page is checked when the user
        // stops scrolling, not on every scroll frame.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (adapter != null) {
                    // Paging is skipped while a request is pending, after the last page, and
                    // before the first response has created the adapter.
                    if (scrollState == SCROLL_STATE_IDLE && !isLastPage && !isLoading) {
                        // Converts positions to grid rows. With 2 columns and 20 loaded items,
                        // totalRow is 10, so the next page is requested once the last visible
                        // position reaches 21 (row 11).
                        int row = (absListView.getLastVisiblePosition()+1) / mGridView.getNumColumns();
                        int totalRow = adapter.getCount() / mGridView.getNumColumns();
                        if (row > totalRow) {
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
     * 请求网络的方法
     */
    private void RequestData() {
        // Page 1 calls a separate endpoint with no page parameter. Later pages call the new-goods
        // endpoint with the current page number. Both send fromp "2".
        Request<String> mrequest=null;
        if (page == 1){
            mrequest= NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Indexgoods/indexGetWorthGoods.html", RequestMethod.POST);
            mrequest.add("fromp","2");

        }else {
            mrequest= NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Indexgoods/indexGetNewGoods.html" , RequestMethod.POST);
            mrequest.add("fromp","2");
            mrequest.add("page",String.valueOf(page));

        }

        // The cancel sign lets onRefresh drop an in-flight product request. The ad request in
        // loadPhoto carries no sign, so cancelBySign does not affect it.
        mrequest.setCancelSign(this);
        // Cleared in onFinish for LOAD_NEW_PRODUCT3, which the queue calls after either success or
        // failure.
        isLoading = true;
        mRequestQueue.add(LOAD_NEW_PRODUCT3, mrequest,onResponseListener);
    }

    /**
     * 回调对象
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(final int what, Response<String> response) {
            // Any successful response, including the ad one, hides the failure panel and brings
            // the grid back.
            RL_failed.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            switch (what) {
                case LOAD_NEW_PRODUCT3:
                    String json=response.get();
                    try {
                        mRefresh.setRefreshing(false);
                        JSONObject jsonObject = new JSONObject(json);
                        // Only status 0 updates the menu, footer, data and page counter. Any other
                        // status leaves the page number unchanged, so the same page is requested
                        // again next time.
                        int status = jsonObject.optInt("status");
                        if (status==0){

                            JSONObject info = jsonObject.optJSONObject("info");
                            org.json.JSONArray data = info.optJSONArray("data");
                            // Page 1 also carries the category list in indcat, and the menu row is
                            // rebuilt from it on every refresh.
                            if (page==1) {
                                isLastPage = false;
                                final org.json.JSONArray indcat = info.optJSONArray("indcat");
                                    LL_menu.removeAllViews();
                                    for (int i = 0; i < indcat.length(); i++) {
                                        WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                        int width = wm1.getDefaultDisplay().getWidth();
                                        // The screen width is split evenly across the categories.
                                        // With a 1080-pixel width and 5 entries, each menu cell is
                                        // 216 px wide.
                                        int size = width / indcat.length();
                                        LayoutInflater inflater = LayoutInflater.from(context);
                                        final View menuView = inflater.inflate(R.layout.add_menu, null);
                                        menuView.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        LL_menu.addView(menuView);
                                        CircleImageView image1 = (CircleImageView) menuView.findViewById(R.id.image1);
                                        TextView tv_text = (TextView) menuView.findViewById(R.id.tv_text);
                                        String logo = indcat.optJSONObject(i).optString("logo");
                                        String name = indcat.optJSONObject(i).optString("name");
                                        final String catid = indcat.optJSONObject(i).optString("catid");
                                        Picasso.with(context).load(logo).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(image1);
                                        tv_text.setText(name);
                                        menuView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Catid "0" opens the category screen with pos. Any
                                                // other catid opens that category's product list
                                                // under fromp "2".
                                                if (catid.equals("0")){
                                                    Intent intent = new Intent(context, ClassifyActivity.class);
                                                    intent.putExtra("pos",pos);
                                                    startActivity(intent);

                                                }
                                                else {
                                                    Intent intent = new Intent(context, CommodityListActivity.class);
                                                    intent.putExtra("fromp","2");
                                                    intent.putExtra("catid",catid);
                                                    startActivity(intent);

                                                }
                                            }
                                        });

                                    }
                            }
                            else {
                                // A short page marks the end. If page 2 returns 7 items,
                                // isLastPage becomes true, the "no more" footer replaces the
                                // spinner and the scroll listener stops asking.
                                isLastPage = data.length() < 10;
                            }
                            // The footer is swapped before the data, so it already reflects the
                            // isLastPage value set above.
                            addFooterView();
                            // append is false for page 1, so a refresh hands the adapter a fresh
                            // first page. page is advanced only after the data is handed over.
                            fillData(page != 1, data);
                            page = page + 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case LOAD_ZHUBAO_AD:
                    try {
                        // The ad body is a bare JSON array, parsed with fastjson into AdData
                        // objects. An empty or null array leaves the previous ads and images in
                        // place.
                        JSONArray content = JSON.parseArray(response.get());
                        if (content != null && content.size() > 0) {
                            adLists = new ArrayList<>();
                            for (int i = 0; i < content.size(); i++) {
                                com.alibaba.fastjson.JSONObject adInfo = content.getJSONObject(i);
                                AdData adData = JSON.toJavaObject(adInfo, AdData.class);
                                adLists.add(adData);
                            }
                            if (adLists != null && adLists.size() > 0) {
                                // The first five ads go to the five fixed image views in the
                                // header, by position.
                                setPhoto(0, (ImageView) headerView.findViewById(R.id.iv_zhubao_ad0));
                                setPhoto(1, (ImageView) headerView.findViewById(R.id.iv_zhubao_ad1));
                                setPhoto(2, (ImageView) headerView.findViewById(R.id.iv_zhubao_ad2));
                                setPhoto(3, (ImageView) headerView.findViewById(R.id.iv_zhubao_ad3));
                                setPhoto(4, (ImageView) headerView.findViewById(R.id.iv_zhubao_ad4));
                            }
                            // Ads past the fifth are rebuilt into ll_ads on each response. Each
                            // one is a full-width image 95 dp high, followed by a 5-pixel #efefef
                            // strip as a divider.
                            if (adLists.size() > 5) {
                                LinearLayout llAds = (LinearLayout) headerView.findViewById(R.id.ll_ads);
                                llAds.removeAllViews();
                                for (int i = 5; i < adLists.size(); i++) {
                                    ImageView imageView = new ImageView(getActivity());
                                    WindowManager wm1 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                    int width = wm1.getDefaultDisplay().getWidth();
                                    int heght = wm1.getDefaultDisplay().getHeight();
                                    // The addView call below passes its own layout params, and
                                    // those are the ones the image keeps.
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 190 / 750));
                                    imageView.requestLayout();
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setPadding(0, 0, 0, 5);
                                    TextView tv = new TextView(getActivity());
                                    tv.requestLayout();
                                    tv.setBackgroundColor(Color.parseColor("#efefef"));
                                    llAds.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(95)));
                                    llAds.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
                                    setPhoto(i, imageView);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }



        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Any failed request hides the grid behind the retry panel, including a failed ad
            // request.
            RL_failed.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish(int what) {
            // Only the product request owns the spinner and the isLoading flag, so a slower or
            // failed ad request never clears them.
            switch (what) {
                case LOAD_NEW_PRODUCT3:
                    mRefresh.setRefreshing(false);
                    isLoading = false;
                    break;
            }

        }
        // Loads the ad picture into the given view and makes it clickable. The click records an
        // analytics event keyed by the ad id, then routes by ad type and view_type.
        private void setPhoto(final int index, ImageView imageView){
            Picasso.with(getActivity())
                    .load(adLists.get(index).getAd_picture())
                    .error(R.mipmap.logo_03)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", adLists.get(index).getId());
                    MobclickAgent.onEvent(getActivity(), "guanggao", map);
                    Intent intent = new Intent();
                    // Ad type "0" is a web page. Any other type is routed by view_type; a missing one
                    // opens nothing.
                    if ("0".equals(adLists.get(index).getAd_type())) {
                        intent.setClass(getActivity(), H5WebViewActivity.class);
                        intent.putExtra("TEXT", "H5");
                        intent.putExtra("URL", adLists.get(index).getWeb_page_uri());
                    } else {
                        // A non-numeric view_type would throw NumberFormatException inside the
                        // click handler. An empty one maps to 0, which matches no case.
                        switch (TextUtils.isEmpty(adLists.get(index).getView_type()) ? 0 : Integer.parseInt(adLists.get(index).getView_type())) {
                            case 1:
                                intent.setClass(getActivity(), CommodityListActivity.class);
                                intent.putExtra("fromp", adLists.get(index).getPlat_id());
                                intent.putExtra("filter_key", adLists.get(index).getFilter_key());
                                intent.putExtra("filter_value", adLists.get(index).getFilter_value());
                                break;
                            case 2:
                                intent.setClass(getActivity(), GoodsDetailActivity.class);
                                intent.putExtra("goods_id", adLists.get(index).getFilter_value());
                                intent.putExtra("plat_id", adLists.get(index).getPlat_id());
                                intent.putExtra("has_video", "1");
                                break;
                            case 3:
                                // View type 3 opens no activity. It broadcasts the discover action
                                // with index 2 and the filter pair, and setting intent to null
                                // skips startActivity below.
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
                                intent.putExtra("article_name", "");
                                break;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }

                }
            });
        }

    };


    /**
     * Only one footer exists at a time. The old one is removed before a new footer is inflated for
     * the current isLastPage.
     */
    private void addFooterView() {
        if (mGridView.getFooterViewCount() > 0) {
            mGridView.removeFooterView(footerView);
        }
        footerView = View.inflate(context, isLastPage ? R.layout.footer_nomore : R.layout.footer_progress, null);
        // Only the "no more" footer has the tv_bottom link, which is handled by this fragment's
        // onClick and opens the category screen.
        if (isLastPage){
            tv_bottom = (TextView)  footerView.findViewById(R.id.tv_bottom);
            tv_bottom.setOnClickListener(this);
        }
        mGridView.addFooterView(footerView);
    }

    private void loadPhoto(){
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Ad/adData", RequestMethod.POST);
        request.add("mark", "Index-zbly");
        request.add("plat_id","2");
        mRequestQueue.add(LOAD_ZHUBAO_AD, request, onResponseListener);
    }
    /**
     * The first response creates the adapter with its data. Every later call passes the append
     * flag and the new items to refresh.
     */
    private void fillData(boolean append, org.json.JSONArray data) {
            if (adapter==null) {
                adapter = new MyGridViewAdapter(context, data,0);
                mGridView.setAdapter(adapter);
            }else {
                adapter.refresh(append, data);
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bottom:
                Intent intent = new Intent(context, ClassifyActivity.class);
                intent.putExtra("pos", pos);
                startActivity(intent);
                break;
        }
    }
    /**
     * Resets paging, drops any pending product request, then reloads ads and page 1. isLoading is
     * set again by RequestData, so the scroll listener stays blocked until the new page finishes.
     */
    @Override
    public void onRefresh() {
        isLastPage = false;
        page = 1;
        mRequestQueue.cancelBySign(this);
        loadPhoto();
        RequestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is created only in onCreateView, and this is where all its requests are
        // cancelled and it is stopped when the fragment is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll();
            mRequestQueue.stop();
        }
    }
}
