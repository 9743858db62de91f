/*
 * Implements all four ARouter NavigationCallback methods with log output that shows the postcard's
 * path, so a subclass overrides only the events it needs. Lost routes are logged at error level
 * and the other events at debug. The class is abstract but declares no abstract methods, so
 * callers usually make an anonymous subclass.
 */
package com.nortatec.lib.router.callback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.nortatec.lib.basekit.L;

/**
 * ARouter 导航回调的适配类，按需重写。
 * <p>onFound 在真正跳转之前调用，可在其中给 Postcard 追加参数、转场动画等。</p>
 */
public abstract class ARouterNavigationCallback implements NavigationCallback {

    private static final String TAG = "ARouterNavigation";

    @Override
    public void onFound(Postcard postcard) {
        L.d(TAG, "onFound: " + postcard.getPath());
    }

    @Override
    public void onLost(Postcard postcard) {
        L.e(TAG, "onLost: " + postcard.getPath());
    }

    @Override
    public void onArrival(Postcard postcard) {
        L.d(TAG, "onArrival: " + postcard.getPath());
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        L.d(TAG, "onInterrupt: " + postcard.getPath());
    }
}
