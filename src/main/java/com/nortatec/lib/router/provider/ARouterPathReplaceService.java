/*
 * Path replacement hook for ARouter that rewrites nothing. forString and forUri both hand back
 * their argument unchanged, so each route resolves to exactly the path or URI the caller gave, and
 * init only logs startup.
 */
package com.nortatec.lib.router.provider;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.nortatec.lib.basekit.L;

/**
 * 路由路径替换服务，目前原样返回路径
 */
@Deprecated
@Route(path = "/ARouter/PathReplace", name = "路由路径替换服务")
public class ARouterPathReplaceService implements PathReplaceService {
    private static String TAG = "ARouterPathReplaceService";

    @Override
    public String forString(String path) {

        return path;
    }

    @Override
    public Uri forUri(Uri uri) {

        return uri;
    }

    @Override
    public void init(Context context) {

        L.d(TAG, "ARouterPathReplaceService --> 初始化");
    }
}
