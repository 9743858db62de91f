/*
 * Shows a web page in a WebViewFragment, reached through the ARouter path LIVECHAT_LIVE_LIST.
 * onCreate sets the layout and a transparent status bar, then reads a "url" field from the JSON
 * string in the "params" extra. If a URL is found, statusBarH=0 is added to it and the fragment is
 * attached; if not, a toast appears and the activity finishes. The fragment hands back its WebView
 * through initComplete, which onDestroy uses to tear it down. It also asks getJavaMethodInterface
 * for a LiveListJavascriptInterface, created once on first request.
 */
package com.nortatec.app.livechat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.livechat.R;
import com.nortatec.app.livechat.common.LiveChatRouter;
import com.nortatec.app.livechat.webview.LiveListJavascriptInterface;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.base.activity.BaseActivity;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.webview.JDJavascriptInterface;
import com.nortatec.lib.webview.WebViewFragment;
import com.nortatec.lib.webview.interfaces.JDOnWebViewInitCallback;
import com.nortatec.lib.webview.interfaces.JDOnWebViewJavaMethodInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = LiveChatRouter.LIVECHAT_LIVE_LIST)
public class LiveListActivity extends BaseActivity implements JDOnWebViewInitCallback, JDOnWebViewJavaMethodInterface {

    /**
     * Intent extra key whose value is a JSON string such as {"url":"..."}.
     */
    private static final String PARAMS = "params";

    private LiveListJavascriptInterface mJavascriptInterface = null;
    private WebView mWebView = null;

    private String mWebUrl = null;

    private void immersionBar() {
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        immersionBar();
        parseIntent();
        initWebView();
    }

    private void parseIntent() {
        // A missing extra or invalid JSON leaves mWebUrl null, and JSON without "url" gives "". In
        // both cases initWebView finishes the activity.
        String params = getIntent().getStringExtra(PARAMS);
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                mWebUrl = jsonObject.optString("url", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initTitle(String title) {

    }

    private void initWebView() {
        if (!TextUtils.isEmpty(mWebUrl)) {
            Map<String, Integer> mapParams = new HashMap<>();
            mapParams.put("statusBarH", 0);
            // getUrlWithParams merges statusBarH=0 into the URL passed to the fragment.
            mWebUrl = ARouterMapping.getInstance().getUrlWithParams(mWebUrl, mapParams);
            WebViewFragment webViewFragment = WebViewFragment.newInstance(mWebUrl);
            webViewFragment.setOnWebViewInitCallback(this);
            webViewFragment.setOnWebViewJavaMethodInterface(this);
            // The tag is the class's simple name. If a fragment with that tag already exists, for
            // example after recreation, it is shown and this new instance is not added.
            showFragment(R.id.live_list_web_layout, webViewFragment, LiveListActivity.class.getSimpleName());
        } else {
            ToastUtils.shortToast("资源为空");
            // The toast says the resource is empty, and the activity closes without loading
            // anything.
            finish();
        }
    }

    @Override
    protected boolean isTitleBar() {
        return false;
    }

    /**
     * Adds the fragment the first time a tag is seen; later calls with that tag show the existing
     * one and ignore the argument.
     */
    protected void showFragment(@IdRes int idRes, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
        if (targetFragment == null) {
            transaction.add(idRes, fragment, tag);
        } else {
            transaction.show(targetFragment);
        }
        transaction.commit();
    }

    @Override
    public void initComplete(WebView webView) {
        mWebView = webView;
    }

    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        // Created on first request, and the same instance is returned on every later call.
        if (mJavascriptInterface == null) {
            mJavascriptInterface = new LiveListJavascriptInterface(this);
        }
        return mJavascriptInterface;
    }

    @Override
    protected void onDestroy() {
        ImmersionBar.with(this).destroy();
        // mWebView stays null if initComplete never ran. Otherwise child views are removed and the
        // WebView is destroyed before super.onDestroy.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
