/*
 * Shows one jade-carving master's page: a header with name, intro and photo, then two tabs that
 * switch between a grid of the master's goods and a WebView with the master's detail page. The
 * first load starts after the first layout pass through getMasterData. Its response fills the
 * header, the first goods batch and the detail URL. Later batches come from loadMoreProduct when
 * the finger lifts at the bottom of the scroll view. Both requests share one NoHttp listener, told
 * apart by their what codes, and share the page counter, the loadingMore flag and the adapter's
 * list with the touch and refresh handlers. While scrolling, the tab RadioGroup is moved between
 * two containers depending on whether the scroll passed the header's bottom.
 */
package com.norteren.dadedynasty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.MasterDetails;
import com.norteren.dadedynasty.bean.MasterGoods;
import com.norteren.dadedynasty.bean.MasterInfo;
import com.norteren.dadedynasty.utils.MyImageSpan;
import com.norteren.dadedynasty.view.BorderCircleImageView;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.MyGridView;
import com.norteren.dadedynasty.view.MyScrollView;
import com.norteren.dadedynasty.view.TopActivity;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one master, identified by the masterid intent extra that both requests send; an
 * INTENT_TYPE of 0 makes leaving it start MainActivity first.
 */
public class JadeCarvingMasterDetailsActivity extends TopActivity {

    /**
     * Tab bar switching between the goods grid and the WebView; its parent changes at runtime,
     * since the scroll listener moves it between mSelect1Ll and mSelect2Ll.
     */
    private RadioGroup mRadioGroup;
    private MyGridView myGridView;
    private WebView mWebView;
    /**
     * Set only by a successful MASTER_DETAILS response and null until then, which the share button
     * checks before building its content.
     */
    private MasterDetails masterDetails = null;
    private TextView introTv;
    private LinearLayout mSelect1Ll;
    private LinearLayout mSelect2Ll;
    //记录选择下面的LinearLayout的位置
    private int mLayoutTopY;
    private LinearLayout mTopLayoutLl;
    /**
     * Pull-to-refresh container; its spinner is also started from code for the first load, and
     * every MASTER_DETAILS callback path stops it.
     */
    private SwipeRefreshLayout mRefresh;
    private MyGridViewAdapter mMyGridViewAdapter;

    private MyScrollView mCustomScrollView;
    /**
     * Content inside the scroll view; its height minus the scroll view's height is the largest
     * possible scrollY, which the load-more bottom test compares against.
     */
    private LinearLayout mLayout;

