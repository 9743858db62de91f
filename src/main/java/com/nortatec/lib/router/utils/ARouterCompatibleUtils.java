/*
 * Converts a bare old-style route name plus a parameter map into a new-style URI string with the
 * jade scheme constant and the authority "rn". transNewRoute builds the outer URI and hands query
 * encoding to dealUriBuilderParams. The WebPage route is handled differently: the remaining params
 * are appended to its url parameter, and that url is then nested, encoded, as a single query
 * value. The caller's params map is modified in place.
 */
package com.nortatec.lib.router.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.lib.router.ARouterMapping;

import java.util.Map;

public class ARouterCompatibleUtils {

    /**
     * 旧协议路由转新协议路由
     *
     * @param oldProtocol 旧协议路由，纯字符串
     * @param params  旧协议参数
     * @return 新协议路由
     */
    public static String transNewRoute(String oldProtocol, Map<String, Object> params) {

        // A null or empty route name yields the empty string rather than a URI.
        if (TextUtils.isEmpty(oldProtocol)) {
            return "";
        }

        Uri.Builder builder = new Uri.Builder()
                .scheme(ARouterMapping.ROUTER_SCHEME_JADE)
                .authority("rn");

        // With null params the builder never gets a path, so even a non-empty route name produces
        // only the scheme and the rn authority.
        if (params != null) {
            // route_link is dropped from the caller's own map so it never reaches any query
            // string.
            params.remove("route_link");

            if ("WebPage".equals(oldProtocol)) {
                builder.path(oldProtocol);

                // A missing url entry turns into the text "null" through String.valueOf, and that
                // text is then parsed as a URI.
                String url = String.valueOf(params.get("url"));
                // Removed before the remaining params are appended, so the url is not copied into
                // its own query string.
                params.remove("url");
                Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
                dealUriBuilderParams(urlBuilder, params);
                url = urlBuilder.build().toString();

                builder.appendQueryParameter("url", url);
            } else {
                builder.path(oldProtocol);
                dealUriBuilderParams(builder, params);
            }
        }

        return builder.build().toString();
    }

    /**
     * Appends every map entry as a query parameter, in the map's iteration order. Null values
     * become empty strings, and other values are stringified and trimmed, e.g. a value " 12 "
     * gives key=12.
     */
    private static void dealUriBuilderParams(@NonNull Uri.Builder builder, @NonNull Map<String, Object> params) {

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value == null) {
                value = "";
            }
            String valueStr = String.valueOf(value).trim();
            builder.appendQueryParameter(key, valueStr);
        }
    }
}
