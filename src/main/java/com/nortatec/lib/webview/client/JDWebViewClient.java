package com.nortatec.lib.webview.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.router.ARouterUtils;

/**
 * WebViewClient of the app's web pages: http(s) and file pages load in the WebView; links of the
 * app's own scheme (jadeking://...) go through the router; other schemes (tel:, mailto:, ...) are
 * handed to the system.
 */
public class JDWebViewClient extends WebViewClient {

    private static final String TAG = "JDWebViewClient";

    public JDWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return overrideUrl(view, request.getUrl() == null ? null : request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrl(view, url);
    }

    private boolean overrideUrl(WebView view, String url) {
        L.d(TAG, TAG + " --> shouldOverrideUrlLoading: " + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null
                || ARouterMapping.ROUTER_SCHEME_HTTP.equalsIgnoreCase(scheme)
                || ARouterMapping.ROUTER_SCHEME_HTTPS.equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme)
                || "about".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme)) {
            return false;
        }
        Context context = view.getContext();
        if (ARouterMapping.ROUTER_SCHEME_JADE.equals(scheme)) {
            ARouterUtils.build(context, url);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
