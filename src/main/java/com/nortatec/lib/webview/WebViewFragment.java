/*
 * Owns the WebView page. It reads a url from its arguments, configures the WebView for JavaScript,
 * DOM storage and file access, registers a bridge object under the name "AndroidNative", and loads
 * the address after rewriting it. Setup runs in onViewCreated in a fixed order: settings and
 * default clients first, then the init callback receives the WebView, then the page loads, so a
 * callback can swap clients before any request. The init callback is either set explicitly or
 * taken from a host context that implements it. A supplied JDOnWebViewJavaMethodInterface replaces
 * the default bridge object.
 */
package com.nortatec.lib.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.webview.client.JDWebChromeClient;
import com.nortatec.lib.webview.client.JDWebViewClient;
import com.nortatec.lib.webview.interfaces.JDOnWebViewInitCallback;
import com.nortatec.lib.webview.interfaces.JDOnWebViewJavaMethodInterface;

/**
 * com.nortatec.lib.webview.WebViewFragment
 *
 * @ClassName: WebViewFragment
 * @PackageName: com.nortatec.lib.webview
 */
public class WebViewFragment extends BaseWebFragment {
    private static String TAG = "WebViewFragment";
    private String url;
    private JDJavascriptInterface javascriptInterface;
    private JDOnWebViewInitCallback onWebViewInitCallback;
    /**
     * Must be set before the view is created, because initWebView reads it only once.
     */
    private JDOnWebViewJavaMethodInterface onWebViewJavaMethodInterface;

    public void setOnWebViewInitCallback(JDOnWebViewInitCallback onWebViewInitCallback) {
        this.onWebViewInitCallback = onWebViewInitCallback;
    }

    public void setOnWebViewJavaMethodInterface(JDOnWebViewJavaMethodInterface onWebViewJavaMethodInterface) {
        this.onWebViewJavaMethodInterface = onWebViewJavaMethodInterface;
    }

    public JDJavascriptInterface getJavascriptInterface() {
        return javascriptInterface;
    }

    /**
     * The url travels in the arguments bundle, so it survives fragment recreation, unlike a
     * constructor field.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof JDOnWebViewInitCallback) {
            // Overwrites any callback set earlier through the setter whenever the host implements
            // the interface.
            onWebViewInitCallback = (JDOnWebViewInitCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without a url argument the field becomes an empty string, which the load step then
            // prefixes and treats as a local path.
            url = getArguments().getString("url", "");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initWebView();

        webViewCallback();

        loadUrl();
    }

    private void webViewCallback() {
        if (onWebViewInitCallback != null) {
            // The callback may replace the clients set in initWebView; WebViewActivity does so.
            onWebViewInitCallback.initComplete(getWebView());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebView webView = getWebView();

        //取消webview的滑动黑边条
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();

        // 8.0 及以上开启安全浏览检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        //设置是否自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        //设置缩放功能
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // 隐藏原生的缩放控件,版本在11以上才能用
        webSettings.setDisplayZoomControls(false);

        // 设置允许访问文件
        webSettings.setAllowFileAccess(true);
        // 允许js弹框
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        // 外部提供了 JS 接口时优先使用，否则使用默认实现
        if (onWebViewJavaMethodInterface == null) {
            javascriptInterface = new JDJavascriptInterface(getContext());
        } else {
            javascriptInterface = onWebViewJavaMethodInterface.getJavaMethodInterface();
        }
        javascriptInterface.setWebView(webView);
        // The bridge is given the WebView and then exposed to page scripts under the object name
        // AndroidNative.
        webView.addJavascriptInterface(javascriptInterface, "AndroidNative");

        webView.setWebChromeClient(new JDWebChromeClient(getContext()) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Forwards page titles to the init callback; this forwarding stops if the callback
                // later replaces the chrome client.
                if (onWebViewInitCallback != null) {
                    onWebViewInitCallback.initTitle(title);
                }
            }
        });

        webView.setWebViewClient(new JDWebViewClient());
    }

    private void loadUrl() {
        String _loadUrl = loadUrlPretreatment(url);
        L.d(TAG, TAG + " --> loadUrl: " + _loadUrl);
        if (getWebView() != null) {
            getWebView().loadUrl(_loadUrl);
        }
    }

    /**
     * 跳转处理
     *
     * @param url 1、非 http 和 file 协议的地址补全 file:// 前缀。
     *            2、进行参数转换，支持客户端参数直接传递。
     */
    private String loadUrlPretreatment(String url) {

        // 1、资源url处理
        String _loadUrl = pretreatmentFileUrl(url);

        // 2、参数转换
        Uri parse = Uri.parse(_loadUrl);
        // Query values are rebuilt: each parameter name is looked up with getSpecialParamsValue,
        // and when that throws Resources.NotFoundException the page's own value is kept.
        // getQueryParameterNames yields each name once, so a repeated name keeps only its first
        // value.
        Uri.Builder builder = parse.buildUpon();
        builder.clearQuery();
        for (String parameterName : parse.getQueryParameterNames()) {
            try {
                builder.appendQueryParameter(parameterName, ARouterMapping.getInstance().getSpecialParamsValue(parameterName));
            } catch (Resources.NotFoundException e) {
                builder.appendQueryParameter(parameterName, parse.getQueryParameter(parameterName));
            }
        }

        // The part after '#' is parsed as its own URI and its query is rewritten the same way.
        // This covers hash-routed pages such as #/detail?id=5, where the query sits inside the
        // fragment.
        String fragment = parse.getFragment() == null ? "" : parse.getFragment();
        parse = Uri.parse(fragment);
        Uri.Builder builder2 = parse.buildUpon();
        builder2.clearQuery();
        // query地址如果没有参数，parse.getQueryParameterNames()返回的是一个空集合
        for (String parameterName : parse.getQueryParameterNames()) {
            try {
                builder2.appendQueryParameter(parameterName, ARouterMapping.getInstance().getSpecialParamsValue(parameterName));
            } catch (Resources.NotFoundException e) {
                builder2.appendQueryParameter(parameterName, parse.getQueryParameter(parameterName));
            }
        }
        // encodedFragment is used because builder2's string is already encoded, so it is not
        // encoded a second time.
        builder.encodedFragment(builder2.build().toString());
        return builder.build().toString();
    }


    /**
     * 非 http 和 file 协议的地址加上 file:// 前缀，按本地文件加载。
     */
    private String pretreatmentFileUrl(String url) {
        if (url != null && !url.startsWith("http") && !url.startsWith("file://")) {
            url = "file://" + url;
        }
        return url;
    }
}
