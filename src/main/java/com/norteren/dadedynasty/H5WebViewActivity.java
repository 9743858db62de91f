/*
 * Shows the web page passed in the "URL" extra inside a WebView and bridges it to native screens.
 * Once loading reaches half, the page gets the signed-in user's name, token, avatar and push
 * registration id through jsForApp.SetUser, but only while it is on the starting URL's host. The
 * page calls back through the appConnect object to open login, vouchers, goods, goods lists,
 * sharing, closing and customer-service chat. Share outcomes return to the page via
 * jsForApp.shareStatus, and login results arrive in onActivityResult. Customer-service entry
 * branches on the app's sign-in state and the messaging SDK's status.
 */
package com.norteren.dadedynasty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.hepeng.CommodityListActivity;
import com.norteren.dadedynasty.kefu.MyP2PMessageActivity;
import com.norteren.dadedynasty.my.RedCardVoucherActivity;
import com.norteren.dadedynasty.publicClass.AutoReplayRequestHttp;
import com.norteren.dadedynasty.publicClass.ServiceCallBack;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.TopActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

public class H5WebViewActivity extends TopActivity {

    private WebView webView;
    private String url;
    /**
     * Read from the INTENT_TYPE extra, defaulting to 1; the value 0 makes leaving this screen
     * start MainActivity first.
     */
    private int intentType = 1;
    /**
     * Request code for the login opened by the page's goPage call; the customer-service login uses
     * request code 4632 instead.
     */
    private static final int GO_TO_LOGIN = 64;
    private AutoReplayRequestHttp autoReplay;
    private SPUtils spUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web_view);
        MainApplication.getInstance().addActivity(this);
        spUtils = SPUtils.getInstance(this);
        autoReplay = new AutoReplayRequestHttp(this);
        initView();
    }

    private void initView() {
        intentType = getIntent().getIntExtra("INTENT_TYPE", 1);
        // The wait dialog stays up until onProgressChanged first reports progress of 50 or more.
        final CustomDialog dialog = new CustomDialog(this, R.style.WaitDialog, R.layout.tip_wait_dialog);
        dialog.setText("加载中...");
        dialog.show();
        webView = (WebView) findViewById(R.id.wv_h5_webview);
        webView.setWebViewClient(new ExampleWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //HTML 的编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        url = getIntent().getStringExtra("URL");
        // The bridge is added before the first load so the page can reach appConnect from its
        // first document.
        webView.addJavascriptInterface(new appConnect(), "appConnect");

        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can pass 50 several times in one load and again on every later
                // navigation, so loginStatus re-sends the user data each time.
                if (newProgress >= 50) {
                    dialog.dismiss();
                    loginStatus();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
}

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
    }

    class ExampleWebViewClient extends WebViewClient {

        /**
         * Deferring to the default handler leaves the load cancelled on a certificate error.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Every link loads in this same WebView and true is returned, so no external browser
         * opens.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }

    /**
     * 登录状态
     */
    private void loginStatus() {
        // Both the current and starting URLs must be known and share a host; a page that has moved
        // to another host gets no user data.
        String current = webView.getUrl();
        if (current == null || url == null) {
            return;
        }
        if (!TextUtils.equals(Uri.parse(current).getHost(), Uri.parse(url).getHost())) {
            return;
        }
        JSONObject obj = new JSONObject();
        String name = MainApplication.getInstance().getUserName();
        // An empty user name falls back to the nick name.
        if (TextUtils.isEmpty(name)) {
            name = MainApplication.getInstance().getNickName();
        }
        obj.put("username", name);
        obj.put("token", MainApplication.getInstance().getUserToken());
        obj.put("avatar", MainApplication.getInstance().getAvatar());
        obj.put("register", JPushInterface.getRegistrationID(this));   //极光推送ID
        // The JSON object is concatenated through its toString, so the call becomes
        // jsForApp.SetUser({...}) carrying the four fields above.
        webView.loadUrl("javascript:jsForApp.SetUser(" + obj + ")");
    }

    @Override
    public void onBackPressed() {
        // With history, being back on the starting URL leaves the activity, and any other page
        // steps back once. With no history, INTENT_TYPE 0 opens MainActivity and then the activity
        // finishes.
        if (webView.canGoBack()) {
            if (webView.getUrl().equals(url)) {
                super.onBackPressed();
            } else {
                webView.goBack();
            }
        } else {
            if (intentType == 0) {
                Intent intent = new Intent(H5WebViewActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
            super.onBackPressed();
        }
    }

    class appConnect {
        /**
         * 跳转登录
         */
        @JavascriptInterface
        public void goPage() {
            // Started for result with GO_TO_LOGIN so onActivityResult can re-send the user data
            // once login or registration succeeds.
            Intent intent = new Intent(H5WebViewActivity.this, LoginActivity.class);
            intent.putExtra("type",1);
            startActivityForResult(intent, GO_TO_LOGIN);
        }

        @JavascriptInterface
        public void goredCenter() {
            Intent intent = new Intent(H5WebViewActivity.this, RedCardVoucherActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goGoodsDetailPage(String str) {
            // Expects JSON with plat_id, goods_id and a video field, which must be present and
            // numeric because it is unboxed for the comparison.
            JSONObject jsonObject = JSON.parseObject(str);
            String plat_id = jsonObject.getString("plat_id");
            String goods_id = jsonObject.getString("goods_id");
            String has_video;
            // A video value above zero sends has_video "0", and zero or less sends "1"; for
            // example, video 2 gives "0".
            if(jsonObject.getInteger("video") > 0) {
                has_video = "0";
            }else {
                has_video = "1";
            }
            Intent intent = new Intent(H5WebViewActivity.this, GoodsDetailActivity.class);
            intent.putExtra("goods_id", goods_id);
            intent.putExtra("plat_id", plat_id);
            intent.putExtra("has_video", has_video);
            startActivity(intent);

        }

        /**
         * 商品列表
         *
         */
        @JavascriptInterface
        public void goGoodsListPage(String str) {
            // Expects JSON with plat and catid, passed on as the fromp and catid extras.
            JSONObject obj = JSON.parseObject(str);
            String plat = obj.getString("plat");
            String catid = obj.getString("catid");
            Intent platIntent = new Intent(H5WebViewActivity.this, CommodityListActivity.class);
            platIntent.putExtra("fromp", plat);
            platIntent.putExtra("catid", catid);
            startActivity(platIntent);
        }

        @JavascriptInterface
        public void popToRootController() {

            // Same exit rule as onBackPressed without history: INTENT_TYPE 0 opens MainActivity
            // before finishing.
            if (intentType == 0) {
                Intent intent = new Intent(H5WebViewActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void shareMessage(String str) {
            // Expects JSON with title, img, url and desc; img is used as a network image for the
            // thumbnail.
            JSONObject jsonObject = JSON.parseObject(str);
            final String title = jsonObject.getString("title");
            String img = jsonObject.getString("img");
            String url = jsonObject.getString("url");
            String des = jsonObject.getString("desc");

            ShareBoardConfig config = new ShareBoardConfig();
            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);//圆角背景
            config.setCancelButtonVisibility(true);

            UMImage image = new UMImage(H5WebViewActivity.this, img);//网络图片
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(image);//缩略图
            web.setDescription(des);
            // Opens a centred share board limited to six targets and reports the outcome through
            // umShareListener.
            new ShareAction(H5WebViewActivity.this).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                    .setCallback(umShareListener)
                    .open(config);
        }
        /**
         * Success reports status true to the page, while failure and cancellation report false;
         * starting a share reports nothing.
         */
        private UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                shareStatus(true);
                Toast.makeText(H5WebViewActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                shareStatus(false);
                Toast.makeText(H5WebViewActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                shareStatus(false);
                Toast.makeText(H5WebViewActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };

         @JavascriptInterface
        public void EnterService(final String accid) {
            // The id is kept in h5_accid so the 4632 login result can later open the same chat.
            h5_accid = accid;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "我的");
            // Records a "kefu" analytics event with a "type" entry before any branching.
            MobclickAgent.onEvent(H5WebViewActivity.this, "kefu", map);

            // There are three paths. If the user is signed in to the app and the messaging SDK is
            // logged in, the chat opens now. If the user is signed in but the SDK is unlogged or
            // kicked out, the SDK logs in first. If the user is not signed in to the app,
            // LoginActivity opens for request 4632. Any other SDK status does nothing.
            if (MainApplication.getInstance().isOnline()) {
                //已登陆
                if (NIMClient.getStatus()==StatusCode.LOGINED) {
                    //已验证在线
                    if (!TextUtils.isEmpty(accid)) {
                        // With a known id, this fetches that user's info, starts the P2P session,
                        // sends the auto reply and saves the id as "Last_Time" for later calls
                        // without an id.
                        NimUserInfoCache.getInstance().getUserInfoFromRemote(accid, null);
                        SessionCustomization sessionCustomization = null;
                        MyP2PMessageActivity.start(H5WebViewActivity.this, accid, sessionCustomization, null);
                        autoReplay.AutoReplay(accid);
                        spUtils.putString1("Last_Time",accid);

                    } else {
                        // With no id, the last saved chat partner is reopened, or a random service
                        // list is requested if none is saved yet; no auto reply is sent on this
                        // path.
                        String accidlast = spUtils.getString1("Last_Time", "");
                        if (TextUtils.isEmpty(accidlast)) {
                            autoReplay.RandomServiceList("");
                        } else {
                            NimUserInfoCache.getInstance().getUserInfoFromRemote(accidlast, null);
                            SessionCustomization sessionCustomization = null;
                            MyP2PMessageActivity.start(H5WebViewActivity.this, accidlast, sessionCustomization, null);
                        }
                    }
                } else if (NIMClient.getStatus()==StatusCode.UNLOGIN || NIMClient.getStatus()== StatusCode.KICKOUT) {
                    //非主动退出的 就call后台下发
                     final String account = spUtils.getString1("xunxin_account", "");
                     String token = spUtils.getString1("yunxin_passward", "");
                    //验证断网或被踢
                    autoReplay.setCallBack(new ServiceCallBack() {
                        // Set before doLogin or register runs, so the callback is in place for
                        // them; LoginService repeats the branches of the already-logged-in path.
                        @Override
                        public void LoginService() {
                            if (!TextUtils.isEmpty(accid)) {
                                NimUserInfoCache.getInstance().getUserInfoFromRemote(accid, null);
                                SessionCustomization sessionCustomization = null;
                                MyP2PMessageActivity.start(H5WebViewActivity.this, accid, sessionCustomization, null);
                                autoReplay.AutoReplay(accid);
                                spUtils.putString1("Last_Time",accid);

                            } else {
                                String accidlast = spUtils.getString1("Last_Time", "");
                                if (TextUtils.isEmpty(accidlast)) {
                                    autoReplay.RandomServiceList("");
                                } else {
                                    NimUserInfoCache.getInstance().getUserInfoFromRemote(accidlast, null);
                                    SessionCustomization sessionCustomization = null;
                                    MyP2PMessageActivity.start(H5WebViewActivity.this, accidlast, sessionCustomization, null);
                                }
                            }


                        }
                    });
                    // Stored messaging credentials are reused only when both are present;
                    // otherwise registration is requested with the app's user token.
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                        autoReplay.doLogin(account, token);
                    } else {
                      autoReplay.register(MainApplication.getInstance().getUserToken());
                    }
                }


            } else {
                Intent intent = new Intent(H5WebViewActivity.this, LoginActivity.class);
                startActivityForResult(intent, 4632);
            }
        }
    }

    //通知h5分享状态
    public void shareStatus(boolean boo){
        // The flag is sent as jsForApp.shareStatus({"status":true}) or with false.
        JSONObject obj = new JSONObject();
        obj.put("status", boo);
        webView.loadUrl("javascript:jsForApp.shareStatus(" + obj + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GO_TO_LOGIN:
                // Result 111 is accepted alongside RESULT_OK, and either one makes the page
                // receive refreshed user data.
                if (resultCode == RESULT_OK || resultCode==111) {  //如果是注册或登录 返回给h5 用户数据
                    loginStatus();
                }
                break;
            // Handles the customer-service login result: RESULT_OK opens the chat for h5_accid
            // under the same rules as EnterService.
            case 4632:
                if(resultCode == RESULT_OK){
                    if (!TextUtils.isEmpty(h5_accid)) {
                        NimUserInfoCache.getInstance().getUserInfoFromRemote(h5_accid, null);
                        SessionCustomization sessionCustomization = null;
                        MyP2PMessageActivity.start(H5WebViewActivity.this, h5_accid, sessionCustomization, null);
                        autoReplay.AutoReplay(h5_accid);
                        spUtils.putString1("Last_Time",h5_accid);

                    } else {
                        String accidlast = spUtils.getString1("Last_Time", "");
                        if (TextUtils.isEmpty(accidlast)) {
                            autoReplay.RandomServiceList("");
                        } else {
                            NimUserInfoCache.getInstance().getUserInfoFromRemote(accidlast, null);
                            SessionCustomization sessionCustomization = null;
                            MyP2PMessageActivity.start(H5WebViewActivity.this, accidlast, sessionCustomization, null);
                        }
                    }
                }
                break;
        }
        // Every result is also forwarded to the share SDK after the cases above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the field is cleared so nothing keeps the
        // destroyed view.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }


    private String h5_accid ;
    /**
     * Passed to observeLoginSyncDataStatus after each login; its handler ignores every status.
     */
    private static final Observer<LoginSyncStatus> loginSyncObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {

        }
    };
    /**
     * Logs in to the messaging SDK with the given account and password. It then opens the chat
     * with accid or the last saved partner, or requests a random service list. Unlike
     * EnterService, it neither sends the auto reply nor saves "Last_Time", and it shows a toast on
     * failure or exception.
     */
    public void doLogin(String username,String passward,final String accid) {
        // 登录
        LoginInfo info = new LoginInfo(username, passward);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Subscribes the sync observer on each successful login, with true meaning
                // register.
                NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncObserver, true);

                // Sets the UI kit's current account to the name just used for login.
                NimUIKit.setAccount(username);
                if (!TextUtils.isEmpty(accid)) {
                    NimUserInfoCache.getInstance().getUserInfoFromRemote(accid, null);
                    SessionCustomization sessionCustomization = null;
                    MyP2PMessageActivity.start(H5WebViewActivity.this, accid, sessionCustomization, null);
                } else {
                    String accidlast = spUtils.getString1("Last_Time", "");
                    if (TextUtils.isEmpty(accidlast)) {
                        autoReplay.RandomServiceList("");
                    } else {
                        NimUserInfoCache.getInstance().getUserInfoFromRemote(accidlast, null);
                        SessionCustomization sessionCustomization = null;
                        MyP2PMessageActivity.start(H5WebViewActivity.this, accidlast, sessionCustomization, null);
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(H5WebViewActivity.this, "暂时无法进入客服，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(H5WebViewActivity.this, "客服登录异常", Toast.LENGTH_SHORT).show();
            }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

}
