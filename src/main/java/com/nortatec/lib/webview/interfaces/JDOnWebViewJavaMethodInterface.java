package com.nortatec.lib.webview.interfaces;

import com.nortatec.lib.webview.JDJavascriptInterface;

/**
 * Host of a WebViewFragment that supplies its own JS interface; the fragment adds it to the
 * WebView as "AndroidNative" instead of the default JDJavascriptInterface.
 */
public interface JDOnWebViewJavaMethodInterface {

    JDJavascriptInterface getJavaMethodInterface();
}