    /**
     * Next goods page for load-more; it starts at 1 and is advanced when a page returns goods.
     */
    private int page = 1;
    /**
     * True while a load-more request is in flight; set before sending and cleared only in
     * onFinish, so bottom lifts during a request send nothing.
     */
    private boolean loadingMore = false;
    /**
     * Footer indicator shown while a load-more request runs; the detail tab also hides it.
     */
    private View loadingView;
    /**
     * Read from the INTENT_TYPE extra with default 1; only 0 changes behaviour, making back
     * navigation start MainActivity.
     */
    private int intentType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jade_carving_master_details);
        MainApplication.getInstance().addActivity(this);
        // initView must run before listener(), which dereferences mRadioGroup, mCustomScrollView
        // and mRefresh; these stay null until initView assigns them.
        initView();
        listener();
    }

    @Override
    public void onBackPressed() {
        // With INTENT_TYPE 0, MainActivity is started before this screen finishes; with any other
        // value back only finishes.
        if (intentType == 0) {
            startActivity(new Intent(JadeCarvingMasterDetailsActivity.this,
                    MainActivity.class));
        }
        finish();
        super.onBackPressed();

    }

    /**
     * Takes the clicked View so it can serve as a shared click handler and dispatches on its id:
     * the back button acts like onBackPressed, the share button opens the share board.
     */
    public void masterDetailsClcik(View v) {
        switch (v.getId()) {
            case R.id.ib_master_details_back:
                if (intentType == 0) {
                    startActivity(new Intent(JadeCarvingMasterDetailsActivity.this,
                            MainActivity.class));
                }
                finish();
                break;
            case R.id.ib_master_details_share:
                // Share content comes from masterDetails, so taps made before the first detail
                // response succeeds do nothing.
                if (masterDetails == null) {
                    break;
                }
                //设置分享面板
                ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
                shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
                shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                shareBoardConfig.setCancelButtonVisibility(true);
                // The shared link is the master's detail URL, titled with the name, with the logo
                // as thumbnail and the intro as description; outcomes go to umShareListener.
                UMImage image = new UMImage(JadeCarvingMasterDetailsActivity.this, masterDetails.getLogo());
                UMWeb web = new UMWeb(masterDetails.getDetail());
                web.setTitle(masterDetails.getName());
                web.setThumb(image);
                web.setDescription(masterDetails.getIntro());
                new ShareAction(JadeCarvingMasterDetailsActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener)
                        .open(shareBoardConfig);
                break;
        }
    }

    //分享成功后结果回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);

            Toast.makeText(JadeCarvingMasterDetailsActivity.this, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(JadeCarvingMasterDetailsActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(JadeCarvingMasterDetailsActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK receives results that come back
        // from the platform apps.
        UMShareAPI.get(JadeCarvingMasterDetailsActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private void listener() {
        // Goods tab shows the grid and hides the WebView; detail tab hides the grid and the
        // loading footer and shows the WebView. The load-more trigger checks the grid's
        // visibility, so paging only happens on the goods tab.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_master_details_ydzp:
                        mWebView.setVisibility(View.GONE);
                        myGridView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_master_details_mjxq:
                        loadingView.setVisibility(View.GONE);
                        myGridView.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        mCustomScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                //当滑动的ScrollView到顶部时，在父view中添加RadioGroup,防止ScrollView遮挡RadioGroup
                if (scrollY >= mLayoutTopY) {
                    // The parent check makes the move happen once per crossing, not on every
                    // scroll event; removeView comes before addView because a view can have only
                    // one parent.
                    if (mRadioGroup.getParent() != mSelect1Ll) {
                        mSelect2Ll.removeView(mRadioGroup);
                        mSelect1Ll.addView(mRadioGroup);
                    }
                } else {
                    if (mRadioGroup.getParent() != mSelect2Ll) {
                        mSelect1Ll.removeView(mRadioGroup);
                        mSelect2Ll.addView(mRadioGroup);
                    }
                }
            }
        });
        mCustomScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Scroll offset read at the most recent finger lift.
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastY = mCustomScrollView.getScrollY();

                    // Fires when the finger lifts at the bottom: scrollY >= content height -
                    // viewport height. For example, content 3000 px and viewport 1800 px triggers
                    // at scrollY 1200. The current page is sent and advanced once it returns
                    // goods, so each bottom lift requests the next page.
                    if (!loadingMore && myGridView.getVisibility() == View.VISIBLE
                            && lastY >= (mLayout.getHeight() - mCustomScrollView.getHeight())) {
                        loadingMore = true;
                        loadMoreProduct(page);
                    }
                }
                // Returning false leaves the event to the scroll view, so scrolling itself is not
                // affected.
                return false;
            }
        });

        // Pull-to-refresh starts over: page goes back to 1, the grid is emptied, and getMasterData
        // reloads the header, the first goods batch and the detail URL.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // removeAll clears the grid at once; the next successful response refills it
                // through addAll.
                page = 1;
                mMyGridViewAdapter.removeAll();
                mRefresh.setRefreshing(true);
                mMyGridViewAdapter.removeAll();
                getMasterData();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Read on focus because getBottom only holds a real position once layout has run; before
        // the first focus mLayoutTopY is still 0.
        if (hasFocus) {
            //获取顶部布局在父ScrollView中底部的Y坐标
            mLayoutTopY = mTopLayoutLl.getBottom();
        }
    }


    /**
     * Request id for load-more; the shared response listener switches on it.
     */
    private static final int GET_MORE_MASTER_DETAILS = 0x28;

    /**
     * Posts masterid, taken from the launching intent, and the requested page; the response is
     * handled in onResponseListener under GET_MORE_MASTER_DETAILS.
     */
    private void loadMoreProduct(int page) {
        Request<String> loadMoreProduct = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Master/getMasterGoodsList.html",
                RequestMethod.POST);
        String id = getIntent().getStringExtra("masterid");
        loadMoreProduct.add("masterid", id);
        loadMoreProduct.add("page", page);
        MainApplication.getInstance().getRequestQueue().add(GET_MORE_MASTER_DETAILS, loadMoreProduct, onResponseListener);
    }

    private void initView() {
        intentType = getIntent().getIntExtra("INTENT_TYPE", 1);
        // The title is built first from the masterName extra; the server's name replaces it when
        // the details arrive.
        String name = getIntent().getStringExtra("masterName");
        ((TextView) findViewById(R.id.tv_master_details_title)).setText(name + "-玉雕界名家玉雕师");
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_master_details_select);
        myGridView = (MyGridView) findViewById(R.id.gv_master_details_gridview);
        mSelect1Ll = (LinearLayout) findViewById(R.id.ll_master_details_select1);
        mSelect2Ll = (LinearLayout) findViewById(R.id.ll_master_details_select2);
        mTopLayoutLl = (LinearLayout) findViewById(R.id.ll_master_details_top_layout);
        mCustomScrollView = (MyScrollView) findViewById(R.id.sv_master_details_scrollview);
        loadingView = findViewById(R.id.view_loading);

        mRefresh = (SwipeRefreshLayout) findViewById(R.id.activity_jade_carving_master_details);
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mWebView = (WebView) findViewById(R.id.wv_master_details_webview);
        mLayout = (LinearLayout) findViewById(R.id.ll_master_details_layout);

        // JavaScript and DOM storage are enabled for the page loaded from the detail URL; overview
        // mode zooms the page out to fit the view's width.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        // Network images are explicitly allowed in the WebView.
        webSettings.setBlockNetworkImage(false);
        // From API 21, WebView blocks http resources on https pages by default; this lets
        // passive ones such as images load. Older versions allow them already.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The adapter starts empty; goods arrive through addAll from the response listener.
        mMyGridViewAdapter = new MyGridViewAdapter();
        myGridView.setAdapter(mMyGridViewAdapter);

        // Waits for the first layout pass before the first load; removing the listener first means
        // it runs once rather than on every later layout.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefresh.setRefreshing(true);
                getMasterData();
            }
        });
    }

    /**
     * Request id for the master detail request.
     */
    private static final int MASTER_DETAILS = 0x27;

    /**
     * Posts masterid; the response, routed by MASTER_DETAILS, fills the header, the first goods
     * batch and the detail page.
     */
    private void getMasterData() {
        Request<String> getMasterDataRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Master/masterDetail.html",
                RequestMethod.POST);
        String id = getIntent().getStringExtra("masterid");
        getMasterDataRequest.add("masterid", id);
        MainApplication.getInstance().getRequestQueue().add(MASTER_DETAILS, getMasterDataRequest, onResponseListener);
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            // Only load-more shows the footer; the detail request uses the refresh spinner
            // instead.
            switch (what) {
                case GET_MORE_MASTER_DETAILS:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case GET_MORE_MASTER_DETAILS:
                    loadingView.setVisibility(View.GONE);
                    String jsonString = response.get();
                    JSONObject jsonObject = JSON.parseObject(jsonString);
                    String status = jsonObject.getString("status");
                    // Only status "0" is treated as success; any other status adds nothing and
                    // leaves page unchanged.
                    if ("0".equals(status)) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        JSONArray data = info.getJSONArray("data");
                        if (null != data && data.size() > 0) {
                            List<MasterGoods> list = new ArrayList<>();
                            // Each array entry is copied field by field into a new MasterGoods,
                            // with every field read as a string.
                            for (int i = 0; i < data.size(); i++) {
                                MasterGoods masterGoods = new MasterGoods();
                                JSONObject goodsData = data.getJSONObject(i);
                                masterGoods.setGoods_id(goodsData.getString("goods_id"));
                                masterGoods.setGoods_thumb(goodsData.getString("goods_thumb"));
                                masterGoods.setGoods_name(goodsData.getString("goods_name"));
                                masterGoods.setGoods_sn(goodsData.getString("goods_sn"));
                                masterGoods.setHas_video(goodsData.getString("has_video"));
                                masterGoods.setPlat_id(goodsData.getString("plat_id"));
                                masterGoods.setActive_tags(goodsData.getString("active_tags"));
                                masterGoods.setWincontent(goodsData.getString("wincontent"));
                                masterGoods.setShop_price(goodsData.getString("shop_price"));

                                //判断master对象是不是为空,不为空存进MasterInfomaster对象中
                                JSONObject master = goodsData.getJSONObject("master");
                                if (!"".equals(master) && null != master) {
                                    MasterInfo masterInfo = new MasterInfo();
                                    masterInfo.setId(master.getString("id"));
                                    masterInfo.setName(master.getString("name"));
                                    masterInfo.setLogo(master.getString("logo"));
                                    masterInfo.setIntro(master.getString("intro"));
                                    masterGoods.setMasterInfo(masterInfo);
                                }
                                list.add(masterGoods);
                            }
                            // The batch is appended after the goods already in the grid, then page
                            // moves on so the next bottom lift asks for the following page.
                            mMyGridViewAdapter.addAll(list);
                            page++;
                        }
                    }
                    break;
                case MASTER_DETAILS:
                    // The spinner stops as soon as the detail response arrives; onFinish stops it
                    // again.
                    mRefresh.setRefreshing(false);
                    //大师的具体信息
                    jsonString = response.get();
                    jsonObject = JSON.parseObject(jsonString);
                    status = jsonObject.getString("status");
                    if ("0".equals(status)) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        TextView title = (TextView) findViewById(R.id.tv_master_details_title);
                        // The title takes the server's name, replacing the one built from the
                        // masterName extra.
                        title.setText(info.getJSONObject("data").getString("name") + "-玉雕界名家玉雕师");
                        // Here goods sit under info.goodslist.data, whereas the load-more response
                        // has them directly under info.data.
                        JSONObject goodslist = info.getJSONObject("goodslist");
                        JSONArray data = goodslist.getJSONArray("data");
                        if (null != data && data.size() > 0) {
                            List<MasterGoods> list = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                MasterGoods masterGoods = new MasterGoods();
                                JSONObject goodsData = data.getJSONObject(i);
                                masterGoods.setGoods_id(goodsData.getString("goods_id"));
                                masterGoods.setGoods_thumb(goodsData.getString("goods_thumb"));
                                masterGoods.setGoods_name(goodsData.getString("goods_name"));
                                masterGoods.setGoods_sn(goodsData.getString("goods_sn"));
                                masterGoods.setHas_video(goodsData.getString("has_video"));
                                masterGoods.setPlat_id(goodsData.getString("plat_id"));
                                masterGoods.setActive_tags(goodsData.getString("active_tags"));
                                masterGoods.setWincontent(goodsData.getString("wincontent"));
                                masterGoods.setShop_price(goodsData.getString("shop_price"));

                                //判断master对象是不是为空,不为空存进MasterInfomaster对象中
                                JSONObject master = goodsData.getJSONObject("master");
                                if (!"".equals(master) && null != master) {
                                    MasterInfo masterInfo = new MasterInfo();
                                    masterInfo.setId(master.getString("id"));
                                    masterInfo.setName(master.getString("name"));
                                    masterInfo.setLogo(master.getString("logo"));
                                    masterInfo.setIntro(master.getString("intro"));
                                    masterGoods.setMasterInfo(masterInfo);
                                }
                                list.add(masterGoods);
                            }
                            // This batch is appended as well; after a refresh the grid was emptied
                            // first, so it becomes the first batch shown.
                            mMyGridViewAdapter.addAll(list);
                        }
                        // masterDetails is mapped from info.data by fastjson through matching
                        // property names; detail is then set explicitly from the same object's
                        // detail field before setData uses it.
                        masterDetails = JSON.toJavaObject(info.getJSONObject("data"), MasterDetails.class);
                        String url = info.getJSONObject("data").getString("detail");
                        masterDetails.setDetail(url);
                        setData();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            switch (what) {
                case GET_MORE_MASTER_DETAILS:
                    loadingView.setVisibility(View.GONE);
                    break;
                case MASTER_DETAILS:
                    mRefresh.setRefreshing(false);
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            switch (what) {
                case GET_MORE_MASTER_DETAILS:
                    loadingMore = false;
                    loadingView.setVisibility(View.GONE);
                    break;
                case MASTER_DETAILS:
                    mRefresh.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * Copies masterDetails into the header views and loads the detail page; it is called only
     * after masterDetails has been assigned.
     */
    private void setData() {
        //大师的名字
        TextView nameTv = (TextView) findViewById(R.id.tv_master_details_name);
        nameTv.setText(masterDetails.getName());
        //大师的介绍
        TextView introTv = (TextView) findViewById(R.id.tv_master_details_intro);
        introTv.setText(masterDetails.getIntro());
        //大师的图片
        if (!TextUtils.isEmpty(masterDetails.getLogo())) {
            Picasso.with(this).load(masterDetails.getLogo()).error(R.mipmap.load_data_erro).into((CircleImageView) findViewById(R.id.civ_master_details_master_name));
        }
        // An empty detail URL leaves the WebView as it was.
        if (!TextUtils.isEmpty(masterDetails.getDetail())) {
            mWebView.loadUrl(masterDetails.getDetail());
        }
    }

    /**
     * Cuts the full text, kept in introTv's tag, to about two lines. Characters per line are the
     * measured width divided by the text size, e.g. 600 px / 40 px = 15. Text of up to 30
     * characters is shown whole; longer text keeps its first 30 - 8 = 22 characters, then "...",
     * then an icon and a clickable label.
     */
    private void shrink() {
        String introStr = (String) introTv.getTag();
        //文本控件每行可以显示的文字数量
        int width = introTv.getMeasuredWidth();
        float fontSize = introTv.getTextSize();
        int count = (int) (width / fontSize);

        if (count * 2 >= introStr.length()) {
            introTv.setText(introStr);
            return;
        }
        //将字符串截取
        int showStrCount = (count * 2) - 8;
        String showStr = introStr.substring(0, showStrCount);
        introTv.setText(showStr);
        introTv.append("...");

        // The first two characters are a placeholder covered by the image span, and only the last
        // two, 展开, carry the click span, so after shrinking the view's text ends with 展开.
        String ss = "图标" + "展开";

        SpannableString spannableString = new SpannableString(ss);
        MyUrlSpan myUrlSpan = new MyUrlSpan(ss);
        spannableString.setSpan(myUrlSpan, 2, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        MyImageSpan imageSpan = new MyImageSpan(this, R.mipmap.right_add_more);
        spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        introTv.append(spannableString);
    }

    /**
     * Restores the full text from the tag and appends a clickable 收起 label. The text then no
     * longer ends with 展开, so the next click shrinks it again.
     */
    private void expand() {
        String introStr = (String) introTv.getTag();
        introTv.setText(introStr);

        String ss = "收起";
        SpannableString spannableString = new SpannableString(ss);
        MyUrlSpan myUrlSpan = new MyUrlSpan(ss);
        spannableString.setSpan(myUrlSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        introTv.append(spannableString);
    }


    /**
     * Holds the goods shown in the grid; addAll appends and removeAll clears, both notify.
     */
    class MyGridViewAdapter extends BaseAdapter {

        private List<MasterGoods> list = new ArrayList<>();

        public void removeAll() {
            list.clear();
            notifyDataSetChanged();
        }

        public void addAll(List<MasterGoods> listData) {
            list.addAll(listData);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and sized once, and a reused row gets its
            // ViewHolder back from its tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(JadeCarvingMasterDetailsActivity.this).inflate(R.layout.item_gridview_jade_carving_industry, null);
                viewHolder = new ViewHolder();
                viewHolder.masterNameTv = (TextView) convertView.findViewById(R.id.tv_carving_industry_master_name);
                viewHolder.productNameTv = (TextView) convertView.findViewById(R.id.tv_carving_industry_product_name);
                viewHolder.productPriceTv = (TextView) convertView.findViewById(R.id.tv_carving_industry_product_price);
                viewHolder.productPhotoIv = (ImageView) convertView.findViewById(R.id.iv_carving_industry_product_photo);
                viewHolder.masterPhotoCiv = (BorderCircleImageView) convertView.findViewById(R.id.civ_carving_industry_master_photo);
                viewHolder.text_nine = (TextView) convertView.findViewById(R.id.text_nine);
                // The cell is half of the display width minus 20 dp. If the display is 1080 px and
                // dp2px(20) gives 60, the photo is 510 px square, and the avatar's top margin is
                // 510 minus dp2px(15), so the avatar overlaps the photo's bottom edge by 15 dp.
                int width = Utils.getDisplay().getWidth() - Utils.dp2px(20);
                int i = width / 2;
                //设置产品图片的高度
                viewHolder.productPhotoIv.setLayoutParams(new RelativeLayout.LayoutParams(i, i));
                RelativeLayout.LayoutParams masterPhotoParams = (RelativeLayout.LayoutParams) viewHolder.masterPhotoCiv.getLayoutParams();
                masterPhotoParams.topMargin = i - Utils.dp2px(15);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MasterGoods masterGoods = list.get(position);
            // Both branches set or clear the master's name and avatar, so a recycled row never
            // keeps the previous item's master; cancelRequest stops a pending load from landing in
            // the cleared avatar.
            if (masterGoods.getMasterInfo() != null) {
                viewHolder.masterNameTv.setText(masterGoods.getMasterInfo().getName());
                Picasso.with(JadeCarvingMasterDetailsActivity.this).load(masterGoods.getMasterInfo().getLogo()).error(R.mipmap.load_data_erro).into(viewHolder.masterPhotoCiv);
            } else {
                viewHolder.masterNameTv.setText("");
                Picasso.with(JadeCarvingMasterDetailsActivity.this).cancelRequest(viewHolder.masterPhotoCiv);
                viewHolder.masterPhotoCiv.setImageDrawable(null);
            }
            Drawable drawable = null;
            // Only has_video "1" adds the video icon to the left of the name; otherwise drawable
            // stays null, and setCompoundDrawables removes any icon left on a recycled row.
            if(masterGoods.getHas_video().equals("1")){
                drawable = getResources().getDrawable(R.mipmap.video);
                // Bounds must be set by hand because setCompoundDrawables draws with the
                // drawable's own bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            }
            viewHolder.productNameTv.setGravity(Gravity.CENTER_VERTICAL);
            viewHolder.productNameTv.setCompoundDrawables(drawable,null,null,null);
            viewHolder.productNameTv.setText(masterGoods.getGoods_name());
            viewHolder.productPriceTv.setText(masterGoods.getShop_price());
            // With an empty thumbnail, any pending load for this recycled ImageView is cancelled
            // and the image cleared, so the previous product's photo does not stay or arrive late.
            if (!"".equals(masterGoods.getGoods_thumb())) {
                Picasso.with(JadeCarvingMasterDetailsActivity.this).load(masterGoods.getGoods_thumb()).error(R.mipmap.load_data_erro).into(viewHolder.productPhotoIv);
            } else {
                Picasso.with(JadeCarvingMasterDetailsActivity.this).cancelRequest(viewHolder.productPhotoIv);
                viewHolder.productPhotoIv.setImageDrawable(null);
            }
            // Empty tags hide the badge; digits only, e.g. "12", show the fixed 9周年 label; any
            // other text, e.g. "hot", is shown as it stands.
            if (TextUtils.isEmpty(masterGoods.getActive_tags())) {
                viewHolder.text_nine.setVisibility(View.GONE);
            } else {
                // 判断是不是纯数字
                if (masterGoods.getActive_tags().matches("[0-9]+")) {
                    viewHolder.text_nine.setVisibility(View.VISIBLE);
                    viewHolder.text_nine.setText("9周年");
                } else {
                    viewHolder.text_nine.setVisibility(View.VISIBLE);
                    viewHolder.text_nine.setText(masterGoods.getActive_tags());
                }
            }
            // A new listener is set on every bind so a recycled row opens the goods at its current
            // position, passing goods_id, plat_id and has_video to GoodsDetailActivity as extras.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JadeCarvingMasterDetailsActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", list.get(position).getGoods_id());
                    intent.putExtra("plat_id", list.get(position).getPlat_id());
                    intent.putExtra("has_video", list.get(position).getHas_video());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so rebinding a recycled row needs no findViewById calls.
         */
        class ViewHolder {
            TextView masterNameTv;
            TextView productNameTv;
            TextView productPriceTv;
            ImageView productPhotoIv;
            BorderCircleImageView masterPhotoCiv;
            TextView text_nine;
        }
    }

    /**
     * Link-styled span for the 展开 and 收起 labels. Its url is only the label text, and onClick is
     * overridden, so it never opens a link. The ParcelCreator lint is suppressed because URLSpan
     * is Parcelable and this subclass declares no CREATOR.
     */
    @SuppressLint("ParcelCreator")
    class MyUrlSpan extends URLSpan {

        public MyUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#2e6ca5"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            TextView widgetTv = (TextView) widget;
            String widgetStr = widgetTv.getText().toString();
            if (widgetStr.endsWith("展开")) {
                expand();
            } else {
                shrink();
            }
            widget.clearFocus();
        }
    }
}
