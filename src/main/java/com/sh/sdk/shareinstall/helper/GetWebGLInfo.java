/*
 * Loads a bundled HTML page in a WebView, receives WebGL version and renderer text from it through
 * a JavaScript bridge, and sends those values with screen, OS and connection details to a server.
 * The page calls JsBridge.jsToApp, which caches the WebGL values in shared preferences and then
 * calls requestWebGLInfo. The server's answer goes to whichever listener applies. When
 * setGetStatisticsListener has supplied a listener, that listener receives every result; otherwise
 * the install-info listener stored in ShareInstall receives it, and a successful match is also
 * reported through StatisticsReporter. CallbackState.finished or InstallInfoRequest.status is
 * reset to 0 before each callback.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sh.sdk.shareinstall.R;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.net.http.HttpClient;
import com.sh.sdk.shareinstall.net.http.callback.HttpCallback;
import com.sh.sdk.shareinstall.util.AppMetaData;
import com.sh.sdk.shareinstall.util.ConnectionInfo;
import com.sh.sdk.shareinstall.util.ParamEncoder;
import com.sh.sdk.shareinstall.util.ScreenUtils;
import com.sh.sdk.shareinstall.util.SharedPrefs;
import com.sh.sdk.shareinstall.util.TextUtil;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;
import com.sh.sdk.shareinstall.listener.AppGetStatisticsListener;
import com.sh.sdk.shareinstall.model.WebGLModel;

import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取WebGL信息
 */
public class GetWebGLInfo extends LinearLayout {

    //上下文
    private Context context;

    //webView
    private WebView webView;

    //webGl统计回调
    private AppGetStatisticsListener statisticsListener;

    //appKey
    private String appKey;

    public GetWebGLInfo(final Context context, String appKey) {
        this(context, null, appKey);
    }

    public GetWebGLInfo(final Context context, @Nullable AttributeSet attrs, String appKey) {
        this(context, attrs, 0, appKey);
    }

    /**
     * All constructors end here. The layout is inflated into this view with attachToRoot true
     * before initWebView runs, because initWebView looks for the WebView among this view's
     * children.
     */
    public GetWebGLInfo(final Context context, @Nullable AttributeSet attrs, int defStyleAttr, String appKey) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.appKey = appKey;
        LayoutInflater.from(context).inflate(R.layout.activity_translucent, this, true);
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge is exposed to the page's JavaScript under the name android, and the page
        // calls jsToApp through it.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl("file:///android_asset/webgl_info.html");
    }

    /**
     * 设置webGL统计结果回调
     */
    public void setGetStatisticsListener(AppGetStatisticsListener statisticsListener) {
        // The listener is read only when the server answers, so it must be set before then to
        // change where results go.
        this.statisticsListener = statisticsListener;
    }

    /**
     * 获取到webgl参数后，请求服务器端
     */
    @SneakyThrows
    private void requestWebGLInfo(final WebGLModel glModel) {
        // Density turns pixel sizes into dp. With density 3.0 and a 1080-pixel-wide screen, sp
        // becomes "3.0" and sw becomes "360"; the int cast drops any fraction.
        final float scale = context.getResources().getDisplayMetrics().density;
        String gv = SharedPrefs.getString(context, "webgl_gv", "");
        String gr = SharedPrefs.getString(context, "webgl_gr", "");
        // JSONObject.put declares JSONException; @SneakyThrows lets it leave this method
        // undeclared, and it reaches the catch in jsToApp.
        HashMap<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        object.put("sp", scale + "");
        // Cached values take precedence. Because jsToApp first stores any non-empty value it
        // receives, the cache differs from the model only when the page returned an empty value,
        // and in that case a value from an earlier run is sent.
        object.put("gv", TextUtils.isEmpty(gv) ? glModel.getVersion() : gv);
        object.put("gr", TextUtils.isEmpty(gr) ? glModel.getRenderer() : gr);
        object.put("os", "Android");
        object.put("osver", AppMetaData.getOsVersion());
        object.put("v", "1.0.2");
        object.put("li", ConnectionInfo.getInfo(true));
        object.put("sw", ((int) (ScreenUtils.getScreenWidth(context) / scale)) + "");
        object.put("sh", ((int) (ScreenUtils.getScreenHeight(context) / scale)) + "");
        object.put("appkey", appKey);
        // The whole JSON text is encoded into the single code parameter.
        String code = ParamEncoder.encode(object.toString());
        params.put("code", code);
        HttpClient.request("https://collision.shareinstall.com/shareinstall/app.h", params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // On a network failure the listener in use is told with an empty result.
                notifyEmptyResult();
            }

            @Override
            public void onSuccess(String result) {
                // A status other than "0", or a body that does not parse as JSON after decoding,
                // ends in an empty result.
                String decodeRet = TextUtil.decode(result);
                try {
                    JSONObject object = new JSONObject(decodeRet);
                    String status = object.optString("status");
                    if ("0".equals(status)) {
                        String cus = object.optString("cus");
                        // With a statistics listener the result goes only to that listener;
                        // StatisticsReporter is used only on the install-info path.
                        if (statisticsListener != null) {
                            CallbackState.finished = 0;
                            statisticsListener.onGetStatisticsFinish(
                                    TextUtil.isBlank(cus) ? "" : cus,
                                    "collision");
                        } else {
                            // A blank cus reaches the listener as an empty string, while the
                            // reporter receives the raw cus.
                            notifyInfoFinish(TextUtil.isBlank(cus) ? "" : cus);
                            StatisticsReporter reporter = new StatisticsReporter(context);
                            reporter.report(appKey, cus, "collision");
                        }
                    } else {
                        notifyEmptyResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyEmptyResult();
                }
            }
        });
    }

    /**
     * 回调安装参数结果
     */
    private void notifyInfoFinish(String info) {
        // Reset before the listener runs, whether or not a listener is stored.
        InstallInfoRequest.status = 0;
        AppGetInfoListener infoListener = ShareInstall.getInstance().getAppGetInfoListener();
        if (infoListener != null) {
            infoListener.onGetInfoFinish(info);
        }
    }

    /**
     * 返回空结果
     */
    private void notifyEmptyResult() {
        // Routes an empty string using the same listener choice as a successful response.
        if (statisticsListener != null) {
            CallbackState.finished = 0;
            statisticsListener.onGetStatisticsFinish(
                    "",
                    "collision");
        } else {
            notifyInfoFinish("");
        }
    }

    /**
     * webGL的js交互
     */
    public class JsBridge {

        //js回调
        @JavascriptInterface
        public void jsToApp(String result) {
            try {
                // WebView calls this method on its own background thread, not the UI thread. A
                // JSONException from parsing, or one rethrown from the JSON building in
                // requestWebGLInfo, is only printed, so no listener is called for that attempt.
                WebGLModel model = WebGLParser.getInstance().parse(result);
                // Only non-empty values overwrite the cached ones.
                if (!TextUtils.isEmpty(model.getVersion())) {
                    SharedPrefs.putString(context, "webgl_gv", model.getVersion());
                }
                if (!TextUtils.isEmpty(model.getRenderer())) {
                    SharedPrefs.putString(context, "webgl_gr", model.getRenderer());
                }
                requestWebGLInfo(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
