/*
 * Global ARouter degrade handler registered at a fixed route path. When a navigation target cannot
 * be found, onLost only logs the missing path and opens no fallback page, and init only logs
 * startup.
 */
package com.nortatec.lib.router.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.nortatec.lib.basekit.L;

/**
 * 全局路由降级策略，路由丢失时仅输出日志
 */
@Deprecated
@Route(path = "/ARouter/DegradeService", name = "全局路由降级策略")
public class ARouterDegradeService implements DegradeService {
    private static String TAG = "ARouterDegradeService";

    @Override
    public void onLost(Context context, Postcard postcard) {

        // The postcard is dereferenced directly to read its path for the log line.
        L.d(TAG, "ARouterDegradeService onLost() postcard: " + postcard.getPath());
    }

    @Override
    public void init(Context context) {

        L.d(TAG, "ARouterDegradeService初始化");
    }
}
