/*
 * Exposes one JavaScript method that reads a "url" field from the page's JSON and opens the
 * LiveChatPlayer route. The URL is re-wrapped as the JSON string extra "params". Empty input,
 * unparsable JSON or a missing url each end the call without navigating.
 */
package com.nortatec.app.livechat.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.Postcard;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.nortatec.lib.webview.JDJavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveListJavascriptInterface extends JDJavascriptInterface {
    public LiveListJavascriptInterface(Context context) {
        super(context);
    }

    @JavascriptInterface
    public void JD_EnterIdentificationLive(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        JSONObject jsonObject = JSONUtils.getJSONObject(json);
        if (jsonObject == null) {
            return;
        }

        // Declared final so that the anonymous route callback below can capture it.
        final String h5Url = jsonObject.optString("url", "");
        if (TextUtils.isEmpty(h5Url)) {
            return;
        }

        ARouterUtils.build("jadeking://LiveChatPlayer", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                // For example, an input of {"url":"u"} is passed on as params = {"url":"u"}
                // serialized to a string.
                Map<String, String> params = new HashMap<>();
                params.put("url", h5Url);
                postcard.withString("params", JSONUtils.toJSONString(params));
            }
        });
    }
}
