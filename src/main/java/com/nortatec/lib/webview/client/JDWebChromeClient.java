package com.nortatec.lib.webview.client;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nortatec.lib.basekit.L;

/**
 * WebChromeClient of the app's web pages. Hosts override onReceivedTitle / onProgressChanged to
 * show the page's title and loading progress.
 */
public class JDWebChromeClient extends WebChromeClient {

    private static final String TAG = "JDWebChromeClient";

    protected Context mContext;

    public JDWebChromeClient(Context context) {
        this.mContext = context;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        L.d(TAG, TAG + " --> onReceivedTitle: " + title);
    }
}
