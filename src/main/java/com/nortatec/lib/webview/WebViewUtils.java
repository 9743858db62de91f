/*
 * Builds "javascript:" calls into a page's functions and runs them on a WebView, either as global
 * functions or as members behind the "JDApp." prefix. It also reads a callback name from JSON.
 */
package com.nortatec.lib.webview;

import android.os.Handler;
import android.webkit.WebView;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;

public class WebViewUtils {

    private static final String TAG = "WebViewUtils";
    private static String JS_METHOD_HEADER = "javascript:";
    private static String JS_COMMON_METHOD_HEADER = JS_METHOD_HEADER + "JDApp.";
    public static final String JS_METHOD_RELOAD = "JD_Reload";

    private static void log(String str) {
        L.d(TAG, TAG + " --> " + str);
    }

    /**
     * @param methodName 方法名称
     * @param params     方法参数，多个参数用逗号隔开
     *                   WebView 调用前端的JS代码。具体使用要看前端的JS代码如何写
     */
    public static void sendJS(WebView webView, String methodName, String params) {
        if (webView != null) {
            log("sendJS() --> methodName: " + methodName + "  params: " + params);
            Handler handler = webView.getHandler();
            if (handler == null) {
                // With no handler, meaning the view is not attached, the script runs directly on
                // the calling thread; otherwise it is posted to the view's thread.
                webView.evaluateJavascript(JS_METHOD_HEADER + methodName + "(" + params + ")", null);
                return;
            }
            // Params are inserted verbatim, so strings must carry their own quotes: sendJS(w,
            // "show", "1,'a'") runs javascript:show(1,'a').
            handler.post(() -> webView.evaluateJavascript(JS_METHOD_HEADER + methodName + "(" + params + ")", null));
        }
    }

    /**
     * @param methodName 方法名称
     * @param params     方法参数，多个参数用逗号隔开
     *                   WebView 调用前端的JS代码。具体使用要看前端的JS代码如何写
     */
    public static void sendCommonJS(WebView webView, String methodName, String params) {
        if (webView != null) {
            log("sendCommonJS() --> methodName: " + methodName + "  params: " + params);
            Handler handler = webView.getHandler();
            if (handler == null) {
                webView.evaluateJavascript(JS_COMMON_METHOD_HEADER + methodName + "(" + params + ")", null);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(JS_COMMON_METHOD_HEADER + methodName + "(" + params + ")", null);
                }
            });
        }
    }

    /**
     * 获取H5回调方法名
     **/
    public static String getCallBackMethod(String jsonStr) {
        // Returns the value under the "block" key of the JSON the page sent.
        return JSONUtils.getValue(jsonStr, "block");
    }

    public static void callReload(WebView webView) {
        // Runs javascript:JDApp.JD_Reload() with no arguments.
        sendCommonJS(webView, JS_METHOD_RELOAD, "");
    }
}
