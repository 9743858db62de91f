/*
 * Shows the face-to-face page inside the share dialog as a WebView that loads the URL given to
 * newInstance. The URL travels through the fragment arguments: onCreate reads it back, and
 * initWebView loads it once the views are found in onViewCreated. While a page loads, a progress
 * bar is shown. The page's console output is read as a signal channel, and a JSON message with
 * scene "backToShare" asks the ChangeFragment callback to switch back to the channel list. The
 * callback has to be set through setChangeFragment before the page sends that message, or the
 * message has no effect.
 */
package com.nortatec.lib.share.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.share.R;
import com.nortatec.lib.share.listener.ChangeFragment;
import com.nortatec.lib.share.utils.DisplayUtils;

import org.json.JSONObject;

/**
 * 分享弹窗中的面对面分享页
 */
public class ShareFaceFragment extends BaseFragment {

    private static String    TAG = "ShareFaceFragment";

    /**
     * The URL is kept under the "url" argument key so the system can recreate the fragment with
     * it, and onCreate reads the same key back.
     */
    public static ShareFaceFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ShareFaceFragment fragment = new ShareFaceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String           url;
    private WebView          webView;
    private ProgressBar      progressBar;
    /**
     * Stays null until setChangeFragment is called, and while it is null the page's "backToShare"
     * signal is ignored.
     */
    private ChangeFragment   changeFragment;

    public void setChangeFragment(ChangeFragment changeFragment) {
        this.changeFragment = changeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is built without newInstance; url then stays
        // null and initWebView loads nothing.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_share_dialog_face, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    private void initView() {
        // initView runs from onViewCreated, so the view normally exists; the check only keeps
        // findViewById from running on null.
        if (getView() == null){
            return;
        }
        progressBar  = getView().findViewById(R.id.pb_face);
        webView = getView().findViewById(R.id.wb_share_face);
        initWebView();

        //设置最小高度
        if (getContext() != null){
            // The container's minimum height is one third of the screen height, so a 2400 px
            // screen gives 800 px and the dialog keeps a usable size before the WRAP_CONTENT
            // WebView has any content.
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            View flShareFace = getView().findViewById(R.id.fl_share_face);
            flShareFace.setMinimumHeight(screenHeight / 3);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        WebSettings webSettings = webView.getSettings();
        // setSafeBrowsingEnabled exists only from API 26, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        /**宽泛视口*/
        webSettings.setUseWideViewPort(true);
        //页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);


        webSettings.setSupportZoom(false); // 是否可以缩放，默认true
        webSettings.setBuiltInZoomControls(false); // 是否使用内置缩放机制，默认false
        webSettings.setDisplayZoomControls(false); // 是否显示屏幕上的缩放控件
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 是否支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); // 是否自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8"); // 设置默认编码格式

        // The cast requires the WebView's parent in layout_share_dialog_face to be a FrameLayout,
        // or it throws ClassCastException; with WRAP_CONTENT the view's height follows the page.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The progress bar is shown on each page start and hidden on each page finish, and
                // the null checks cover a layout without pb_face.
                if(null != progressBar){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if(null != progressBar){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Each console message is parsed as JSON, and only an object whose "scene" is
                // exactly "backToShare" switches to ShareDialogFragment.SHARE_FRAGMENT; any
                // exception from parsing or getString is caught and passed to L.e with TAG, so
                // console text never breaks the page.
                try {
                    JSONObject jsonObject = JSONUtils.getJSONObject(consoleMessage.message());
                    if (changeFragment != null && jsonObject != null && jsonObject.has("scene") && jsonObject.getString("scene").equals("backToShare")){
                        changeFragment.changeFragment(ShareDialogFragment.SHARE_FRAGMENT);
                    }
                }catch (Exception e){
                    L.e(TAG, "ShareFaceFragment：" + e.getMessage());
                }

                // Returning the superclass result leaves the default console handling in place for
                // every message, including the signal one.
                return super.onConsoleMessage(consoleMessage);
            }
        });


        // The page is loaded only after both clients are installed, so the first page's callbacks
        // reach them; a null or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }



}
