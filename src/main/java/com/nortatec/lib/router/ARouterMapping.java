/*
 * Turns route strings into ARouterModel descriptions for the router layer and offers URL helpers.
 * loadRouterConfig must run first: it fills a shared static list from the JadeKingRouter.json
 * asset. getRouter then sorts each route by scheme into an http/https page, a configured native
 * target, a relay route for unmatched routes in the app's own scheme, or an unknown route. All the
 * build methods share initParams, which flattens query and fragment parameters into one map. The
 * remaining public methods read, test and append URL parameters, and getSpecialParamsValue
 * computes values for the dynamic parameter names in SPECIAL_PARAMS.
 */
package com.nortatec.lib.router;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.FileUtils;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.lib.router.entity.ARouterEntity;
import com.nortatec.lib.router.entity.ARouterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 该类内部使用，不对外开发
 */
public class ARouterMapping {
    private static final String TAG = "ARouterMapping";

    public static final String ROUTER_AUTHORITY_H5 = "h5";
    public static final String ROUTER_AUTHORITY_NATIVE = "native";
    public static final String ROUTER_AUTHORITY_UNKNOWN = "unknown";
    public static final String ROUTER_SCHEME_HTTP = "http";
    public static final String ROUTER_SCHEME_HTTPS = "https";
    public static final String SCHEME_FORMAT_SUFFIX = "://";

    //self-defining，from ARouterManager
    public static final String ROUTER_SCHEME_JADE = ARouterManager.ROUTER_SCHEME;
    public static final String ROUTER_AUTHORITY_RELAY = ARouterManager.ROUTER_RELAY_TYPE;
    //默认的请求H5页面的URL，比如传递一个URL参数的URL，比较特殊，需要根据其URL取获取真正H5链接
    public static final String ROUTER_WEB_PAGE = ROUTER_SCHEME_JADE + SCHEME_FORMAT_SUFFIX + "WebPage";

    /**
     * Static and shared by every caller; it is empty until loadRouterConfig runs, and while it is
     * empty every route in the app scheme resolves as a relay route.
     */
    private static final List<ARouterEntity> ROUTER_ENTITIES = new ArrayList<>();

    //使用单例模式
    private ARouterMapping() {
        // Restricting create an instance
    }

