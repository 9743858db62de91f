/*
 * Hosts a web page described by the intent data URI. It pulls the page address and display options
 * out of that URI, colours the status bar and toolbar, and adds a WebViewFragment into
 * R.id.panel_web. When attached, the fragment finds this activity as its init callback and hands
 * over its WebView through initComplete. The activity then installs its own clients, so page
 * progress drives the progress bar and page titles become the activity title. The stored WebView
 * serves getWebView and back navigation.
 */
package com.nortatec.lib.webview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.lib.basekit.base.activity.BaseActivity;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.webview.client.JDWebChromeClient;
import com.nortatec.lib.webview.client.JDWebViewClient;
import com.nortatec.lib.webview.interfaces.JDOnGetWebViewInterface;
import com.nortatec.lib.webview.interfaces.JDOnWebViewInitCallback;

/**
 * com.nortatec.lib.webview.WebViewActivity
 *
 * @ClassName: WebViewActivity
 * @PackageName: com.nortatec.lib.webview
 */
public class WebViewActivity extends BaseActivity implements JDOnWebViewInitCallback, JDOnGetWebViewInterface {

    /**
     * Shown only while an http or https page is loading; hidden for other schemes and once
     * progress reaches 100.
     */
    private ProgressBar progressBar;
    private WebViewFragment mH5WebFragment;
    /**
     * Null until the fragment calls initComplete, so getWebView and onBackPressed must cope with
     * null before then.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        progressBar = findViewById(R.id.progress_bar);

        try {
            // Throws when the intent has no data or no url parameter; the outer catch then
            // finishes the activity, so no fragment is shown.
            String url = checkData();
            // 是否需要显示标题。默认显示
            boolean isShowTitle = true;
            String _isShowTitle = ARouterMapping.getInstance().getUriParameter(url, "isShowTitle");
            // Only the exact string "false" hides the title; a missing or any other value keeps it
            // shown.
            if ("false".equals(_isShowTitle)) {
                isShowTitle = false;
            }
            int defaultColor;
            // 初始化 StatusBar 颜色
            String statusBarColor = ARouterMapping.getInstance().getUriParameter(url, "statusBarColor");
            TypedValue typedValue = new TypedValue();
            // The theme's colorPrimaryDark is the fallback colour, resolved with references
            // followed so typedValue.data holds the colour value.
            getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
            defaultColor = typedValue.data;
            try {
                if (!TextUtils.isEmpty(statusBarColor)) {
                    // The parameter is given without '#', e.g. statusBarColor=FF0000 becomes
                    // "#FF0000"; an unparsable value throws, is caught below, and the theme colour
                    // stays.
                    defaultColor = Color.parseColor("#" + statusBarColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same colour then tints the toolbar, keeping both bars alike.
            initStatusBar(defaultColor);

            // 初始化 toolbar
            initToolbar(isShowTitle, defaultColor);

            if (mH5WebFragment == null) {
                mH5WebFragment = WebViewFragment.newInstance(url);
            }
            showFragment(R.id.panel_web, mH5WebFragment, WebViewFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 初始化 StatusBar
     **/
    private void initStatusBar(int statusBarColorInt) {
        ImmersionBar.with(this)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .statusBarColorInt(statusBarColorInt)
                .init();
    }

    /**
     * 初始化 toolbar
     **/
    private void initToolbar(boolean isShowTitle, int barTintColor) {
        Toolbar toolbar = getTitleBar();
        if (!isShowTitle) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            if (toolbar != null) {
                ViewCompat.setBackgroundTintList(toolbar, ColorStateList.valueOf(barTintColor));
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        }
    }

    private String checkData() throws Exception {
        Uri uri = getIntent().getData();
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            throw new Exception("data is null!");
        }
        String url = ARouterMapping.getInstance().getUriParameter(uri.toString(), "url");
        if (TextUtils.isEmpty(url)) {
            throw new Exception("url is null!");
        }
        return url;
    }

    protected void showFragment(@IdRes int container, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looking up by tag first means a fragment already held by the manager, for example one
        // restored after recreation, is shown again instead of a second one being added; the
        // passed fragment is then left unused.
        Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
        if (existingFragment == null) {
            transaction.add(container, fragment, tag);
        } else {
            transaction.show(existingFragment);
        }
        transaction.commit();
    }

    @Override
    public void initTitle(String title) {

    }

    @Override
    public void initComplete(@NonNull WebView webView) {
        // The fragment calls this from onViewCreated after its own setup and before its first
        // load. These clients therefore replace the ones the fragment set and are in place for the
        // first page.
        this.mWebView = webView;
        webView.setWebViewClient(new JDWebViewClient());
        webView.setWebChromeClient(new MyJDWebChromeClient(this));
    }

    private class MyJDWebChromeClient extends JDWebChromeClient {

        MyJDWebChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (TextUtils.isEmpty(view.getUrl()) || !view.getUrl().startsWith("http")) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Sets the activity title directly, since this client replaces the fragment's client
            // that would have called initTitle.
            WebViewActivity.this.setTitle(title);
        }
    }


    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is no
        // history or the WebView is not yet known.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up for this activity in initStatusBar.
        ImmersionBar.with(this).destroy();
    }
}
