/*
 * Lets the host app serve the page's file pickers: WebView calls onShowFileChooser, or
 * openFileChooser on older releases, and each is forwarded to the OpenFileChooserCallBack set
 * through setOpenFileChooserCallBack. With no callback set, the request is either declined or
 * dropped.
 */
package com.nortatec.app.livechat.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that hands the page's file choosers (&lt;input type="file"&gt;) to the host, which
 * answers the given ValueCallback with the chosen file(s) or null.
 */
public class FileChoiceWebChromeClient extends WebChromeClient {

    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    public void setOpenFileChooserCallBack(OpenFileChooserCallBack callBack) {
        mOpenFileChooserCallBack = callBack;
    }

    /**
     * Android 5.0+
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning false leaves the request to WebView's default handling instead of promising an
        // answer through filePathCallback.
        if (mOpenFileChooserCallBack == null) {
            return false;
        }
        // Returning true after this obliges the host to call onReceiveValue on filePathCallback,
        // with null if the user cancels.
        mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback, fileChooserParams);
        return true;
    }

    /**
     * Android 3.0 - 4.0（WebView 反射调用）
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (mOpenFileChooserCallBack != null) {
            mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
        }
    }

    /**
     * Android 4.1 - 4.4（WebView 反射调用）
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture hint is ignored, so this variant behaves exactly like the two-argument one.
        openFileChooser(uploadMsg, acceptType);
    }

    public interface OpenFileChooserCallBack {

        void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
