package com.nortatec.lib.webview.interfaces;

import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * Host of a WebViewFragment: told when the fragment's WebView is set up (before the first page
 * loads) and when a page reports its title.
 */
public interface JDOnWebViewInitCallback {

    /**
     * 页面标题
     */
    void initTitle(String title);

    /**
     * WebView 初始化完成，可在此替换 WebViewClient / WebChromeClient
     */
    void initComplete(@NonNull WebView webView);
}
