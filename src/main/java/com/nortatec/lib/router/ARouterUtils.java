/*
 * Navigates from a route string. build resolves the route through ARouterMapping.getRouter and,
 * depending on the model's type, navigates with ARouter, opens a web page through an intent
 * carrying the original URL, or hands the route to a relay page through an intent. The Postcard
 * overload of build copies a parameter map into both the URL and typed extras. schemeDelegate
 * strips an incoming scheme prefix and feeds the rest back through the same path. The bundle
 * helpers turn a navigated screen's extras, or its raw ARouter URI, back into a parameter map.
 */
package com.nortatec.lib.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.lib.router.entity.ARouterModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Route路由统一入口
 */
public class ARouterUtils {
    private static final String TAG = "ARouterUtils";

    /**
     * 以"http://"或者"https://"开头的或者相关Activity的Intent的intent-filter data中的scheme开头的统一入口
     * @param route 路由地址
     */
    public static void build(@NonNull String route) {
        build(BaseContextProvider.getApplication(), route, null);
    }

    /**
     * 以"http://"或"https://"开头的或者相关Activity的Intent的intent-filter data中的scheme开头的统一入口
     * @param context 全局Context
     * @param route 路由地址
     */
    public static void build(@NonNull Context context, @NonNull String route) {
        build(context, route, null);
    }

    /**
     * 以"http://"或者"https://"开头的或者相关Activity的Intent的intent-filter data中的scheme开头的统一入口
     * @param route 路由地址
     * @param callback 回调
     */
    public static void build(@NonNull String route, NavigationCallback callback) {
        build(BaseContextProvider.getApplication(), route, callback);
    }

    /**
     * 以"http://"或"https://"开头的或者相关Activity的Intent的intent-filter data中的scheme开头的统一入口
     * @param context 全局Context
     * @param route 路由地址
     * @param callback 回调
     */
    public static void build(@NonNull Context context, @NonNull String route, NavigationCallback callback) {
        // Only models of type native, h5 or the relay type do anything; unknown routes are dropped
        // silently. The callback reaches ARouter only on the native branch, and any exception from
        // navigation is printed and swallowed.
        ARouterModel model = ARouterMapping.getInstance().getRouter(route);
        String authority = model.getType();
        try {
            if (ARouterMapping.ROUTER_AUTHORITY_NATIVE.equals(authority)) {
                //tips:  here use ARouter api
                build(model.getPath(), model.getParams()).navigation(context, callback);

            } else if (ARouterMapping.ROUTER_AUTHORITY_H5.equals(authority)) {
                toWebPage(context, model);

            } else if (ARouterMapping.ROUTER_AUTHORITY_RELAY.equals(authority)) {
                //中转相关，将中转路由传递给中转页面
                toSchemePage(context, model);
            }
        } catch (Exception e) {
            // disguisedSwallow exception
            e.printStackTrace();
        }
    }

    /**
     * 本方法会把URL中的参数作为参数传递给Postcard，params可以设置为null
     * 实际使用：Fragment fragment = (Fragment) ARouterUtils.build(path, null).navigation()
     * @param path          实际路由地址
     * @param params        要给Postcard传递的参数集合
     * @return  目标路由的Postcard对象
     */
    public static Postcard build(String path, Map<String, ?> params) {
        String routerUrl = ARouterMapping.getInstance().getUrlWithParams(path, params);
        Uri uri = Uri.parse(routerUrl);
        Postcard postcard = ARouter.getInstance().build(uri);
        // Each parameter is both appended to the URL and put on the Postcard as a typed extra.
        // Values that are null, or of a type not listed below and not Serializable, are skipped.
        if (params != null) {
            for (String key : params.keySet()) {
                Object val = params.get(key);
                if (val instanceof String) {
                    postcard.withString(key, (String) val);

                } else if (val instanceof Boolean) {
                    postcard.withBoolean(key, (Boolean) val);

                } else if (val instanceof Integer) {
                    postcard.withInt(key, (Integer) val);

                } else if (val instanceof Float) {
                    postcard.withFloat(key, (Float) val);

                } else if (val instanceof Double) {
                    postcard.withDouble(key, (Double) val);

                } else if (val instanceof Long) {
                    postcard.withLong(key, (Long) val);

                } else if (val instanceof Short) {
                    postcard.withShort(key, (Short) val);

                } else if (val instanceof Serializable) {
                    postcard.withSerializable(key, (Serializable) val);
                }
            }
        }
        return postcard;
    }


    /**
     * route delegate
     * @param context context
     * @param route route
     */
    public void pushDelegate(@NonNull Context context, String route) {
        L.d(TAG, "pushDelegate() --> route: " + route);
        ARouterUtils.build(context, route);
    }

