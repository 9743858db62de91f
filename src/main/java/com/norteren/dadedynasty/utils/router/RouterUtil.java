/*
 * Sends a link string to a handler chosen by matching it against the InterceptUrlUtil patterns in
 * a fixed order: the wrapped outer-link form first, then native pages, then RN pages, then plain
 * web addresses. A wrapped outer link is unwrapped and fed back through handleUrl, so the inner
 * address is routed by the same rules. Native pages go to ARouter, and an optional React Native
 * map travels along as a JSON string.
 */
package com.norteren.dadedynasty.utils.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableMap;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;

import java.util.Objects;
import java.util.regex.Pattern;

public class RouterUtil {

    private static final String TAG = "RouterUtil";


    /**
     * Returns without doing anything for a null context or an empty url, and a link that fits none
     * of the branches is also ignored.
     */
    public static void handleUrl(Context context, String url, ReadableMap map) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (Pattern.matches(InterceptUrlUtil.COMMON_OUTER_SCHEME_LINK, url)) {
            route2CommonOuterLink(context, uri);
        } else if (Pattern.matches(InterceptUrlUtil.NATIVE_PAGE, url)) {
            route2NativePage(context, url, map);
        } else if (Pattern.matches(InterceptUrlUtil.RN_PAGE, url)) {
            route2RNPage(context, uri);
        } else if (url.startsWith("http") || url.startsWith("www")) {
            route2CommonWebView(context, url);
        }
    }


    /**
     * The whole url, custom scheme included, is handed to ARouterUtils.build; each callback only
     * logs, except onFound, which also attaches the parameters.
     */
    public static void route2NativePage(Context context, String url, ReadableMap map) {
        L.d(TAG, "route " + url);
        ARouterUtils.build(context, url, new ARouterNavigationCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                super.onArrival(postcard);
                L.d(TAG, "route " + postcard.getPath() + " onArrival()");
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                super.onInterrupt(postcard);
                L.d(TAG, "route " + postcard.getPath() + " onInterrupt()");
            }

            @Override
            public void onLost(Postcard postcard) {
                super.onLost(postcard);
                L.d(TAG, "route " + postcard.getPath() + " onLost()");
            }

            @Override
            public void onFound(Postcard postcard) {
                L.d(TAG, "route " + postcard.getPath() + " onFound()");
                // With a null map no extra is attached; otherwise the whole map becomes one JSON
                // string under the key "params", which the target page has to parse.
                if (map != null) {
                    L.d(TAG, "map= " + JSON.toJSONString(map.toHashMap()));
                    postcard.withString("params", JSON.toJSONString(map.toHashMap()));
                }
            }
        });

    }

    private static void route2RNPage(Context context, Uri uri) {
    }

    private static void route2CommonOuterLink(Context context, Uri uri) {
        // skip the leading "url=" of the query
        String url = Objects.requireNonNull(uri.getQuery()).substring(4);
        handleUrl(context, url, null);
    }

    private static void route2CommonWebView(Context context, String url) {
    }
}
