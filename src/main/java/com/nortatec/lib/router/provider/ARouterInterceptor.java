/*
 * Global ARouter interceptor at priority 1 that watches navigation without changing it. process
 * logs the target path and immediately passes the same postcard on, and init only logs startup.
 */
package com.nortatec.lib.router.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nortatec.lib.basekit.L;

@Deprecated
@Interceptor(priority = 1, name = "ARouter拦截器")
public class ARouterInterceptor implements IInterceptor {
    private static String TAG = "ARouterInterceptor";

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        L.d(TAG, "ARouterInterceptor --> process: " + postcard.getPath());

        // Calling onContinue is what lets routing go on; without it, navigation would not continue
        // past this interceptor.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

        L.d(TAG, "ARouterInterceptor初始化");
    }
}
