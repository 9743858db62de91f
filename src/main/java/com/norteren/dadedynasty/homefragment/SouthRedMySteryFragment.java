/*
 * Shows a scrolling goods grid under a header of ad images and a category menu, filled by two POST
 * requests that share one NoHttp queue and one response listener. onCreateView builds the view
 * once, and initData, after the first layout pass, sends the ad request and the first goods page;
 * the listener tells the replies apart by their request code. Each goods reply rebuilds the menu
 * on page 1, swaps the footer, hands the items to the grid adapter and advances page.
 * Scroll-to-bottom and pull-to-refresh call RequestData again, and page, isLastPage and isLoading
 * are the paging state these paths read and reset.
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
 * Implements OnClickListener only for the no-more footer's tv_bottom, and OnRefreshListener for
 * the swipe gesture.
 */
public class SouthRedMySteryFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for goods pages; the shared listener switches on it in onSucceed and onFinish,
     * so it must differ from LOAD_NANHONG_AD.
     */
    private static final int LOAD_NEW_PRODUCT4 = 444444;

    /**
     * Hosting activity, captured in onCreateView before initView runs, because initView inflates
     * the header with it.
     */
    private Activity context;
    private ImageButton imb_top;
    private LinearLayout LL_menu;
    private TextView chong_shi;
    /**
     * One queue per fragment carries both request kinds; onDestroy cancels and stops it.
     */
    private RequestQueue mRequestQueue;
    private GridViewWithHeaderAndFooter mGridView;
    private SwipeRefreshLayout mRefresh;
    private MyGridViewAdapter adapter;
    /**
     * Shared by both requests; the what argument is the code passed to mRequestQueue.add, and it
     * picks the branch in each callback.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Any successful reply, ad or goods, hides the retry panel and shows the grid again.
            RL_failed.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            JSONArray jsonArray;

            switch (what) {
                // Ad reply: a JSON array of AdData objects, bound by position to header images.
                case LOAD_NANHONG_AD:

                    try {
                        jsonArray = JSON.parseArray(response.get());
                        if (jsonArray != null&&jsonArray.size()>0) {
                            // A fresh list replaces the old one on each reload; the click handlers
                            // set by setPhoto look up adLists when clicked, so they see the newest
                            // list.
                            adLists = new ArrayList<>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                AdData adData = JSON.toJavaObject(jsonArray.getJSONObject(i), AdData.class);
                                adLists.add(adData);
                            }
                            if (adLists != null && adLists.size() > 0) {

                                // The first seven ads go to the fixed header slots 0 to 6;
                                // setPhoto reads adLists by index, so a slot past the end of the
                                // list throws and the catch below ends the binding there.
                                setPhoto(0, (ImageView) headerView.findViewById(R.id.iv_nanhong_ab0));
                                setPhoto(1, (ImageView) headerView.findViewById(R.id.iv_nanhong_ab1));
                                setPhoto(2, (ImageView) headerView.findViewById(R.id.iv_nanhong_ab2));

                                setPhoto(3, (ImageView) headerView.findViewById(R.id.iv_nanhong_ab3));
                                setPhoto(4, (ImageView) headerView.findViewById(R.id.iv_nanhong_ab4));


                                setPhoto(5, (ImageView) headerView.findViewById(R.id.iv_nanhong_ab5));
                                setPhoto(6, (ImageView) headerView.findViewById(R.id.iv_nanhong_ab6));

                            }
                            // Ads after the seventh are stacked below the fixed slots; with 10
                            // ads, indices 7, 8 and 9 give three image rows.
                            if (adLists.size() > 7) {

                                LinearLayout llAds = (LinearLayout) headerView.findViewById(R.id.ll_ads);
                                // Cleared first so that a refresh does not append a second copy of
                                // the extra rows.
                                llAds.removeAllViews();
                                for (int i = 7; i < adLists.size(); i++) {

                                    ImageView imageView = new ImageView(getActivity());
                                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                    int width = wm.getDefaultDisplay().getWidth();
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 190 / 750));
                                    imageView.requestLayout();
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setPadding(0, 0, 0, 5);

                                    // An empty grey TextView 5 px high acts as a divider after
                                    // each extra image.
                                    TextView tv = new TextView(getActivity());
                                    tv.requestLayout();
                                    tv.setBackgroundColor(Color.parseColor("#efefef"));

                                    llAds.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(95.0F)));
                                    llAds.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
                                    setPhoto(i, imageView);
                                }


                            }


                        }
                    } catch (Exception e) {
                        // Parse and binding errors are only printed; the header keeps whatever was
                        // bound before the failure.
                        e.printStackTrace();
                    }
                    break;


                // Goods reply: an object whose status 0 marks success, with info.data holding the
                // items and, on page 1, info.indcat holding the menu entries.
                case LOAD_NEW_PRODUCT4:
                    String message = response.get();
                    try {
                        // Stops the spinner here as well as in onFinish.
                        mRefresh.setRefreshing(false);
                        JSONObject obj = new JSONObject(message);
                        if (obj.optInt("status") == 0) {
                            JSONObject info = obj.optJSONObject("info");
                            org.json.JSONArray data = info.optJSONArray("data");

                            // Page 1 resets paging and rebuilds the menu; it never sets isLastPage
                            // to true, whatever its item count.
                            if (page == 1) {
                                isLastPage = false;
                                //添加菜单
                                LL_menu.removeAllViews();
                                org.json.JSONArray indcat = info.optJSONArray("indcat");
                                for (int i = 0; i < indcat.length(); i++) {
                                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                    int width = wm.getDefaultDisplay().getWidth();
                                    // Menu items share the screen width equally. For example,
                                    // 1080px over 4 items gives 270px each.
                                    int size = width / indcat.length();
                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    View view = inflater.inflate(R.layout.add_menu, null);
                                    view.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    LL_menu.addView(view);
                                    CircleImageView image1 = (CircleImageView) view.findViewById(R.id.image1);
                                    TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
                                    String logo = indcat.optJSONObject(i).optString("logo");
                                    String name = indcat.optJSONObject(i).optString("name");
                                    // Declared final so the click listener below can capture it.
                                    final String typeid = indcat.optJSONObject(i).optString("typeid");
                                    Picasso.with(context).load(logo).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(image1);
                                    tv_text.setText(name);
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // typeid "0" opens ClassifyActivity with this
                                            // fragment's pos; any other value opens
                                            // CommodityListActivity filtered by that typeid, with
                                            // the same fromp "3" that the requests send.
                                            if (typeid.equals("0")) {
                                                Intent intent = new Intent(context, ClassifyActivity.class);
                                                intent.putExtra("pos", pos);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, CommodityListActivity.class);
                                                intent.putExtra("fromp", "3");
                                                intent.putExtra("typeid", typeid);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A later page with fewer than 10 items counts as the last; for
                                // example, 7 items sets isLastPage and the footer added next
                                // becomes the no-more footer.
                                isLastPage = data.length() < 10;
                            }
                            // 添加尾view
                            addFooterView();
                            // 刷新GridView数据
                            fillData(page == 1 ? false : true, data);
                            // page only advances after a status-0 reply, so a failed or rejected
                            // page is requested again with the same number.
                            page++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Any failed request, the ad request included, swaps the grid for the retry panel,
            // whose chong_shi text triggers a full refresh.
            RL_failed.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish(int what) {
            switch (what) {
                // Runs after a goods request succeeds or fails; clearing isLoading lets the scroll
                // listener ask for the next page. The ad request has no finish handling.
                case LOAD_NEW_PRODUCT4:
                    mRefresh.setRefreshing(false);
                    isLoading = false;
                    break;


            }
        }
    };
    private RelativeLayout RL_failed;
    private TextView tv_bottom;
    /**
     * Next goods page to request; it starts at 1, rises by one per successful reply and is reset
     * by onRefresh.
     */
    private int page = 1;
    private View headerView;
    private View footerView;
    /**
     * When true, scrolling stops requesting pages and the footer is the no-more variant.
     */
    private boolean isLastPage;
    private int pos;
    /**
     * Kept across view recreation so that onCreateView inflates and initialises only once.
     */
    private View mView;
    private static final int LOAD_NANHONG_AD = 16;
    private List<AdData> adLists;
    /**
     * Latest goods request, kept so onRefresh can cancel it.
     */
    private Request<String> mGoodsRequest;
    /**
     * Set when a goods request is queued and cleared in onFinish; it blocks duplicate loads from
     * the scroll listener.
     */
    private boolean isLoading;


    /**
     * pos travels in the arguments bundle, and initView reads it back through getArguments, so the
     * fragment must be created here for that read to find a bundle.
     */
    public static SouthRedMySteryFragment newInstance(int pos) {
        SouthRedMySteryFragment fragment = new SouthRedMySteryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, queue and widgets are built once; a later call returns the cached view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_south_red_mystery, null);
            mRequestQueue = NoHttp.newRequestQueue();
            context = getActivity();
            initView();
        }

        // Data loads only while nothing has been shown yet, so returning to a fragment with a
        // filled grid does not fetch again.
        if (adapter == null || adapter.getCount() == 0) {
            initData();
        }

        return mView;
    }

    private void initData() {
        // Deferred to the first layout pass, with the listener removed at once so it fires a
        // single time; it then shows the spinner and sends both requests.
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

        pos = getArguments().getInt("pos");
        mGridView = (GridViewWithHeaderAndFooter) mView.findViewById(R.id.gridview4);
        headerView = View.inflate(context, R.layout.header_nanhong, null);
        chong_shi = (TextView) mView.findViewById(R.id.chong_shi);
        RL_failed = (RelativeLayout) mView.findViewById(R.id.RL_failed);
        mGridView.addHeaderView(headerView);
        LL_menu = (LinearLayout) headerView.findViewById(R.id.LL_menu);
        LinearLayout adLayoutLl = (LinearLayout) headerView.findViewById(R.id.ll_nanhong_adLayout);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int heght = wm.getDefaultDisplay().getHeight();
        // Header heights scale with screen height: on a 1920 px tall screen, slot 0 gets 1920 *
        // 336 / 1280 = 504 px and the ad block 1920 * 650 / 1280 = 975 px, both at full screen
        // width.
        headerView.findViewById(R.id.iv_nanhong_ab0).setLayoutParams(new LinearLayout.LayoutParams(width, heght * 336 / 1280));
        headerView.findViewById(R.id.iv_nanhong_ab0).requestLayout();

        adLayoutLl.setLayoutParams(new LinearLayout.LayoutParams(width, heght * 650 / 1280));
        adLayoutLl.requestLayout();


        imb_top = (ImageButton) mView.findViewById(R.id.imb_top);
        imb_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 滚动至顶端
                mGridView.smoothScrollToPosition(0);
            }
        });
        // The retry text shows the spinner and reruns the full refresh; mRefresh is read only on
        // click, after initView has assigned it below.
        chong_shi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefresh.setRefreshing(true);
                onRefresh();
            }
        });

        // 设置刷新和加载更多
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        mRefresh.setColorSchemeColors(Color.rgb(251, 13, 28));
        mRefresh.setOnRefreshListener(this);

        // 监听滚动事件
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter != null && scrollState == SCROLL_STATE_IDLE) {
                    if (!isLastPage) {
                        // Near-bottom check in grid rows: row counts the rows reached by the last
                        // visible position, and totalRow the rows of loaded items. With 2 columns
                        // and 20 items, totalRow is 10; a last visible position of 21 gives row
                        // 11, which exceeds 10 and loads the next page unless one is already
                        // loading.
                        int row = (view.getLastVisiblePosition() + 1) / mGridView.getNumColumns();
                        int totalRow = adapter.getCount() / mGridView.getNumColumns();
                        if (row > totalRow && !isLoading)
                            RequestData();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void RequestData() {
        Request<String> request;
        // Page 1 comes from one endpoint without a page field, and later pages from another that
        // takes the page number; both send fromp "3" and use the code LOAD_NEW_PRODUCT4.
        if (page == 1) {
            request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Indexgoods/indexGetWorthGoods.html", RequestMethod.POST);
            request.add("fromp", "3");
        } else {
            request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Indexgoods/indexGetNewGoods.html", RequestMethod.POST);
            request.add("fromp", "3");
            request.add("page", String.valueOf(page));
        }
        mGoodsRequest = request;
        // Set before queuing, so scroll events that arrive before the reply do not queue a second
        // request.
        isLoading = true;
        mRequestQueue.add(LOAD_NEW_PRODUCT4, request, onResponseListener);
    }

    private void addFooterView() {
        // Only one footer is kept: the old one is removed before the new one is added.
        if (mGridView.getFooterViewCount() > 0)
            mGridView.removeFooterView(footerView);
        // A progress footer while more pages may come, and the no-more footer with a tappable
        // tv_bottom once isLastPage is set.
        footerView = View.inflate(context, isLastPage ? R.layout.footer_nomore : R.layout.footer_progress, null);
        if (isLastPage) {
            tv_bottom = (TextView) footerView.findViewById(R.id.tv_bottom);
            tv_bottom.setOnClickListener(this);
        }
        mGridView.addFooterView(footerView);
    }

    private void loadPhoto() {
        // Ad request tagged LOAD_NANHONG_AD; its reply fills the header images.
        Request<String> loadAdRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Ad/adData", RequestMethod.POST);
        loadAdRequest.add("mark", "Index-nhzm");
        loadAdRequest.add("plat_id", "3");
        mRequestQueue.add(LOAD_NANHONG_AD, loadAdRequest, onResponseListener);
    }

    private void fillData(boolean isMore, org.json.JSONArray jsonArray) {
        // The first data creates the adapter; later calls pass isMore, which is false only for
        // page 1, on to the adapter's refresh.
        if (adapter == null) {
            adapter = new MyGridViewAdapter(context, jsonArray, 0);
            mGridView.setAdapter(adapter);
        } else
            adapter.refresh(isMore, jsonArray);

    }


    /**
     * Loads the ad picture, falling back to logo_03 on error, and sets a click handler that logs
     * an analytics event with the ad id and then routes by ad_type and view_type.
     */
    public void setPhoto(final int index, ImageView imageView) {

        Picasso.with(getActivity()).load(adLists.get(index).getAd_picture()).error(R.mipmap.logo_03).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> map = new HashMap<>();
                map.put("type", adLists.get(index).getId());
                MobclickAgent.onEvent(getActivity(), "guanggao", map);
                Intent intent = new Intent();

                // AdType 0：H5页面   其他：跳转到相关页面
                if ("0".equals(adLists.get(index).getAd_type())) {
                    intent.setClass(getActivity(), H5WebViewActivity.class);
                    intent.putExtra("TEXT", "H5");
                    intent.putExtra("URL", adLists.get(index).getWeb_page_uri());
                } else {
                    // parseViewType turns a missing or non-numeric type into 0, which reaches
                    // default and opens nothing.
                    switch (parseViewType(adLists.get(index).getView_type())) {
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
                            intent.putExtra("has_video","1");
                            break;

                        case 3:
                            // Case 3 starts no activity; it sends a broadcast carrying index 2 and
                            // the filter pair instead, so intent is cleared.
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
                        default:
                            intent = null;
                            break;

                    }

                }
                // intent is null only after case 3 or the default branch.
                if (intent != null) {
                    startActivity(intent);
                }


            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only tv_bottom on the no-more footer is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_bottom:
                Intent intent = new Intent(context, ClassifyActivity.class);
                intent.putExtra("pos", pos);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next reply is handled as page 1.
        isLastPage = false;
        page = 1;
        // Cancels the pending goods request so that an older page's reply is not handled after the
        // reset; the ad request is not cancelled.
        if (mGoodsRequest != null) {
            mGoodsRequest.cancel();
        }
        loadPhoto();
        RequestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView built the queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll();
            mRequestQueue.stop();
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both give 0.
     */
    private static int parseViewType(String viewType) {
        try {
            return Integer.parseInt(viewType);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
