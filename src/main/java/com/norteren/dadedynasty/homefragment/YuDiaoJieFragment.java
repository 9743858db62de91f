/*
 * Shows a home tab with a grid of goods that loads page by page from a server, under a header of
 * ad images from a separate request. onCreateView inflates the view once and, while the grid is
 * still empty, starts both requests after the first layout; pull-to-refresh and the retry text
 * restart from page 1. Both requests use one NoHttp queue and share onResponseListener, which
 * tells them apart by the what code. That listener fills the grid through fillData, swaps the
 * footer, and binds the ads with setPhoto. page, isLoading and isLastPage are shared by
 * RequestData, the scroll listener and the response listener, and page only advances after a goods
 * response with status 0.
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
import com.alibaba.fastjson.JSONObject;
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
import com.norteren.dadedynasty.hepeng.MyGridAdapter;
import com.norteren.dadedynasty.utils.BroadcastUtils;
import com.norteren.dadedynasty.utils.SPUtils;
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

/**
 * Acts as its own refresh listener for the swipe layout and as the click listener for the
 * tv_bottom text in the no-more footer.
 */
public class YuDiaoJieFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Request codes passed with each request to the shared queue; onSucceed and onFinish switch on
     * them to tell which response arrived.
     */
    public static final int LOAD_NEW_PRODUCT = 6;
    public static final int LOAD_NORTATEC_AD = 7;

    private GridViewWithHeaderAndFooter mGridView;
    private RequestQueue mRequestQueue;
    private SwipeRefreshLayout mRefresh;
    /**
     * Next page to request; 1 selects the first-page endpoint and sends no page field. It is
     * increased after each goods response with status 0 and reset to 1 by onRefresh.
     */
    private int page = 1;
    private TextView tv_bottom;
    private RelativeLayout RL_failed;
    private TextView chong_shi;
    private Activity context;
    private View footerView;
    private View headerView;
    private SPUtils spUtils;
    /**
     * Set when a page after the first returns fewer than 10 items; it stops scroll-triggered
     * loading and selects the no-more footer.
     */
    private boolean isLastPage;
    /**
     * Set in RequestData and cleared in onFinish for the goods request, so the scroll listener
     * does not queue a second page while one is in flight.
     */
    private boolean isLoading;
    private MyGridAdapter adapter;
    /**
     * Ads from the latest non-empty ad response; indexes 0 to 6 map to the fixed header images,
     * and index 7 and up become extra banners.
     */
    private List<AdData> adLists;
    /**
     * Root view cached across onCreateView calls, so the views are inflated and wired only once
     * per fragment instance.
     */
    private View mView;
    private ImageButton imb_top;

    /**
     * The pos argument stored here is read back in onClick when the category screen is opened.
     */
    public static YuDiaoJieFragment newInstance(int pos) {
        YuDiaoJieFragment fragment = new YuDiaoJieFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_jade_carving, null);
            context = getActivity();
            spUtils = SPUtils.getInstance(context);
            initView();
        }
        // Loads only while there is no data, so returning to a tab whose grid is already filled
        // does not reload it.
        if (adapter == null || adapter.getCount() < 1) {
            initData();
        }

        return mView;
    }


    private void initData() {
        // Defers the first load until the swipe layout has been laid out; the listener removes
        // itself on its first call, so the requests fire once per initData.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRefresh.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        mRefresh.setRefreshing(true);
                        // The ad request and the first goods page are queued together, and either
                        // may answer first.
                        loadPhoto();
                        RequestData();
                    }
                });

    }


    private void initView() {
        // The queue belongs to this fragment and is cancelled and stopped in onDestroy.
        mRequestQueue = NoHttp.newRequestQueue();
        mGridView = (GridViewWithHeaderAndFooter) mView.findViewById(R.id.gridview4);
        headerView = View.inflate(context, R.layout.header_yudiaojie, null);
        chong_shi = (TextView) mView.findViewById(R.id.chong_shi);
        // The retry text sits in the failure panel and runs the same path as a pull-to-refresh.
        chong_shi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mRefresh is only assigned further down, but this listener reads it at click
                // time, after initView has finished.
                mRefresh.setRefreshing(true);
                onRefresh();
            }

        });
        RL_failed = (RelativeLayout) mView.findViewById(R.id.RL_failed);
        LinearLayout adLayoutLl = (LinearLayout) headerView.findViewById(R.id.ll_carving_ad_layout);

        // Header sizes scale with screen height: on a 720x1280 screen the first ad is
        // 1280*336/1280 = 336 px high and the ad block is 650 px; on 1080x1920 they are 504 and
        // 975 px.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int heght = wm.getDefaultDisplay().getHeight();  //动态控制滚动图片的大小
        headerView.findViewById(R.id.iv_ydj_ad0).setLayoutParams(new LinearLayout.LayoutParams
                (width, heght * 336 / 1280));
        headerView.findViewById(R.id.iv_ydj_ad0).requestLayout();
        adLayoutLl.setLayoutParams(new LinearLayout.LayoutParams(width, heght * 650 / 1280));
        adLayoutLl.requestLayout();
        mGridView.addHeaderView(headerView);
        imb_top = (ImageButton) mView.findViewById(R.id.imb_top);
        imb_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGridView.smoothScrollToPosition(0);
            }
        });
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        mRefresh.setColorSchemeColors(Color.rgb(251, 13, 28));
        mRefresh.setOnRefreshListener(this);

        // Loads the next page when scrolling stops on the last row. Example: with 2 columns and 20
        // items, totalRow is 10, and a last visible position of 21 gives (21+1)/2 = 11 > 10, which
        // calls RequestData.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter == null) return;
                //当停止滚动的时候
                if (scrollState == SCROLL_STATE_IDLE) {
                    // No new request while one is in flight or after the last page.
                    if (isLastPage || isLoading) return;
                    //获取对用户可见的最后一条item position
                    int visibleLastPosition = view.getLastVisiblePosition();
                    //+1计算当前显示的行数
                    int visibleLastRow = (visibleLastPosition + 1) / mGridView.getNumColumns();
                    //总共row数
                    int totalRow = adapter.getCount() / mGridView.getNumColumns();
                    //如果当前已经是最后一行
                    if (visibleLastRow > totalRow) {
                        RequestData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

    }

    /**
     * A single listener serves both requests; the what code picks the branch.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Any success, including the ad request, hides the failure panel and shows the grid
            // again.
            RL_failed.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            switch (what) {
                case LOAD_NEW_PRODUCT:
                    String result = response.get();
                    mRefresh.setRefreshing(false);
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Only status 0 is handled; any other status leaves page and the grid
                    // unchanged, with the spinner already stopped above.
                    int status = jsonObject.getInteger("status");
                    if (status == 0) {
                        JSONObject infoJson = jsonObject.getJSONObject("info");
                        JSONArray jsonArray = infoJson.getJSONArray("data");

                        // Page 1 never counts as the last page, even with fewer than 10 items. A
                        // later page with, say, 7 items sets isLastPage, so the footer becomes the
                        // no-more view and scrolling stops loading.
                        if (page == 1) {
                            isLastPage = false;
                        } else {
                            isLastPage = jsonArray.size() < 10;
                        }
                        // The footer is rebuilt from the isLastPage value just computed, before
                        // the rows are filled.
                        addFooterView();
                        // Passes false for page 1 and true for later pages, so a refresh is told
                        // apart from a load-more.
                        fillData(page != 1, jsonArray);
                        //将page自增，为下次加载更多准备
                        page++;
                    }
                    break;
                case LOAD_NORTATEC_AD:
                    try {
                        String result1 = response.get();
                        // The ad response is a bare JSON array, unlike the status/info wrapper of
                        // the goods response. Parse errors land in the catch below and leave the
                        // previous ads in place.
                        JSONArray jsonArray1 = JSON.parseArray(result1);
                        if (jsonArray1 != null && jsonArray1.size() > 0) {
                            // A new list on each response, so a refresh replaces the old ads
                            // instead of appending to them.
                            adLists = new ArrayList<AdData>();
                            for (int i = 0; i < jsonArray1.size(); i++) {
                                AdData ad = JSON.toJavaObject(jsonArray1.getJSONObject(i), AdData.class);
                                adLists.add(ad);
                            }
                            if (adLists != null && adLists.size() > 0) {
                                // The seven fixed header slots, indexes 0 to 6, are filled first.
                                setPhoto(0, (ImageView) headerView.findViewById(R.id.iv_ydj_ad0));
                                setPhoto(1, (ImageView) headerView.findViewById(R.id.iv_ydj_ad1));
                                setPhoto(2, (ImageView) headerView.findViewById(R.id.iv_ydj_ad2));
                                setPhoto(3, (ImageView) headerView.findViewById(R.id.iv_ydj_ad3));
                                setPhoto(4, (ImageView) headerView.findViewById(R.id.iv_ydj_ad4));
                                setPhoto(5, (ImageView) headerView.findViewById(R.id.iv_ydj_ad5));
                                setPhoto(6, (ImageView) headerView.findViewById(R.id.iv_ydj_ad6));
                                // Ads after the seventh become full-width banners in ll_ads, which
                                // is emptied first so a refresh does not duplicate them.
                                if (adLists.size() > 7) {
                                    LinearLayout ll = (LinearLayout) headerView.findViewById(R.id.ll_ads);
                                    ll.removeAllViews();
                                    for (int i = 7; i < adLists.size(); i++) {
                                        ImageView image = new ImageView(getActivity());
                                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                        int width = wm.getDefaultDisplay().getWidth();
                                        int heght = wm.getDefaultDisplay().getHeight();
                                        // These params are replaced by the ones passed to addView
                                        // below, which use the full width and a height of
                                        // dp2px(95).
                                        image.setLayoutParams(new LinearLayout.LayoutParams(width, width * 190 / 750));
                                        image.requestLayout();
                                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        image.setPadding(0, 0, 0, 5);
                                        //添加界限
                                        TextView view = new TextView(getActivity());
                                        // A 5 px grey TextView serves as the divider under each
                                        // banner.
                                        view.requestLayout();
                                        view.setBackgroundColor(Color.parseColor("#efefef"));
                                        ll.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(95)));
                                        ll.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
                                        // Binds ad i to the banner just added, with its picture
                                        // and click action.
                                        setPhoto(i, image);
                                    }
                                }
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
            // A failure of either request, even the ad request, hides the whole grid and shows the
            // retry panel.
            RL_failed.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish(int what) {
            // Runs after both success and failure; only the goods request clears isLoading and the
            // spinner.
            switch (what) {
                case LOAD_NEW_PRODUCT:
                    isLoading = false;
                    mRefresh.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }

    };

    private void loadPhoto() {
        // Fixed mark and plat_id parameters select the ads; the answer comes back under
        // LOAD_NORTATEC_AD.
        Request<String> loadAdRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Ad/adData", RequestMethod.POST);
        loadAdRequest.add("mark", "Index-ydj");
        loadAdRequest.add("plat_id", "4");
        mRequestQueue.add(LOAD_NORTATEC_AD, loadAdRequest, onResponseListener);
    }

    private void RequestData() {
        //最新数据，第一页不要加page字段
        Request<String> request = NoHttp.createStringRequest(
                page == 1 ? "https://api.shop.example/index.php/v1/Indexgoods/indexGetWorthGoods.html"
                        : "https://api.shop.example/index.php/v1/Indexgoods/indexGetNewGoods.html", RequestMethod.POST);
        request.add("fromp", "4");
        if (page != 1) {
            //第一页不要添加page字段
            request.add("page", String.valueOf(page));
        }
        // isLoading is set before queueing, so a scroll that stops meanwhile is ignored.
        isLoading = true;
        mRequestQueue.add(LOAD_NEW_PRODUCT, request, onResponseListener);
    }

    /**
     * 添加底部view，在服务器请求完数据后调用
     */
    private void addFooterView() {
        // Removes the previous footer so that only one is attached; on the first call the count is
        // 0 and footerView is still null.
        if (mGridView.getFooterViewCount() > 0)
            mGridView.removeFooterView(footerView);
        //如果是第一页或者isLastPage为false则设置view为正常加载中样式
        //isLastPage为true则设置view为加载完成样式
        footerView = View.inflate(context, isLastPage ? R.layout.footer_nomore : R.layout.footer_progress, null);
        // Only the no-more layout has tv_bottom; its clicks go to this fragment's onClick.
        if (isLastPage) {
            tv_bottom = (TextView) footerView.findViewById(R.id.tv_bottom);
            tv_bottom.setOnClickListener(this);
        }
        mGridView.addFooterView(footerView);
    }

    /**
     * 创建adapter，刷新数据的方式
     */
    private void fillData(boolean isLoadMore, JSONArray jsonArray) {
        // The first goods response creates and attaches the adapter; later responses go through
        // refresh with the isLoadMore flag.
        if (adapter == null) {
            adapter = new MyGridAdapter(context, jsonArray);
            mGridView.setAdapter(adapter);
        } else {
            adapter.refresh(isLoadMore, jsonArray);
        }
    }

    /**
     * index must lie inside adLists. The logo image is shown both while the picture loads and if
     * loading fails. The click handler reads adLists at click time, so after a refresh the same
     * slot opens the new ad at that index.
     */
    public void setPhoto(final int index, ImageView iv) {
        Picasso.with(getActivity()).load(adLists.get(index).getAd_picture()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event carries the ad's id under the key type.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", adLists.get(index).getId());
                MobclickAgent.onEvent(getActivity(), "guanggao", map);
                Intent intent = new Intent();
                // When ad_type is "0" the ad opens a web page. Any other ad_type is routed by its
                // view_type; a missing one opens nothing.
                if ("0".equals(adLists.get(index).getAd_type())) {
                    intent.setClass(getActivity(), H5WebViewActivity.class);
                    intent.putExtra("TEXT", "H5");
                    intent.putExtra("URL", adLists.get(index).getWeb_page_uri());
                } else {
                    // An empty view_type is treated as 0; values with no case below leave the
                    // blank Intent built above.
                    switch (TextUtils.isEmpty(adLists.get(index).getView_type()) ? 0 : Integer.parseInt(adLists.get(index).getView_type())) {
                        case 1://商品列表
                            intent = new Intent(getActivity(), CommodityListActivity.class);
                            intent.putExtra("fromp", adLists.get(index).getPlat_id());
                            intent.putExtra("filter_key", adLists.get(index).getFilter_key());
                            intent.putExtra("filter_value", adLists.get(index).getFilter_value());

                            // The list case also saves the ad picture under the key url in shared
                            // preferences.
                            spUtils.putString1("url", adLists.get(index).getAd_picture());
                            break;
                        case 3://发现页面
                            // The discover case opens no activity; it broadcasts index 2 with the
                            // ad's filter values, and the null intent skips startActivity.
                            intent = null;
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", 2);
                            bundle.putString("filter_key", adLists.get(index).getFilter_key());
                            bundle.putString("filter_value", adLists.get(index).getFilter_value());
                            BroadcastUtils.sendBroadcast(getActivity(), "com.norteren.dadedynasty.action_discover", bundle);
                            break;
                        case 2://详情
                            intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("goods_id", adLists.get(index).getFilter_value());
                            intent.putExtra("plat_id", adLists.get(index).getPlat_id());
                            // The detail screen always receives has_video as "1".
                            intent.putExtra("has_video", "1");
                            break;
                        case 4://资讯
                            intent = new Intent(getActivity(), ArticleDetailsInfoActivity.class);
                            intent.putExtra("article_id", adLists.get(index).getFilter_value());
                            break;
                        case 5://大师列表
                            intent = new Intent(getActivity(), MasterListActivity.class);
                            break;
                        case 6://大师详情
                            intent = new Intent(getActivity(), JadeCarvingMasterDetailsActivity.class);
                            intent.putExtra("masterid", adLists.get(index).getFilter_value());
                            break;
                        case 7://视频详情
                            intent = new Intent(getActivity(), VideoViewDetailsActivity.class);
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

    @Override
    public void onClick(View v) {
        // Only tv_bottom is registered with this listener, from addFooterView.
        switch (v.getId()) {
            case R.id.tv_bottom:
                //跳到分类页面
                Intent intent = new Intent(context, ClassifyActivity.class);
                // Passes on the pos given to newInstance.
                intent.putExtra("pos", getArguments().getInt("pos"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next goods response takes the page-1 path and replaces the grid;
        // the ads are reloaded as well.
        isLastPage = false;
        page = 1;
        loadPhoto();
        RequestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is null if no view was ever created; pending requests are cancelled before the
        // queue is stopped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll();
            mRequestQueue.stop();
        }
    }
}
