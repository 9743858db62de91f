/*
 * Reads query parameters from URL strings and appends new ones, using Android's Uri parser and
 * encoder. getUrlWithParams uses hasParams to choose between "?" and "&" as the joiner. hasParams
 * also counts a query that sits inside the fragment.
 */
package com.nortatec.lib.share.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class UriUtils {
    public static String getUriParameter(String uri, String name) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Uri uri1 = Uri.parse(uri);
        // An absent name returns null, while a name that is present returns a string, possibly
        // empty. This lets callers tell missing apart from blank.
        if (!uri1.getQueryParameterNames().contains(name)) {
            return null;
        }
        String value = uri1.getQueryParameter(name);
        if (value == null) {
            return "";
        }
        // getQueryParameter has already decoded the value once, so this decodes it a second time.
        // For example, %2520 becomes %20 and then a space.
        return Uri.decode(value);
    }

    public static String getUrlWithParams(String urlStr, Map<String, ?> params) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        // An empty URL gives "" and a null or empty map returns the URL unchanged.
        if (params == null || params.isEmpty()) {
            return urlStr;
        }
        boolean hasParams = hasParams(urlStr);
        StringBuilder sb = new StringBuilder(urlStr);
        // For example, a?x=1 with {y:2} takes the "&" branch and ends as a?x=1&y=2.
        if (!hasParams) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Only values are encoded, and keys are appended as given. A null value turns into the
            // text "null" through String.valueOf.
            String val = Uri.encode(String.valueOf(params.get(key)));
            sb.append(key).append("=").append(val).append("&");
        }
        // This removes the trailing "&" left by the loop. The map is non-empty here, so there is
        // always one to remove.
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    public static boolean hasParams(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }
        Uri uri = Uri.parse(urlStr);
        String query = uri.getQuery();
        String fragment = uri.getFragment();
        String queryOfFragment = null;
        // 无查询参数时，再看 fragment 中是否带有参数
        if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(fragment)) {
            // For a URL with no query whose fragment is /page?id=1, the fragment parses to query
            // id=1, so the method returns true.
            queryOfFragment = Uri.parse(fragment).getQuery();
        }
        return !TextUtils.isEmpty(query) || !TextUtils.isEmpty(queryOfFragment);
    }
}