    public static ARouterMapping getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        private static final ARouterMapping INSTANCE = new ARouterMapping();
    }

    /**
     * 内部使用，不对外公开
     * @param context       全局Context
     */
    public void loadRouterConfig(@NonNull Context context) {
        // Calling this again replaces the whole list; if the asset yields no list, the list is
        // left empty rather than keeping the old entries.
        List<ARouterEntity> routerMappingInfo = JSONUtils.toList(FileUtils.getAssetsJson(context, "JadeKingRouter.json"), ARouterEntity.class);
        ROUTER_ENTITIES.clear();
        if (routerMappingInfo != null) {
            ROUTER_ENTITIES.addAll(routerMappingInfo);
        }
    }


    /**
     * 内部使用
     * Router转换成真正请求路由
     * @param router    请求路由
     * @return  经过转换的真正请求路由
     */
    @NonNull
    public ARouterModel getRouter(String router) {
        L.d(TAG, "转换路由 text: " + router);
        ARouterModel model = null;
        try {
            Uri uri = Uri.parse(router);
            String requestScheme = uri.getScheme();

            // Scheme checks use exact string equality, so an upper-case HTTPS route, or one with
            // no scheme at all, falls through to the unknown branch.
            if (ROUTER_SCHEME_HTTP.equals(requestScheme) || ROUTER_SCHEME_HTTPS.equals(requestScheme)) {
                //http or https router
                model = buildHttpRouter(uri);

            } else if (ROUTER_SCHEME_JADE.equals(requestScheme)) {
                //遍历本地全部router匹配，有匹配就是找到真正的路由，没有找到就是中转路由
                ARouterEntity entity = findRouterTarget(uri);
                if (entity != null) {
                    //native router
                    model = buildAppRouter(uri, entity);

                } else {
                    //rn router
                    model = buildRelayRouter(uri);
                }

            } else {
                //unknown scheme
                model = buildNoRouter(uri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any step above threw, for instance when initParams rejects a
        // non-hierarchical URI, so callers always get a non-null model with route false and type
        // unknown.
        if (model == null) {
            model = new ARouterModel();
            model.setRouter(router);
            model.setRoute(false);
            model.setType(ROUTER_AUTHORITY_UNKNOWN);
        }
        L.d(TAG, "转换路由 ARouterModel: " + JSONUtils.toJSONString(model));
        return model;
    }

    /**
     * build http or https router
     * @param uri       请求路由uri
     * @return  http or https路由
     */
    private ARouterModel buildHttpRouter(@NonNull Uri uri) {
        String moduleName;
        String router = uri.toString();

        Uri targetUri = Uri.parse(ROUTER_WEB_PAGE);
        // An http or https route reuses the configured WebPage entry's target as its path; with no
        // such entry the path is empty.
        ARouterEntity routerTarget = findRouterTarget(targetUri);
        if (routerTarget == null) {
            moduleName = "";
        } else {
            moduleName = routerTarget.getTarget();
        }

        ARouterModel model = new ARouterModel();
        model.setRouter(router);
        model.setRoute(false);
        model.setPath(moduleName);
        model.setType(ROUTER_AUTHORITY_H5);
        model.setParams(initParams(uri));
        return model;
    }

    /**
     * build no router，未知的scheme
     * @param uri       请求路由uri
     * @return  未知scheme的路由
     */
    private ARouterModel buildNoRouter(@NonNull Uri uri) {
        String router = uri.toString();

        ARouterModel model = new ARouterModel();
        model.setRouter(router);
        model.setRoute(false);
        model.setPath(router);
        model.setType(ROUTER_AUTHORITY_UNKNOWN);
        // For a non-hierarchical URI such as tel:123, Android's getQueryParameterNames throws
        // UnsupportedOperationException, so this call fails and getRouter returns its fallback
        // model instead.
        model.setParams(initParams(uri));
        return model;
    }

    /**
     * build android router
     * @param uri           请求路由uri
     * @param routerTarget  真正的路由映射对象
     * @return  android路由
     */
    private ARouterModel buildAppRouter(@NonNull Uri uri, @NonNull ARouterEntity routerTarget) {
        String router = uri.toString();

        ARouterModel model = new ARouterModel();
        model.setRouter(router);
        model.setRoute(true);
        model.setPath(routerTarget.getTarget());
        model.setType(routerTarget.getType());
        model.setParams(initParams(uri));
        return model;
    }

    /**
     * build 中转route，需要通过中转类型转发才是真正的router
     * @param uri       请求路由uri
     * @return  中转路由
     */
    private ARouterModel buildRelayRouter(@NonNull Uri uri) {
        String authority = ROUTER_AUTHORITY_RELAY;
        String moduleName = ROUTER_SCHEME_JADE + SCHEME_FORMAT_SUFFIX + authority;
        String router = uri.toString();

        ARouterModel model = new ARouterModel();
        model.setRouter(router);
        model.setRoute(false);
        model.setPath(moduleName);
        model.setType(authority);
        model.setParams(initParams(uri));
        return model;
    }

    /**
     * 获取内部路由文件里边的映射配置，获取成功就是原生路由，获取失败就是中转路由
     * @param uri   请求路由uri
     * @return  uri对应的ARouterEntity配置映射
     */
    @Nullable
    private ARouterEntity findRouterTarget(@NonNull Uri uri) {
        if (ROUTER_ENTITIES == null || ROUTER_ENTITIES.isEmpty()) {
            return null;
        }

        // The lookup key keeps only scheme, authority and path, so query and fragment never affect
        // matching; the first non-null entry whose router string equals the key wins.
        String target = new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath())
                .build()
                .toString();

        for (ARouterEntity entity : ROUTER_ENTITIES) {
            if (entity == null) continue;
            String key = entity.getRouter();
            if (!TextUtils.isEmpty(key) && key.equals(target)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 初始化路由地址中的参数
     * @param uri   请求路由uri
     * @return  带有uri参数的map
     */
    @NonNull
    public Map<String, Object> initParams(@NonNull Uri uri) {
        // Query values come back decoded from getQueryParameter and are stored as they are, with
        // keys trimmed and missing values stored as empty strings.
        Map<String, Object> params = new HashMap<>();
        Set<String> names = uri.getQueryParameterNames();
        String key;
        String value;

        if (names != null) {
            for (String name : names) {
                value = uri.getQueryParameter(name);
                key = name.trim();
                if (value == null) {
                    value = "";
                }
                params.put(key, value);
            }
        }

        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            Uri fragmentUri = Uri.parse(fragment);
            names = fragmentUri.getQueryParameterNames();
            if (names != null) {
                for (String name : names) {
                    value = fragmentUri.getQueryParameter(name);
                    key = name.trim();
                    if (value == null) {
                        value = "";
                    }
                    //需要编码，因为作为参数传递，需要让出&和=
                    params.put(key, Uri.encode(value));
                }
            }
        }

        return params;
    }

    /**
     * 获取带有参数的URL的某个参数
     * @param url   带有参数的URL
     * @param name  参数的名称
     * @return  参数的值
     */
    public String getUriParameter(String url, String name) {
        // Returns null only for an empty url; a name found neither in the query nor in the
        // fragment's query gives an empty string. Found values pass through Uri.decode once more
        // after getQueryParameter has already decoded them.
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        Set<String> names = uri.getQueryParameterNames();

        // URL without fragment,such as https://...
        if (names.contains(name)) {
            String value = uri.getQueryParameter(name);
            if (value == null) value = "";
            return Uri.decode(value);

        } else {
            //URL with fragment, such as jadeking://...
            String fragment = uri.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                Uri fragmentUri = Uri.parse(fragment);
                String value = fragmentUri.getQueryParameter(name);
                if (value == null) value = "";
                return Uri.decode(value);
            }
        }

        return "";
    }

    /**
     * 通过uri取path，有时候http的话需要取fragment取path，其他的情况直接取path就可以了
     * @param uri   请求路由
     * @return  uri的参数
     */
    public String getUriPath(@NonNull Uri uri) {
        String path = uri.getPath();
        if (path != null && path.startsWith("/") && path.length() > 1) {
            return path;
        }
        String fragment = uri.getFragment();
        if (TextUtils.isEmpty(fragment)) return "";
        uri = Uri.parse(fragment);
        return uri.getPath();
    }

    /**
     * 判断路由地址是否包含参数
     * @param url   路由地址
     * @return  true-包含参数，false-不包含参数
     */
    public boolean hasParams(String url) {
        if (TextUtils.isEmpty(url)) return false;

        Uri uri = Uri.parse(url);

        String query = uri.getQuery();
        String fragment = uri.getFragment();
        String queryFragment = null;

        if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(fragment)) {
            Uri fragmentUri = Uri.parse(fragment);
            queryFragment = fragmentUri.getQuery();
        }

        return !(TextUtils.isEmpty(query) && TextUtils.isEmpty(queryFragment));
    }

    /**
     * 路由地址拼接参数
     * @param url       路由地址
     * @param params    参数
     * @return  路由地址拼接参数
     */
    public String getUrlWithParams(String url, Map<String, ?> params) {
        if (TextUtils.isEmpty(url)) return "";
        if (params == null || params.isEmpty()) return url;

        boolean hasParams = hasParams(url);

        StringBuilder builder = new StringBuilder(url);
        builder.append(hasParams ? "&" : "?");

        for (String key : params.keySet()) {
            String value = String.valueOf(params.get(key));
            builder.append(key).append("=").append(Uri.encode(value));
            builder.append("&");
        }
        // Removes the & left after the last pair; params is known to be non-empty here, so there
        // is always one to remove.
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /*************************************************************************************
     * start special params
     *************************************************************************************/
    private static final String SPECIAL_PARAM_STATUS_BAR_HEIGHT = "statusBarH";
    private static final String SPECIAL_PARAM_NAVIGATION_HEIGHT = "navigationH";
    private static final String SPECIAL_PARAM_VERSION = "version";
    private static final String SPECIAL_PARAM_VERSION_OS = "versionOS";

    // 特殊参数名称
    public static final String[] SPECIAL_PARAMS = {SPECIAL_PARAM_STATUS_BAR_HEIGHT, SPECIAL_PARAM_NAVIGATION_HEIGHT, SPECIAL_PARAM_VERSION, SPECIAL_PARAM_VERSION_OS};

    /**
     * 获取路由请求参数中的特殊参数的值，之所以是特殊处理，因为那些字段的值是需要动态获取的
     * @param name  参数名称
     * @return  特殊参数值
     */
    public String getSpecialParamsValue(@NonNull String name) throws Resources.NotFoundException {
        if (SPECIAL_PARAM_STATUS_BAR_HEIGHT.equals(name)) {
            int statusBarHeight = DeviceInfoUtils.getStatusBarHeight(BaseContextProvider.getApplication());
            float statusBarHeightDp = DensityUtils.px2dp(BaseContextProvider.getApplication(), statusBarHeight);
            // The value is rounded up before truncating, so a height of 24.3 dp is returned as 25.
            statusBarHeightDp = (float) Math.ceil(statusBarHeightDp);
            return String.valueOf((int) statusBarHeightDp);

        } else if (SPECIAL_PARAM_NAVIGATION_HEIGHT.equals(name)) {
            int actionBarHeight = DeviceInfoUtils.getActionBarHeight(BaseContextProvider.getApplication());
            float actionBarHeightDp = DensityUtils.px2dp(BaseContextProvider.getApplication(), actionBarHeight);
            actionBarHeightDp = (float) Math.ceil(actionBarHeightDp);
            return String.valueOf((int) actionBarHeightDp);

        } else if (SPECIAL_PARAM_VERSION.equals(name)) {
            return DeviceInfoUtils.getAppVerName(BaseContextProvider.getApplication());

        } else if (SPECIAL_PARAM_VERSION_OS.equals(name)) {
            return "Android " + DeviceInfoUtils.getSystemVersion();
        }
        // Any other name throws, so callers should check the name against SPECIAL_PARAMS first.
        throw new Resources.NotFoundException("不是特殊参数");
    }
    /*************************************************************************************
     * end special params
     *************************************************************************************/

}