    /**
     * scheme delegate
     * @param context 上下文
     * @param scheme 系统发回的scheme
     */
    public void schemeDelegate(@NonNull Context context, String scheme) {
        L.d(TAG, "schemeDelegate() --> scheme: " + scheme);
        if (TextUtils.isEmpty(scheme)) {
            return;
        }

        //把scheme的前缀拿掉获取实际的路由地址
        StringBuilder builder = new StringBuilder(scheme);
        int size = 0;
        String prefix = Uri.parse(scheme).getScheme();
        if (prefix != null) {
            size = (prefix + ARouterMapping.SCHEME_FORMAT_SUFFIX).length();
        }
        builder.delete(0, size);
        pushDelegate(context, builder.toString());
    }

    /**
     * String values are URL-decoded and null values become empty strings; a null Bundle gives an
     * empty map.
     */
    public static Map<String, Object> transBundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) return map;

        // These keys are removed from the caller's Bundle itself, not from a copy, so they are
        // gone for any later reader of that Bundle.
        bundle.remove(ARouter.RAW_URI);
        bundle.remove(ARouter.AUTO_INJECT);

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                value = Uri.decode((String) value);

            } else if (value == null) {
                value = "";
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * 取bundle中的uri参数，特殊参数会被过滤掉
     * @param bundle 包含路由信息的bundle
     * @return 所得到的Uri参数
     */
    public static Map<String, Object> getBundleUriParams(@NonNull Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        String url = bundle.getString(ARouter.RAW_URI, "");

        List<String> SPECIAL_PARAMS = Arrays.asList(ARouterMapping.SPECIAL_PARAMS);
        Map<String, Object> map = ARouterMapping.getInstance().initParams(Uri.parse(url));
        String key;
        String value;
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
            key = it.next();
            if (SPECIAL_PARAMS.contains(key)) {
                it.remove();

            } else {
                value = String.valueOf(map.get(key));
                params.put(key, Uri.decode(value));
            }
        }
        return params;
    }

    /**
     * 把原url的域名部分替换成用来跳转的目标url的域名部分
     *
     * @param url    原url
     * @param target 用来导航的目标url
     * @return 替换后的url
     */
    private static Uri replacePrefixToTarget(String url, String target) {
        if (TextUtils.isEmpty(target)) return Uri.parse(url);

        Uri targetUri = Uri.parse(target);
        Uri uri = Uri.parse(url);

        String scheme = targetUri.getScheme();
        String authority = targetUri.getAuthority();
        String path = uri.getAuthority() + uri.getPath();
        String query = uri.getEncodedQuery();
        String fragment = uri.getEncodedFragment();

        return new Uri.Builder()
                .scheme(scheme)
                .authority(authority)
                .path(path)
                .encodedQuery(query)
                .encodedFragment(fragment)
                .build();
    }

    /**
     * to relay page
     */
    private static void toSchemePage(@NonNull Context context, @NonNull ARouterModel model) {
        Intent intent = new Intent();
        // The intent has no component, only data, so the Activity that opens is whichever one the
        // system resolves for the rewritten URI.
        intent.setData(replacePrefixToTarget(model.getRouter(), model.getPath()));
        startActivity(context, intent);
    }

    /**
     * to web view page
     */
    private static void toWebPage(@NonNull Context context, @NonNull ARouterModel model) {
        String url = model.getRouter();
        Uri uri = replacePrefixToTarget(ARouterMapping.ROUTER_WEB_PAGE, model.getPath());
        Uri webPageUri = uri.buildUpon()
                .encodedQuery("url=" + Uri.encode(url))
                .build();
        Intent intent = new Intent();
        intent.setData(webPageUri);
        startActivity(context, intent);
    }

    /**
     * 打开webview页面
     * @param context       context
     * @param model    ARouterModel url
     */
    private static void toWebView(@NonNull Context context, @NonNull ARouterModel model) {
        Map<String, Object> params = model.getParams();
        boolean isHideNavigation = false;
        if (params != null && params.containsKey("hide_navgation")) {
            isHideNavigation = "1".equals(params.get("hide_navgation"));
        }

        String url = ARouterMapping.getInstance().getUrlWithParams(model.getPath(), params);
        String router = model.getRouter();

        Intent intent = new Intent();
        intent.setData(Uri.parse(router));
        intent.putExtra("EXTRA_DATA_URL", url);
        intent.putExtra("IS_HIDE_TITLE", isHideNavigation);
        startActivity(context, intent);
    }

    private static void startActivity(@NonNull Context context, @NonNull Intent intent) {
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an Activity from a
            // non-Activity context, such as the Application used by the build overloads that take
            // no context. setFlags replaces any flags already set, and launch failures are printed
            // and swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // disguisedSwallow exception
            e.printStackTrace();
        }
    }
}
