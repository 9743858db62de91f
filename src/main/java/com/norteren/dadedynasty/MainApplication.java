package com.norteren.dadedynasty;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;
import com.norteren.dadedynasty.appbase.manager.BaseApplication;
import com.norteren.dadedynasty.base.AppReactNativeHost;
import com.norteren.dadedynasty.base.ApplicationDelegate;
import com.norteren.dadedynasty.base.TranStatusbarActivityDelegate;
import com.norteren.dadedynasty.base.impl.ARouterAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.BuglyLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.GDTActionAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.IMAppLifecycleCallBackImpl;
import com.norteren.dadedynasty.base.impl.JPushAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.LiveChatAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.MultiDexAppLifecycleCallBackImpl;
import com.norteren.dadedynasty.base.impl.NetworkAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.OneKeyLoginAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.OpenInstallAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.OppoAssetManagerImpl;
import com.norteren.dadedynasty.base.impl.RefreshLifecycleCallBackImpl;
import com.norteren.dadedynasty.base.impl.RxjavaAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.SmallVideoAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.SoLoaderAppLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.StatisticsLifecycleCallbackImpl;
import com.norteren.dadedynasty.base.impl.UMengAppLifecycleCallBackImpl;
import com.norteren.dadedynasty.base.impl.UtilsAppLifecycleCallBackImpl;
import com.norteren.dadedynasty.base.impl.VideoPlayerAppLifecycleCallbackImpl;

/**
 * Passes application lifecycle events to the callbacks registered on ApplicationDelegate and
 * supplies the React Native host.
 */
public class MainApplication extends BaseApplication implements ReactApplication {

    private final ReactNativeHost mReactNativeHost;

    public MainApplication() {
        // delegate is a field initializer, which runs before this constructor body, so it is
        // already non-null here; every callback is registered before attachBaseContext forwards
        // anything.
        delegate.addApplicationLifecycleCallback(new UtilsAppLifecycleCallBackImpl())
                .addApplicationLifecycleCallback(new IMAppLifecycleCallBackImpl())
                .addApplicationLifecycleCallback(new MultiDexAppLifecycleCallBackImpl())
                .addApplicationLifecycleCallback(new JPushAppLifecycleCallbackImpl())
                .addApplicationLifecycleCallback(new UMengAppLifecycleCallBackImpl())
                .addApplicationLifecycleCallback(new BuglyLifecycleCallbackImpl())
                .addApplicationLifecycleCallback(new GDTActionAppLifecycleCallbackImpl())
                .addApplicationLifecycleCallback(new SoLoaderAppLifecycleCallbackImpl())
                .addApplicationLifecycleCallback(new OpenInstallAppLifecycleCallbackImpl())
                .addApplicationLifecycleCallback(new OneKeyLoginAppLifecycleCallbackImpl())
                .addApplicationLifecycleCallback(new NetworkAppLifecycleCallbackImpl())
                .addApplicationLifecycleCallback(new ARouterAppLifecycleCallbackImpl())
                .addApplicationLifecycleCallback(new RefreshLifecycleCallBackImpl())
                .addApplicationLifecycleCallback(new SmallVideoAppLifecycleCallbackImpl())
                //客服群聊生命周期回调实现类
                .addApplicationLifecycleCallback(new LiveChatAppLifecycleCallbackImpl())
                .addApplicationLifecycleCallback(new OppoAssetManagerImpl())
                //视频播放器初始化入口
                .addApplicationLifecycleCallback(new VideoPlayerAppLifecycleCallbackImpl())
                //数据统计
                .addApplicationLifecycleCallback(new StatisticsLifecycleCallbackImpl())
                // rxjava
                .addApplicationLifecycleCallback(new RxjavaAppLifecycleCallbackImpl());
        // The host is final, so it has to be assigned in the constructor, and getReactNativeHost
        // is non-null from construction onward.
        mReactNativeHost = new AppReactNativeHost(this);

    }


    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Declared after the constructor but initialized before its body runs, as every field
     * initializer is.
     */
    private final ApplicationDelegate delegate = new ApplicationDelegate();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Forwarded after super, so the base context is already attached when the callbacks run.
        delegate.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Delegate callbacks run before the activity lifecycle callbacks below are registered.
        delegate.onCreate(this);
        //此处添加回调到ActivityLifecycleCallback中
        registerActivityLifecycleCallbacks(new TranStatusbarActivityDelegate());
        //注册activity的生命周期回调到AppActivityManager中
        registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        // Android 7.0(API 24) 及以上使用默认的 VmPolicy
        if (Build.VERSION.SDK_INT >= 24) {
            // A builder with no detections set, so this replaces any existing VmPolicy with an
            // empty one.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

    }

    @Override
    public void onLowMemory() {
        Log.e("内存警告", "当前内存过低");
        super.onLowMemory();
        delegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        delegate.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        delegate.onTerminate();
    }




}
