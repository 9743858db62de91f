package com.nortatec.lib.router;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 内部使用类，不对外开发
 */
public class ARouterManager {

    static String ROUTER_SCHEME = "jadeking";

    static String ROUTER_RELAY_TYPE = "rn";

    public static void init(Application application, boolean isDebug) {
        init(application, ROUTER_SCHEME, ROUTER_RELAY_TYPE, isDebug);
    }


    /**
     * 需要在使用Router之前执行init
     *
     * @param application 全局上下文
     * @param scheme 用来区分不同规则请求的标识符，比如：jadeking://h5、jadeking://native，
     *               scheme = jadeking 是一级标识符
     *               authority = h5 和 authority = native 是二级标识符
     *               xxx://xxxxxx，xxx是一级标识符，xxxxxx 是二级标识符
     * @param relayType 中转路由类型，比如通过jadeking://h5 访问 的是h5页面就是直接跳Webview，
     *                  但是访问 jadeking://rn的是rn页面，就是中转路由，所以rn就是中转路由type，和scheme一样可以自定义
     * @param isDebug 是否是debug，debug模式的路由功能打印日志，包括ARouter
     */
    public static void init(Application application, String scheme, String relayType, boolean isDebug) {
        if (isDebug) {
            ARouter.openDebug();
            ARouter.openLog();
        }

        // ARouterMapping copies these two fields into its static constants when that class first
        // initializes. So they must be assigned before ARouterMapping is first touched, as it is
        // at the config load below; later changes are not seen.
        ROUTER_SCHEME = scheme;
        ROUTER_RELAY_TYPE = relayType;

        // ARouter is initialized before the mapping config is loaded.
        ARouter.init(application);

        //load android path and react path
        ARouterMapping.getInstance().loadRouterConfig(application.getApplicationContext());
    }
}
