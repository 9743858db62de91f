/*
 * Shows the detail screen for an article or video. The article id passed in the launching intent
 * is sent to the server, and the response fills the header views, the like and collect buttons,
 * the recommended list, and a WebView that loads the article URL. One NoHttp listener handles
 * every request's response, told apart by its request code, and keeps the local isZan and
 * isCollect flags and buttons in step with what the server reports. The WebView talks to the page
 * both ways: loginStatus pushes the user's login data into the page's jsForApp.SetUser whenever a
 * page from the article's origin finishes loading or the activity resumes, and the page can call
 * back through the appConnect bridge to open login or goods detail screens. A custom
 * WebChromeClient drives the animated progress bar and moves in-page video to a full-screen frame
 * and back.
 */
package com.norteren.dadedynasty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.ArticleDetailsInfo;
import com.norteren.dadedynasty.bean.ArticleList;
import com.norteren.dadedynasty.findfragment.MyListViewAdapter;
import com.norteren.dadedynasty.utils.ScoreActionUtils;
import com.norteren.dadedynasty.view.MyListView;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页视频、普通文章详情
 */
public class ArticleDetailsInfoActivity extends Activity {

    /**
     * Request codes passed as the `what` value when queuing requests; onResponseListener switches
     * on them to tell the detail load, collect, uncollect and like responses apart.
     */
    private static final int ARTICLE_DETAILS_INFO = 0x33;  //获取文章详情
    public static final int SUBMIT_GOODS_DETAILS_COLLECT = 0x21;//收藏
    public static final int CANCLE_GOODS_DETAILS_COLLECT = 0x22; //取消收藏
    private static final int SUBMIT_ZAN_COLLECT = 0x36;//文章点赞

    /**
     * Taken from the INTENT_TYPE extra, 1 when absent; 0 makes leaving through the back button or
     * back key open MainActivity before this screen finishes.
     */
    private int intentType = 1;

    /**
     * Null until the detail request succeeds; the share, channel and collect clicks and
     * isArticlePage all check it and do nothing, or return false, while it is null.
     */
    private ArticleDetailsInfo articleDetailsInfo; //文章详情对象
    private String id; //文章ID
    private String article_name;
    private RadioButton zanRadio, collectRadio; //点赞、收藏状态
    /**
     * Decides whether a successful like response counts the shown number up or down.
     */
    private boolean isZan = false; //是否点赞
    /**
     * Decides whether a collect click sends a cancel request or an add request; it changes only
     * when the detail or collect responses arrive.
     */
    private boolean isCollect = false; //是否收藏
    /**
     * Like count shown as zanRadio's text, parsed from zan_num in setData and then moved by one on
     * each accepted like response.
     */
    private int zanNum = 0; //点赞数
    private MyListView myListView;
    private MyListViewAdapter mMyListViewAdapter; //推荐视频适配器

    private WebView mWebView; //视频地址
    private ProgressBar mProgressBar;
    /**
     * Progress the bar showed at the last progress callback, used as the start value of the next
     * progress animation.
     */
    private int currentProgress = 0;
    /**
     * True from the first 100% callback until the fade-out ends, so further 100% callbacks during
     * the fade do not start a second fade or a second loginStatus call.
     */
    private boolean isAnimStart = false;

    /**
     * Holds the page's full-screen video view while it is shown; it and the title bar swap
     * visibility in onShowCustomView and onHideCustomView.
     */
    private FrameLayout mVideoFrame; //全屏播放用的framlayout
    private RelativeLayout mTitleBar; //标题layout，知识用来添加、移除的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details_info);
        //添加至Activity
        MainApplication.getInstance().addActivity(this);
        // initView also starts the detail request, so the screen stays empty until its response
        // arrives.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        Intent intent = getIntent();
        intentType = intent.getIntExtra("INTENT_TYPE", 1);
        id = intent.getStringExtra("article_id");
        article_name = intent.getStringExtra("article_name");

        // The name passed by the caller is shown at once; setData fills this title from the
        // response only when no name was passed.
        if (!TextUtils.isEmpty(article_name)) {
            TextView mTextView = (TextView) findViewById(R.id.tv_article_details_info_title_text);
            mTextView.setText(article_name);
        }

