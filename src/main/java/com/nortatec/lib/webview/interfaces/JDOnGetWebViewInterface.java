package com.nortatec.lib.webview.interfaces;

import android.webkit.WebView;

/**
 * Gives access to the WebView a page is shown in.
 */
public interface JDOnGetWebViewInterface {

    WebView getWebView();
}
