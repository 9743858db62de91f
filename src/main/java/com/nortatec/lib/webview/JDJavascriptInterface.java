package com.nortatec.lib.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nortatec.lib.basekit.L;

/**
 * Base of the JS objects added to a WebView as "AndroidNative". Subclasses add the page-facing
 * methods (annotated with @JavascriptInterface) and answer the page through callbackMethod, which
 * calls the JS function whose name the page passed (usually as "block").
 */
public class JDJavascriptInterface {

    private static final String TAG = "JDJavascriptInterface";

    protected Context mContext;

    private WebView mWebView;

    public JDJavascriptInterface(Context context) {
        this.mContext = context;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 回调 H5 方法
     *
     * @param method 前端回调方法名，为空时不回调
     * @param params 方法参数（JS 表达式），null 时无参数
     */
    protected void callbackMethod(String method, String params) {
        if (TextUtils.isEmpty(method)) {
            L.d(TAG, TAG + " --> callbackMethod: no method to call back");
            return;
        }
        WebViewUtils.sendJS(mWebView, method, params == null ? "" : params);
    }
}