        mTitleBar = (RelativeLayout) findViewById(R.id.rl_article_details_info_title);
        mVideoFrame = (FrameLayout) findViewById(R.id.fl_article_details_info_frame);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_article_details_info_progressbar);
        zanRadio = (RadioButton) findViewById(R.id.rb_article_details_info_zan);
        collectRadio = (RadioButton) findViewById(R.id.rb_article_details_info_collect);
        myListView = (MyListView) findViewById(R.id.mlv_article_details_info_listview);
        mWebView = (WebView) findViewById(R.id.wv_article_details_info_webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on for loginStatus's jsForApp.SetUser call and for the appConnect
        // bridge added in setData; DOM storage lets the page keep its own web storage.
        webSettings.setJavaScriptEnabled(true);
        //设置默认的字符编码
        webSettings.setDefaultTextEncodingName("utf-8");

        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        // With wide viewport and overview mode the page is laid out at its declared viewport width
        // and zoomed out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Starts empty; the recommended articles are added from the detail response's more_article
        // array.
        mMyListViewAdapter = new MyListViewAdapter(this, 1);
        myListView.setAdapter(mMyListViewAdapter);

        // Only the request starts here; the WebView gets a URL only when the response reaches
        // setData, so nothing loads before that.
        getData();

        //保存当前的行为数据（看攻略）
        ScoreActionUtils.reportScoreAction(MainApplication.getInstance().getUserToken(), "look_article");
    }

    /**
     * 控制进度条
     *
     * @param endProgress
     */
    private void startDismissAnimation(final int endProgress) {
        // Fades the bar from fully opaque to transparent over 1.5 s while raising its progress
        // from endProgress toward 100.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);  // 动画时长
        anim.setInterpolator(new DecelerateInterpolator());     // 减速
        // 关键, 添加动画进度监听器
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();      // 0.0f ~ 1.0f
                // With endProgress 80 the offset is 20, so at fraction 0.5 the bar shows 90;
                // onProgressChanged passes 100, so the offset is 0 and the bar stays full while it
                // fades.
                int offset = 100 - endProgress;
                mProgressBar.setProgress((int) (endProgress + offset * fraction));
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset to 0 and hidden so the next page load starts from an empty bar, and
                // isAnimStart is cleared so that load can fade again; onPageStarted makes the bar
                // visible and opaque again.
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.GONE);
                isAnimStart = false;
            }
        });
        anim.start();
    }

    /**
     * 控制返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        // The back key steps back through the WebView's history and consumes the key while there
        // is history; otherwise the Activity's default back handling runs.
        if (keyCode == event.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                //当有网页历史记录的时候返回上一页
                mWebView.goBack();
                value = true;
            } else {
                value = super.onKeyDown(keyCode, event);
            }
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }

    /**
     * 进度条动画
     *
     * @param newProgress
     */
    private void startProgressAnimation(int newProgress) {
        // Glides progress from currentProgress to newProgress over 300 ms; for example, a bar at
        // 10 receiving a 40 callback animates 10 to 40.
        ObjectAnimator animator = ObjectAnimator
                .ofInt(mProgressBar, "progress", currentProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends login data again each time the screen returns to the front, for example after
        // LoginActivity opened from goPage or from a like or collect click; loginStatus returns
        // early when no article page is showing.
        loginStatus();
    }

    @Override
    protected void onPause() {
        // Reloading restarts the page, so when it finishes loading onProgressChanged reaches 100
        // again and calls loginStatus.
        super.onPause();
        //刷新页面
        mWebView.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy the field is set to null; the detail response checks for null so a
        // response arriving after this is dropped.
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * 传递是否登录的参数给Web
     */
    private void loginStatus() {
        // User data is injected only into a page with the same scheme, host and port as
        // article_url; before the details load, or while no URL is loaded, the guard returns.
        if (!isArticlePage(mWebView.getUrl())) {
            return;
        }
        // Builds an object with username, token and avatar with fastjson; concatenating it writes
        // its JSON text as the literal argument to the page function jsForApp.SetUser, run through
        // a javascript: URL.
        JSONObject obj = new JSONObject();
        obj.put("username", MainApplication.getInstance().getUserName());
        obj.put("token", MainApplication.getInstance().getUserToken());
        obj.put("avatar", MainApplication.getInstance().getAvatar());
        String js = "javascript:jsForApp.SetUser(" + obj + ")";
        mWebView.loadUrl(js);
    }

    /**
     * 当前页面是否与文章地址同源
     */
    private boolean isArticlePage(String url) {
        if (articleDetailsInfo == null || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(articleDetailsInfo.getArticle_url())) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri article = Uri.parse(articleDetailsInfo.getArticle_url());
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(article.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(article.getHost())
                && page.getPort() == article.getPort();
    }

    class appConnect {
        public appConnect() {
        }

        @JavascriptInterface
        public void goPage() {
            // Opens LoginActivity with extra type 1; on return onResume pushes the new login state
            // to the page.
            Intent intent = new Intent(ArticleDetailsInfoActivity.this, LoginActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goGoodsDetailPage(final String json) {
            // Bridge calls arrive on a WebView background thread, so parsing and starting the
            // activity are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //跳转至视频详情
                    JSONObject jsonObject = JSON.parseObject(json);
                    // Expects a JSON object with plat_id, goods_id and an integer video field.
                    String plat_id = jsonObject.getString("plat_id");
                    String goods_id = jsonObject.getString("goods_id");
                    Integer video = jsonObject.getInteger("video");
                    String has_video;
                    // A video value above 0 gives has_video "0", and 0 or below gives "1"; for
                    // example, video 2 sends "0".
                    if (video > 0) {
                        has_video = "0";
                    } else {
                        has_video = "1";
                    }

                    Intent intent = new Intent(ArticleDetailsInfoActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", goods_id);
                    intent.putExtra("plat_id", plat_id);
                    intent.putExtra("has_video", has_video);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 点赞、收藏
     *
     * @param type
     */
    private void zanAndCollect(int type) {
        // The same type 1 request is sent both to like and to unlike; it uses the intent's article
        // id, so it does not need the details loaded, and the response handler flips the local
        // state only when the server's code is "1".
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/clickZan/", RequestMethod.POST);
        request.add("article_id", id);
        request.add("type", type);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(SUBMIT_ZAN_COLLECT, request, onResponseListener);
    }

    //添加自定义分享监听
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each share result toasts a message prefixed with the platform's name.
            Toast.makeText(ArticleDetailsInfoActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ArticleDetailsInfoActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ArticleDetailsInfoActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 详情点击事件
     *
     * @param v
     */
    public void articleDetailsClick(View v) {
        // Click handler for the screen's buttons, picked by the clicked view's id.
        switch (v.getId()) {
            case R.id.ib_article_details_info_back:
                // Launched with INTENT_TYPE 0, the screen opens MainActivity before finishing, as
                // onBackPressed also does.
                if (intentType == 0) {
                    startActivity(new Intent(ArticleDetailsInfoActivity.this, MainActivity.class));
                }
                finish();
                break;
            case R.id.ib_article_details_info_share:
                //分享
                if (articleDetailsInfo == null) {
                    break;
                }
                // Sharing needs the loaded details: article_logo1 becomes the thumbnail, share_url
                // the link, and the name and intro the title and description.
                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                config.setCancelButtonVisibility(true);

                UMImage image = new UMImage(ArticleDetailsInfoActivity.this, articleDetailsInfo.getArticle_logo1());//网络图片
                UMWeb web = new UMWeb(articleDetailsInfo.getShare_url());
                web.setTitle(articleDetailsInfo.getArticle_name());//标题
                web.setThumb(image);  //缩略图
                web.setDescription(articleDetailsInfo.getArticle_intro());//描述

                // Opens a centered share board listing six platforms; results go to
                // umShareListener, and onActivityResult forwards the platform apps' results to the
                // share API.
                new ShareAction(ArticleDetailsInfoActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener)
                        .open(config);
                break;
            case R.id.tv_article_details_info_pindao:
                //频道
                if (articleDetailsInfo == null) {
                    break;
                }
                // The channel text and the small channel icon both open ChannelActivity with the
                // same four cat_ fields from the details.
                Intent channelIntent = new Intent(ArticleDetailsInfoActivity.this, ChannelActivity.class);
                channelIntent.putExtra("cat_id", articleDetailsInfo.getCat_id());
                channelIntent.putExtra("cat_logo", articleDetailsInfo.getCat_logo());
                channelIntent.putExtra("cat_desc", articleDetailsInfo.getCat_desc());
                channelIntent.putExtra("cat_name", articleDetailsInfo.getCat_name());
                startActivity(channelIntent);
                break;
            case R.id.iv_article_details_info_small_pindao:
                //频道
                if (articleDetailsInfo == null) {
                    break;
                }
                Intent smallChannelIntent = new Intent(ArticleDetailsInfoActivity.this, ChannelActivity.class);
                smallChannelIntent.putExtra("cat_id", articleDetailsInfo.getCat_id());
                smallChannelIntent.putExtra("cat_logo", articleDetailsInfo.getCat_logo());
                smallChannelIntent.putExtra("cat_desc", articleDetailsInfo.getCat_desc());
                smallChannelIntent.putExtra("cat_name", articleDetailsInfo.getCat_name());
                startActivity(smallChannelIntent);
                break;
            case R.id.rb_article_details_info_zan:
                //点赞
                if (MainApplication.getInstance().isOnline()) {
                    //已登录
                    zanAndCollect(1);
                } else {
                    // Not logged in: the like state is reset to not liked and the button
                    // unchecked, undoing the check the click made, and login opens; no request is
                    // sent.
                    isZan = false;
                    zanRadio.setChecked(false);
                    Intent loginIntent = new Intent(ArticleDetailsInfoActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.rb_article_details_info_collect:
                //收藏
                if (MainApplication.getInstance().isOnline() && !TextUtils.isEmpty(MainApplication.getInstance().getUserToken())) {
                    //已登录
                    if (articleDetailsInfo == null) {
                        // Logged in but details not loaded yet: the click may already have checked
                        // the button, so it is restored to the stored flag and nothing is sent.
                        collectRadio.setChecked(isCollect);
                        break;
                    }
                    // isCollect picks the request; the button's final state is set only when the
                    // response arrives, from its status.
                    if (isCollect) {
                        //取消收藏
                        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Collect/cancelCollect", RequestMethod.POST);
                        String userToken = MainApplication.getInstance().getUserToken();
                        String platId = articleDetailsInfo.getPlat_id();
                        String articleId = articleDetailsInfo.getArticle_id();
                        request.add("user_token", userToken);
                        request.add("plat_id", platId);
                        request.add("source_id", articleId);
                        request.add("type", "1");
                        MainApplication.getInstance().getRequestQueue().add(CANCLE_GOODS_DETAILS_COLLECT, request, onResponseListener);
                    } else {
                        //添加收藏
                        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Collect/addCollect", RequestMethod.POST);
                        String type = "1";
                        String plat_id = articleDetailsInfo.getPlat_id();
                        String title = articleDetailsInfo.getArticle_name();
                        String logo = articleDetailsInfo.getArticle_logo1();
                        String article_id = articleDetailsInfo.getArticle_id();
                        request.add("type", type);
                        request.add("plat_id", plat_id);
                        request.add("title", title);
                        request.add("logo", logo);
                        request.add("source_id", article_id);
                        request.add("user_token", MainApplication.getInstance().getUserToken());
                        MainApplication.getInstance().getRequestQueue().add(SUBMIT_GOODS_DETAILS_COLLECT, request, onResponseListener);
                    }
                } else {
                    // Not logged in: the collect state is cleared and the button unchecked before
                    // login opens.
                    isCollect = false;
                    collectRadio.setChecked(false);
                    Intent loginIntent = new Intent(ArticleDetailsInfoActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back with intentType 0 opens MainActivity first, matching the back button in
        // articleDetailsClick.
        if (intentType == 0) {
            startActivity(new Intent(ArticleDetailsInfoActivity.this, MainActivity.class));
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so share flows that opened another app can
        // report their outcome to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取详情
     */
    private void getData() {
        // The response is handled under ARTICLE_DETAILS_INFO, which builds articleDetailsInfo,
        // fills the recommended list and calls setData.
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/articleInfo/", RequestMethod.POST);
        request.add("id", id);
        String userToken = MainApplication.getInstance().getUserToken();
        request.add("user_token", userToken);
        MainApplication.getInstance().getRequestQueue().add(ARTICLE_DETAILS_INFO, request, onResponseListener);
    }

    /**
     * 数据填充
     *
     * @param articleDetailsInfo
     */
    private void setData(ArticleDetailsInfo articleDetailsInfo) {
        TextView mTextView = (TextView) findViewById(R.id.tv_article_details_info_title);
        mTextView.setText(articleDetailsInfo.getArticle_name());

        TextView mNameTextView = (TextView) findViewById(R.id.tv_article_details_info_name);
        mNameTextView.setText(articleDetailsInfo.getCat_name());

        TextView mTimeTextView = (TextView) findViewById(R.id.tv_article_details_info_create_time);
        mTimeTextView.setText(articleDetailsInfo.getCreate_time());

        TextView mClickTextView = (TextView) findViewById(R.id.tv_article_details_info_click);
        mClickTextView.setText(articleDetailsInfo.getClick_views());

        // Fills the top title only when the launching intent passed no article name.
        if (TextUtils.isEmpty(article_name)) {
            TextView mTitleTextView = (TextView) findViewById(R.id.tv_article_details_info_title_text);
            mTitleTextView.setText(articleDetailsInfo.getArticle_name());
        }

        // zan_num must be a decimal integer string; null or other text makes Integer.parseInt
        // throw NumberFormatException, which onSucceed does not catch.
        zanNum = Integer.parseInt(articleDetailsInfo.getZan_num());
        zanRadio.setText(articleDetailsInfo.getZan_num());

        TextView mSummaryTextView = (TextView) findViewById(R.id.tv_article_details_info_content);
        mSummaryTextView.setText(articleDetailsInfo.getArticle_intro());

        // Both channel images load only when cat_logo is non-empty; if loading fails Picasso shows
        // the lanmu_touxiang mipmap instead.
        if (!TextUtils.isEmpty(articleDetailsInfo.getCat_logo())) {
            ImageView mPindaoImage1 = (ImageView) findViewById(R.id.iv_article_details_info_small_pindao);
            Picasso.with(ArticleDetailsInfoActivity.this).load(articleDetailsInfo.getCat_logo()).error(R.mipmap.lanmu_touxiang).into(mPindaoImage1);
            ImageView mPindaoImage2 = (ImageView) findViewById(R.id.iv_article_details_info_large_pindao);
            Picasso.with(ArticleDetailsInfoActivity.this).load(articleDetailsInfo.getCat_logo()).error(R.mipmap.lanmu_touxiang).into(mPindaoImage2);
        }

        //点赞状态
        if ("0".equals(articleDetailsInfo.getZan())) {
            // Any zan value other than exactly "0", null included, counts as liked.
            isZan = false;
            zanRadio.setChecked(false);
        } else {
            isZan = true;
            zanRadio.setChecked(true);
        }

        //收藏状态
        if ("0".equals(articleDetailsInfo.getCollect_status())) {
            // Likewise, any collect_status other than exactly "0", null included, counts as
            // collected.
            isCollect = false;
            collectRadio.setChecked(false);
        } else {
            isCollect = true;
            collectRadio.setChecked(true);
        }

        // Without article_url no page loads and no clients are set, so the progress bar and
        // full-screen video handling never run.
        if (!TextUtils.isEmpty(articleDetailsInfo.getArticle_url())) {
            //加载web页面
            mWebView.addJavascriptInterface(new appConnect(), "appConnect");
            mWebView.loadUrl(articleDetailsInfo.getArticle_url());
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Each page start shows the bar fully opaque again, undoing the fade's GONE
                    // and zero alpha.
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setAlpha(1.0f);
                }

                // Returning true keeps the WebView from loading links clicked in the page, so it
                // moves only through loadUrl, reload and goBack.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                    return true;
                }
            });
            // This client drives the progress bar and the full-screen video handling.
            mWebView.setWebChromeClient(new MyWebChromeClient());
        }
    }

    /**
     * 详情、点赞、收藏监听
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case ARTICLE_DETAILS_INFO:
                    // The field is null only after onDestroy; dropping the response then avoids
                    // touching the destroyed WebView.
                    if (mWebView == null) {
                        break;
                    }
                    String result = response.get();
                    JSONObject jsonObject = JSON.parseObject(result);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // When the response has no data object nothing changes; otherwise a new
                    // details object is filled field by field from string values.
                    if (dataObject != null) {
                        articleDetailsInfo = new ArticleDetailsInfo();
                        articleDetailsInfo.setArticle_id(dataObject.getString("article_id"));
                        articleDetailsInfo.setCat_id(dataObject.getString("cat_id"));
                        articleDetailsInfo.setArticle_type(dataObject.getString("article_type"));
                        articleDetailsInfo.setArticle_name(dataObject.getString("article_name"));
                        articleDetailsInfo.setArticle_intro(dataObject.getString("article_intro"));
                        articleDetailsInfo.setVideo(dataObject.getString("video"));
                        articleDetailsInfo.setIs_top(dataObject.getString("is_top"));
                        articleDetailsInfo.setClick_views(dataObject.getString("click_views"));
                        articleDetailsInfo.setCreate_time(dataObject.getString("create_time"));
                        articleDetailsInfo.setArticle_logo1(dataObject.getString("article_logo1"));
                        articleDetailsInfo.setArticle_logo2(dataObject.getString("article_logo2"));
                        articleDetailsInfo.setArticle_logo3(dataObject.getString("article_logo3"));
                        articleDetailsInfo.setArticle_url(dataObject.getString("article_url"));
                        articleDetailsInfo.setCat_name(dataObject.getString("cat_name"));
                        articleDetailsInfo.setShare_url(dataObject.getString("share_url"));
                        articleDetailsInfo.setCat_logo(dataObject.getString("cat_logo"));
                        articleDetailsInfo.setCat_desc(dataObject.getString("cat_desc"));
                        articleDetailsInfo.setZan(dataObject.getString("zan"));
                        articleDetailsInfo.setZan_num(dataObject.getString("zan_num"));
                        articleDetailsInfo.setPlat_id(dataObject.getString("plat_id"));
                        articleDetailsInfo.setCollect_status(dataObject.getString("collect_status"));

                        //添加推荐数据
                        JSONArray jsonArray = dataObject.getJSONArray("more_article");
                        // more_article entries are mapped to ArticleList by fastjson and added to
                        // the adapter in one addAll; a missing or empty array adds nothing.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<ArticleList> articleLists = new ArrayList<>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ArticleList articleList = JSONArray.toJavaObject(object, ArticleList.class);
                                articleLists.add(articleList);
                            }
                            mMyListViewAdapter.addAll(articleLists);
                        }

                        //数据填充
                        setData(articleDetailsInfo);
                    }
                    break;
                case ArticleDetailsInfoActivity.SUBMIT_GOODS_DETAILS_COLLECT:
                    // Status "0" means the add succeeded; the info.msg text is toasted either way,
                    // and any parse error, such as a missing info object, is swallowed, leaving
                    // the state as it was.
                    try {
                        String collectResponseInfo = response.get();
                        JSONObject collectResponseObject = JSON.parseObject(collectResponseInfo);
                        String status = collectResponseObject.getString("status");
                        JSONObject collectResponse = collectResponseObject.getJSONObject("info");
                        String collectMsg = collectResponse.getString("msg");

                        Toast.makeText(ArticleDetailsInfoActivity.this, collectMsg, Toast.LENGTH_SHORT).show();

                        if ("0".equals(status)) {
                            //收藏成功
                            isCollect = true;
                            collectRadio.setChecked(true);
                        } else {
                            //收藏失败
                            collectRadio.setChecked(false);
                            isCollect = false;
                        }

                    } catch (Exception e) {

                    }
                    break;
                case ArticleDetailsInfoActivity.CANCLE_GOODS_DETAILS_COLLECT:
                    // Status "0" means the cancel succeeded and clears the collected state; any
                    // other status keeps it collected.
                    String cancelCollectResponseInfo = response.get();
                    JSONObject cancelCollectResponse = JSON.parseObject(cancelCollectResponseInfo);
                    String status = cancelCollectResponse.getString("status");
                    JSONObject collectObject = cancelCollectResponse.getJSONObject("info");
                    String info = collectObject.getString("msg");
                    Toast.makeText(ArticleDetailsInfoActivity.this, info, Toast.LENGTH_SHORT).show();
                    if ("0".equals(status)) {
                        collectRadio.setChecked(false);
                        isCollect = false;
                    } else {
                        collectRadio.setChecked(true);
                        isCollect = true;
                    }
                    break;
                case SUBMIT_ZAN_COLLECT:
                    // Like responses carry top-level code and msg, unlike the collect responses'
                    // status and info.msg.
                    String s = response.get();
                    JSONObject zanJson = JSON.parseObject(s);
                    String msg = zanJson.getString("msg");
                    String code = zanJson.getString("code");
                    // On code "1" the local state flips: with zanNum 12 and isZan false the button
                    // shows 13 checked, and the next accepted click returns it to 12 unchecked;
                    // other codes only toast msg.
                    if ("1".equals(code)) {
                        //点赞
                        if (isZan) {
                            //取消点赞
                            isZan = false;
                            zanNum = zanNum - 1;
                            zanRadio.setText(zanNum + "");
                            zanRadio.setChecked(false);
                        } else {
                            //点赞
                            isZan = true;
                            zanNum = zanNum + 1;
                            zanRadio.setText(zanNum + "");
                            zanRadio.setChecked(true);
                        }
                    }
                    Toast.makeText(ArticleDetailsInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        // Failed requests are ignored: no toast and no state change, so a button keeps whatever
        // state the click left.
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
        }
    };

    /**
     * 设置全屏显示
     */
    private void setFullScreen() {
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏显示
     */
    private void quitFullScreen() {
        // Clears FLAG_FULLSCREEN through the window attributes and also clears
        // FLAG_LAYOUT_NO_LIMITS, undoing setFullScreen.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    //在web中全屏播放视频，webview全屏播放功能设定方法(给视频元素添加全屏播放功能)
    class MyWebChromeClient extends WebChromeClient {

        //记录点击全屏按钮时，WebView的父布局
        private ViewGroup parent;
        /**
         * Non-null only while a full-screen view is shown; onHideCustomView uses it as its guard.
         */
        private View myView = null;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar's value before this callback becomes the start point for
            // startProgressAnimation.
            currentProgress = mProgressBar.getProgress();
            // The first 100% callback with no fade running snaps the bar to 100, starts the fade
            // and calls loginStatus, so each finished page load gets the login data; later
            // callbacks take the else branch.
            if (newProgress >= 100 && !isAnimStart) {
                // 防止调用多次动画
                isAnimStart = true;
                mProgressBar.setProgress(newProgress);
                // 开启属性动画让进度条平滑消失
                startDismissAnimation(mProgressBar.getProgress());
                // 动态获取赋值信息
                loginStatus();
            } else {
                // 开启属性动画让进度条平滑递增
                startProgressAnimation(newProgress);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // The WebView's parent is remembered so the WebView can be put back later; the WebView
            // is removed, and the page's video view, given a black background, fills the frame
            // while the window goes full screen and the title bar hides.
            parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            view.setBackgroundColor(getResources().getColor(R.color.black));
            mVideoFrame.addView(view);
            mVideoFrame.setVisibility(View.VISIBLE);
            myView = view;
            setFullScreen();//设置webView全屏显示
            mTitleBar.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Acts only while a custom view is shown; the WebView is added back to the remembered
            // parent, the frame is hidden and the window leaves full screen.
            if (myView != null) {
                mVideoFrame.removeView(myView);
                parent.addView(mWebView);
                myView = null;
                mTitleBar.setVisibility(View.VISIBLE);
                mVideoFrame.setVisibility(View.GONE);
                quitFullScreen();//退出webView全屏显示
            }
        }
    }
}
