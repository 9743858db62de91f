/*
 * Shows a paged product grid loaded by POST from a goods-list endpoint, with sort tabs, a filter
 * drawer, pull-to-refresh and load-more on scroll. Intent extras pick the filter field sent with
 * each request: catid, typeid, a filter_key/filter_value pair or a type/value pair. requestData
 * builds the request and merges the shared requestParams map of sort and filter entries.
 * onResponseListener fills the adapter, swaps the footer and advances page. Tabs, the drawer's
 * confirm button, new intents and pull-to-refresh reset page to 1 before requesting, while
 * isLoading and isLastPage gate scroll-driven paging.
 */
package com.norteren.dadedynasty.hepeng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.GridViewWithHeaderAndFooter;
import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.homefragment.MyGridViewAdapter;
import com.norteren.dadedynasty.view.TopActivity;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListActivity extends TopActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static int state = 4113;
    private GridViewWithHeaderAndFooter gridview;
    /**
     * Next page to request; set back to 1 before any fresh load and incremented only after a
     * successful list response, so a response arriving with page != 1 is appended rather than
     * replacing the grid.
     */
    private int page = 1;
    /**
     * Set when a response holds fewer than 10 items; it stops scroll-driven paging and selects the
     * "no more" footer layout.
     */
    private boolean isLastPage;
    /**
     * True from requestData until onFinish, so repeated idle-scroll events cannot queue a second
     * page request while one is in flight.
     */
    private boolean isLoading;
    private View footerView;
    private RequestQueue mRequestQueue;
    private MyGridViewAdapter adapter;
    private String fromp, typeid, filter_key, filter_value, catid;
    private String value, type;
    private Context context;
    /**
     * Mapped from fromp in getData and passed to ClassifyActivity as "pos".
     */
    private int pager;
    /**
     * Read in initview; the value 0 makes onBackPressed start MainActivity before finishing.
     */
    private int intentType = 1;//从MainActivit传过来的标识
    private ImageView image;
    private TextView rb_hot;
    private TextView rb_newest;
    private TextView rb_screen;
    private TextView rb_price;
    /**
     * The array order (newest, price, hot, screen) defines the indices used by setColor and
     * returned by sortTab.
     */
    private TextView[] rbs;
    private AppBarLayout mAppBarLayout;
    private LinearLayout btn_search;
    private LinearLayout LL_screen, LL_price;
    private static final int LIST_LOAD_PRODUCT = 123456;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DrawerLayout drawer_layout;
    private RelativeLayout LL_filter;
    private TextView filter_cancle;
    private TextView filter_ok;
    private ListView listview_filter;
    private static final int FILTER_DOODS = 123457;
    private ImageButton back_btn, Img_menu, imb_top;
    private FilterListAdapter filterAdapter;
    private ImageView img_1;
    private RelativeLayout RL_grid;
    private LinearLayout ll_search_nonet;
    private Button chongxin_search;
    /**
     * counts' parity picks the price sort direction; BIAOSHI becomes 106 when filter_value is
     * "106" and is handed to the grid adapter.
     */
    private int counts = 1, BIAOSHI = 0;
    private boolean boo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_list);
        context = this;
        // initview must run before getData, which sets LL_screen visibility; mRequestQueue is
        // assigned before initData, whose layout callback calls requestData.
        initview();
        getData(getIntent());
        mRequestQueue = MainApplication.getInstance().getRequestQueue();
        initData();
    }

    private void getData(Intent intent) {
        // getExtras() returns null for an Intent without extras, so every launching Intent must
        // carry a Bundle.
        fromp = intent.getExtras().getString("fromp");
        filter_key = intent.getStringExtra("filter_key");
        filter_value = intent.getStringExtra("filter_value");
        catid = intent.getExtras().getString("catid");
        type = intent.getStringExtra("type");
        value = intent.getStringExtra("value");
        // BIAOSHI only reaches the adapter when fillData first creates it.
        if(!TextUtils.isEmpty(filter_value) && filter_value.equals("106")){
            BIAOSHI = 106;
        }
        typeid = intent.getExtras().getString("typeid");
        // Maps fromp to the ClassifyActivity tab: "1"→0, "3"→1, "2"→2, "4"→3, "5"→4; any other
        // value leaves pager unchanged.
        if (fromp != null) {
            if (fromp.equals("1")) {
                pager = 0;
            } else if (fromp.equals("3")) {
                pager = 1;
            } else if (fromp.equals("2")) {
                pager = 2;
            } else if (fromp.equals("4")) {
                pager = 3;
            } else if (fromp.equals("5")) {
                pager = 4;
            }
        }
        // When fromp is "5", the filter entry point is hidden.
        if("5".equals(fromp)){
            LL_screen.setVisibility(View.GONE);
        } else {
            LL_screen.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Page 1 makes the next response replace the grid contents; requestParams is kept, so the
        // chosen sort and filters carry over to the new listing.
        page = 1;
        getData(intent);
        swipeRefreshLayout.setRefreshing(true);
        requestData();
    }

    @SuppressLint("NewApi")
    private void initview() {
        intentType = getIntent().getIntExtra("INTENT_TYPE", 1);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ll_search_nonet = (LinearLayout) findViewById(R.id.ll_search_nonet);
        RL_grid = (RelativeLayout) findViewById(R.id.RL_grid);
        chongxin_search = (Button) findViewById(R.id.chongxin_search);
        chongxin_search.setOnClickListener(this);
        // Locked closed so the drawer cannot be swiped open; only openDrawer from LL_screen or
        // chongxin_search shows it.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        LL_filter = (RelativeLayout) findViewById(R.id.LL_filter);
        filter_cancle = (TextView) findViewById(R.id.filter_cancle);
        filter_cancle.setOnClickListener(this);
        filter_ok = (TextView) findViewById(R.id.filter_ok);
        filter_ok.setOnClickListener(this);
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        btn_search = (LinearLayout) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        Img_menu = (ImageButton) findViewById(R.id.Img_menu);
        Img_menu.setOnClickListener(this);
        imb_top = (ImageButton) findViewById(R.id.imb_top);
        imb_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolling to the first item alone would leave the collapsed app bar hidden, so
                // it is expanded as well.
                gridview.smoothScrollToPosition(0);
                mAppBarLayout.setExpanded(true, true);
            }
        });
        listview_filter = (ListView) findViewById(R.id.listview_filter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
        image = (ImageView) findViewById(R.id.image);
        rb_newest = (TextView) findViewById(R.id.tv_newest);
        LL_price = (LinearLayout) findViewById(R.id.LL_price);
        rb_price = (TextView) findViewById(R.id.rb_price);
        img_1 = (ImageView) findViewById(R.id.img_1);
        rb_hot = (TextView) findViewById(R.id.rb_hot);
        LL_screen = (LinearLayout) findViewById(R.id.LL_screen);
        rb_screen = (TextView) findViewById(R.id.rb_screen);
        rb_newest.setOnClickListener(this);
        rb_newest.setTextColor(Color.parseColor("#303030"));
        LL_price.setOnClickListener(this);
        rb_hot.setOnClickListener(this);
        LL_screen.setOnClickListener(this);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_header);
        rbs = new TextView[]{rb_newest, rb_price, rb_hot, rb_screen};
        // Pull-to-refresh starts disabled and is enabled only when the grid is at its top: on
        // Lollipop and later by the app bar offset, on older versions by isTop in the scroll
        // listener.
        swipeRefreshLayout.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gridview.setNestedScrollingEnabled(true);
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // An offset of 0 means the app bar is fully expanded; any negative offset
                    // means it is partly collapsed, and a pull would fight the collapse.
                    if (verticalOffset >= 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        }
    }
    /**
     * GridView 是否滚到最顶部
     */
    private boolean isTop(GridView gridView) {
        // An empty grid, or one whose first child is not laid out yet, counts as being at the top.
        if (gridView.getCount() == 0) {
            return true;
        }
        View firstView = gridView.getChildAt(0);
        if (firstView != null) {
            // A partly scrolled first row fails this check, because its top edge sits above the
            // list padding.
            return gridView.getFirstVisiblePosition() == 0 && firstView.getTop() == gridView.getListPaddingTop();
        }
        return true;
    }

    private void initData() {
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(251, 13, 28));
        // The first load waits for layout so setRefreshing(true) can show the spinner; the
        // listener removes itself first so the load runs only once.
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                swipeRefreshLayout.setRefreshing(true);
                requestData();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLastPage && !isLoading) {
                    // Compares rows rather than items. With 2 columns and 20 items, totalRow is
                    // 10, so a request fires only once getLastVisiblePosition() reaches 21, giving
                    // (21+1)/2 = 11, meaning positions past the last item are on screen.
                    int lastVisibleRow = (view.getLastVisiblePosition() + 1) / gridview.getNumColumns();
                    int totalRow = adapter.getCount() / gridview.getNumColumns();
                    if (lastVisibleRow > totalRow) {
                        requestData();
                    }
                }
                // Before Lollipop there is no offset listener, so the app bar state and refresh
                // enablement follow isTop each time scrolling stops.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (isTop(gridview)) {
                        mAppBarLayout.setExpanded(true, true);
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        mAppBarLayout.setExpanded(false, false);
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void addFooterView() {
        // Removes the old footer so footers do not stack. The layout chosen depends on isLastPage,
        // so this must run after isLastPage is updated.
        if (gridview.getFooterViewCount() > 0) {
            gridview.removeFooterView(footerView);
        }
        footerView = View.inflate(context, isLastPage ? R.layout.footer_nomore1 : R.layout.footer_progress, null);
        gridview.addFooterView(footerView);
    }

    private void fillData(boolean append, JSONArray array) {
        // The adapter is created on the first successful response. Later responses go through
        // refresh, with append false replacing the data and true adding to it.
        if (adapter == null) {
            adapter = new MyGridViewAdapter(context, array, BIAOSHI);
            gridview.setAdapter(adapter);
        } else {
            adapter.refresh(append, array);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first and leaves the screen only on a second press.
        if (drawer_layout.isDrawerOpen(Gravity.RIGHT)) {
            drawer_layout.closeDrawer(Gravity.RIGHT);
        } else {
            if (intentType == 0) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
            super.onBackPressed();
        }
    }

    private void requestData() {                                                                  //商品列表
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Categarygoods/goodsList.html", RequestMethod.POST);
        request.add("fromp", fromp);
        // The branches test fixed combinations of filled fields in order, and the first match
        // decides what is sent. Only catid set sends catid. catid "105" with type/value sends
        // both. A combination that matches no branch, such as both catid and typeid, sends only
        // fromp, page and the sort/filter entries. When all fields are empty, the first branch
        // sends catid with its empty value.
        if (TextUtils.isEmpty(typeid) && TextUtils.isEmpty(filter_key) && TextUtils.isEmpty(type)) {
            request.add("catid", catid);
        } else if (TextUtils.isEmpty(catid) && TextUtils.isEmpty(filter_key) && TextUtils.isEmpty(type)) {
            request.add("typeid", typeid);
        } else if (TextUtils.isEmpty(typeid) && TextUtils.isEmpty(catid) && TextUtils.isEmpty(type)) {
            request.add(filter_key, filter_value);
        } else if (TextUtils.isEmpty(typeid) && TextUtils.isEmpty(filter_key) && TextUtils.isEmpty(catid)) {
            request.add(type, value);
        } else if (TextUtils.isEmpty(typeid) && TextUtils.isEmpty(filter_key) && !TextUtils.isEmpty(catid) && catid.equals("105")) {
            request.add(type, value);
            request.add("catid", "105");
        }
        request.add("page", page);
        // Defaults to newest-first when nothing has been chosen. requestParams persists between
        // calls, so tab and filter entries keep applying until they are overwritten by key.
        if (requestParams.isEmpty()) {
            requestParams = new HashMap<>();
            requestParams.put("order", "up_time");
            requestParams.put("by", "DESC");
        }
        for (String key : requestParams.keySet()) {
            String value = requestParams.get(key);
            request.add(key, value);
        }
        // Set before enqueueing so the scroll listener cannot fire a duplicate request in the
        // meantime.
        isLoading = true;
        mRequestQueue.add(LIST_LOAD_PRODUCT, request, onResponseListener);
    }

    /**
     * Shared by the sort tabs, the drawer's confirm button and requestData; filter entries are
     * added or overwritten and never removed.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * One listener serves both the list and the filter-options requests, told apart by the what
     * code given to mRequestQueue.add.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            switch (what) {
                case LIST_LOAD_PRODUCT:
                    swipeRefreshLayout.setRefreshing(false);                     //结束动画
                    try {
                        JSONObject obj = new JSONObject(response.get());
                        int status = obj.optInt("status");
                        // Status 0 means success; any other status hides the grid and shows
                        // ll_search_nonet.
                        if (status == 0) {
                            RL_grid.setVisibility(View.VISIBLE);
                            ll_search_nonet.setVisibility(View.GONE);
                            JSONObject info = obj.optJSONObject("info");
                            JSONArray array = info.optJSONArray("data");
                            // catlogo is an optional banner image URL; when it is missing, the
                            // banner view is hidden.
                            String str = info.optString("catlogo");
                            if (!TextUtils.isEmpty(str)) {
                                image.setVisibility(View.VISIBLE);
                                Picasso.with(context).load(str).into(image);
                            } else {
                                image.setVisibility(View.GONE);
                            }
                            // Treats 10 as the page size: 7 items sets isLastPage, shows
                            // footer_nomore1 and stops further paging, while 10 items keeps the
                            // progress footer.
                            isLastPage = array.length() < 10;
                            addFooterView();
                            // page != 1 appends; page is advanced only here, so a failed request
                            // retries the same page.
                            fillData(page != 1, array);
                            page++;
                        } else {
                            RL_grid.setVisibility(View.GONE);
                            ll_search_nonet.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case FILTER_DOODS:
                    try {
                        JSONObject obj = new JSONObject(response.get());
                        int status = obj.optInt("status");
                        if (status == 0) {
                            JSONObject info = obj.optJSONObject("info");
                            JSONArray array = info.optJSONArray("data");
                            // Each options response builds a new FilterListAdapter, so taps
                            // recorded in the previous adapter are gone; values already merged
                            // into requestParams remain.
                            filterAdapter = new FilterListAdapter(context, array);
                            listview_filter.setAdapter(filterAdapter);
                        }
                    } catch (JSONException e) {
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
                case LIST_LOAD_PRODUCT:
                    // Only stops the spinner; page and isLastPage stay as they were, so the next
                    // attempt requests the same page.
                    swipeRefreshLayout.setRefreshing(false);                     //结束动画

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            switch (what) {
                case LIST_LOAD_PRODUCT:
                    // Runs after both success and failure, so paging is unblocked either way.
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);                     //结束动画
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Starts over from page 1 with the current requestParams, so the active sort and filters
        // survive a pull-to-refresh; the tab highlight is restored from the order key.
        isLastPage = false;
        page = 1;
        requestData();
        setColor(sortTab());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.btn_search:
                Intent intent = new Intent(this, SearchDialogActivity.class);
                startActivity(intent);
                break;
            // Opens the filter drawer and loads its options like LL_screen, but without the check
            // on value "19".
            case R.id.chongxin_search:
                setColor(3);
                drawer_layout.openDrawer(LL_filter);
                Request<String> requestG = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Shaixuangoods/shaixuan.html", RequestMethod.POST);
                requestG.add("fromp", fromp);
                if (!TextUtils.isEmpty(catid) && catid.equals("19")) {
                    requestG.add("catid", catid);
                }
                mRequestQueue.add(FILTER_DOODS, requestG, onResponseListener);
                break;
            case R.id.filter_cancle:
                drawer_layout.closeDrawer(LL_filter);
                break;
            case R.id.filter_ok:
                page = 1;
                drawer_layout.closeDrawer(LL_filter);
                // params is null when the options have not loaded or no option was tapped; the
                // drawer still closes, but no request is made.
                HashMap<String, String> params = filterAdapter == null ? null : filterAdapter.getParams();
                if (params != null) {
                    swipeRefreshLayout.setRefreshing(true);
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        // Chosen filters overwrite entries with the same key in requestParams;
                        // keys not chosen this time keep their earlier values.
                        requestParams.put(key, value);
                    }
                    // The filter leaves "order" alone, so the highlighted tab is derived from it
                    // rather than left on the filter tab.
                    setColor(sortTab());
                    requestData();
                }
                break;
            case R.id.Img_menu:
                Intent menu_intent = new Intent(this, ClassifyActivity.class);
                menu_intent.putExtra("pos", pager);
                startActivity(menu_intent);
                break;
            case R.id.tv_newest:
                swipeRefreshLayout.setRefreshing(true);
                page = 1;
                setColor(0);
                requestParams.put("order", "up_time");
                requestParams.put("by", "DESC");
                requestData();
                break;
            case R.id.LL_price://价格
                swipeRefreshLayout.setRefreshing(true);
                page = 1;
                setColor(1);
                // counts starts at 1, so the first tap makes it 2 and sorts ascending, the second
                // makes it 3 and sorts descending, and so on.
                counts += 1;
                if (counts % 2 == 1) {
                    requestParams.put("by", "DESC");
                    img_1.setImageResource(R.mipmap.x_2_1);
                } else {
                    requestParams.put("by", "ASC");
                    img_1.setImageResource(R.mipmap.x_2_3);
                }
                requestParams.put("order", "shop_price");
                requestData();
                break;
            case R.id.rb_hot://最热
                swipeRefreshLayout.setRefreshing(true);
                page = 1;
                setColor(2);
                requestParams.put("order", "click_views");
                requestParams.put("by", "DESC");
                requestData();
                break;
            case R.id.LL_screen:
                setColor(3);
                drawer_layout.openDrawer(LL_filter);
                Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Shaixuangoods/shaixuan.html", RequestMethod.POST);
                request.add("fromp", fromp);
                // catid and value are checked separately; when both equal "19", catid is added
                // twice.
                if (!TextUtils.isEmpty(catid) && catid.equals("19")) {
                    request.add("catid", catid);
                }
                if (!TextUtils.isEmpty(value) && value.equals("19")) {
                    request.add("catid", value);
                }
                mRequestQueue.add(FILTER_DOODS, request, onResponseListener);
                break;
        }
    }

    /**
     * Maps the current "order" to a tab index; up_time, a missing key and any other value all map
     * to 0.
     */
    private int sortTab() {
        String order = requestParams.get("order");
        if ("shop_price".equals(order)) {
            return 1;
        }
        if ("click_views".equals(order)) {
            return 2;
        }
        return 0;
    }

    /**
     * Darkens the tab at num and greys the others; a num outside 0–3 greys all four.
     */
    private void setColor(int num) {
        for (int i = 0; i < rbs.length; i++) {
            if (i == num) {
                rbs[i].setTextColor(Color.parseColor("#303030"));
            } else {
                rbs[i].setTextColor(Color.parseColor("#8C8C8C"));
            }
        }
    }
}
