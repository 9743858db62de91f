/*
 * Opens a React Native screen for an incoming link or an explicit launch. When the intent has a
 * data URI or no extras, the URI path without its leading slash becomes pageName, and each query
 * parameter plus shouldShowBackItem=true goes into pageParams. If there is no URI either, a toast
 * is shown and the activity finishes. Otherwise the intent extras become the initial props. The
 * NortatecRn component is started on the ReactInstanceManager shared through RNUtils.
 */
package com.norteren.dadedynasty.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;
import com.norteren.dadedynasty.sendMessageToJs.RNUtils;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RNEntryActivity extends RNEntryBaseActivity implements DefaultHardwareBackBtnHandler {
    private static final String TAG = "RNEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReactRootView = new RNGestureHandlerEnabledRootView(this);
        mReactInstanceManager = RNUtils.getReactNativeHost().getReactInstanceManager();

        Bundle bundle = null;
        Bundle initialProps = getIntent().getExtras();
        // A data URI takes priority over extras, even when both are present.
        if (initialProps == null || getIntent().getData() != null) {

            Uri uri = getIntent().getData();

            if (uri != null) {
                L.d(TAG, "uri = " + uri.toString());
                bundle = new Bundle();
                Bundle pageParams = new Bundle();
                pageParams.putBoolean("shouldShowBackItem", true);

                Set<String> names = uri.getQueryParameterNames();
                if (names.size() > 0) {
                    {
                        for (String key : names) {
                            // getQueryParameter returns the first value of a key, so a repeated
                            // key keeps only its first value.
                            String value = uri.getQueryParameter(String.valueOf(key));
                            L.d(TAG, "" + key + " : " + value);
                            pageParams.putString(key, value);
                        }
                    }
                }

                String path = uri.getPath();
                if (null != path && !path.isEmpty()) {
                    // For example, the path /Detail gives the pageName Detail.
                    bundle.putString("pageName", path.substring(1));

                    L.d(TAG, "pageName : " + path.substring(1));
                    bundle.putBundle("pageParams", pageParams);

                    // A /Home link pops back to BusinessActivity and sends onNotificationOpened
                    // with ext set to JSON holding the full URI as newUrl, plus an empty title and
                    // content.
                    if ("/Home".equals(uri.getPath())) {
                        AppActivityManager.getInstance().popToTopActivity(BusinessActivity.class);
                        Map pushData = new HashMap();
                        pushData.put("newUrl", uri.toString());

                        WritableMap wm = Arguments.createMap();
                        wm.putString("ext", JSONUtils.toJSONString(pushData));
                        wm.putString("content", "");
                        wm.putString("title", "");
                        RNUtils.sendEvent("onNotificationOpened", wm);
                    }
                }
            } else {
                ToastUtils.shortToast("接收参数为空！！！");
                finish();
            }
        } else {
            bundle = initialProps;
        }
        // 注册启动 RN页面入口
        mReactRootView.startReactApplication(mReactInstanceManager, "NortatecRn", bundle);
        // 加载RN入口
        setContentView(mReactRootView);
    }
}
