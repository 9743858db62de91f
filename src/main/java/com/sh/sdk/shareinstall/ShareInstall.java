/*
 * Singleton entry point that reads an app key from the manifest, starts cloud configuration
 * loading and key checking, and holds back the caller's register, install-info and logger requests
 * until loading has finished. init must run first: it stores the application context, starts
 * CloudConfigLoader with mCloudListener and starts an InitHelper bound to a shared PresentHelper.
 * reportRegister and getInfo record a flag and act at once only when mIsAllCloudFinish and both
 * InitStatus flags are set. Otherwise allCloudListener replays them when onAllCloudFinish is
 * called on the listener that getAllCloudListener hands out. The logger lives in static fields, so
 * setLogger works even before getInstance is called.
 */
package com.sh.sdk.shareinstall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sh.sdk.shareinstall.state.InitStatus;
import com.sh.sdk.shareinstall.util.AppMetaData;
import com.sh.sdk.shareinstall.util.SharedPrefs;
import com.sh.sdk.shareinstall.helper.CloudConfigLoader;
import com.sh.sdk.shareinstall.helper.InitHelper;
import com.sh.sdk.shareinstall.helper.InstallInfoRequest;
import com.sh.sdk.shareinstall.helper.KeyChecker;
import com.sh.sdk.shareinstall.helper.PresentHelper;
import com.sh.sdk.shareinstall.listener.AllCloudListener;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;
import com.sh.sdk.shareinstall.listener.CloudListener;
import com.sh.sdk.shareinstall.listener.ILogger;
import com.sh.sdk.shareinstall.listener.KeyStatusListener;

/**
 * @Description SDK统一入口类
 */
public class ShareInstall {

    //单例
    private static ShareInstall mInstance = null;

    //上下文
    private Context mContext;

    //获取安装参数的Listener
    private AppGetInfoListener mGetInfoListener;

    //所有cloud是否初始化完成
    private boolean mIsAllCloudFinish = false;

    //是否点击了获取安装参数
    private boolean mIsClickGetInfo = false;

    //是否点击了统计上报
    private boolean mIsClickRegister = false;

    //appKey
    private String mAppKey;

    //intent
    private Intent mIntent;

    //帮助类
    private PresentHelper mPresentHelper;

    //初始化状态回调
    private AllCloudListener mAllCloudListener;

    //当前日志输出类
    private static ILogger mLogger;

    //备份的logger
    private static ILogger mLoggerBackup;

    //是否点击了设置logger
    private static boolean mIsClickLogger = false;

    //私有构造
    private ShareInstall() {
    }

    /**
     * 获取对象实例，double check机制实现多线程安全
     *
     * @return 返回对象
     */
    public static ShareInstall getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (ShareInstall.class) {
                if (mInstance == null) {
                    mInstance = new ShareInstall();
                }
            }
        }
        return mInstance;
    }

    /**
     * SDK初始化操作。
     * 传入的context只允许传入Activity/Application对象，不要随意传入其它类型的对象
     *
     * @param context (Activity/Application类型的对象)
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (!(context instanceof Activity) && !(context instanceof Application)) {
            throw new IllegalArgumentException("context不是Activity/Application的实例");
        }
        // Only the application context is kept, so the singleton does not hold on to a passed
        // Activity after that Activity is destroyed.
        this.mContext = context.getApplicationContext();
        // The key comes from the manifest meta-data entry; a missing or empty value aborts init
        // before any loading starts.
        mAppKey = AppMetaData.getMetaData(mContext, "com.shareinstall.APP_KEY");
        if (TextUtils.isEmpty(mAppKey)) {
            throw new IllegalArgumentException("请在AndroidManifest.xml中配置ShareInstall提供的AppKey");
        }
        //初始化状态回调监听
        mAllCloudListener = allCloudListener;
        //init操作帮助类
        InitHelper initHelper = new InitHelper();
        //开始请求cloud
        new CloudConfigLoader(mContext).loadCloud(mCloudListener);
        // On a repeated init the first PresentHelper is kept, so the new InitHelper is started
        // against a helper that was built with the earlier InitHelper.
        if (mPresentHelper == null) {
            mPresentHelper = new PresentHelper(mContext, mAppKey, initHelper);
        }
        initHelper.start(mContext, mPresentHelper);
    }

    /**
     * cloud配置获取完成回调
     */
    private CloudListener mCloudListener = new CloudListener() {

        @Override
        public void onGetCloudFinish() {
            // Key checking runs only once the cloud status flag has been stored as true; otherwise
            // this callback does nothing.
            if (!SharedPrefs.getBoolean(mContext, "sp_cloud_status", false)) {
                return;
            }
            KeyChecker keyChecker = new KeyChecker(mContext);
            keyChecker.checkAppKey(mAppKey, new KeyStatusListener() {
                @Override
                public void onSuccess() {
                    // onSuccess alone is not enough: the stored key-check flag must also be true
                    // before the helper is told. The two-argument constructor is used only when
                    // init has not already built a helper.
                    if (SharedPrefs.getBoolean(mContext, "sp_appkey_check", false)) {
                        if (mPresentHelper == null) {
                            mPresentHelper = new PresentHelper(mContext, mAppKey);
                        }
                        mPresentHelper.onKeyChecked();
                    }
                }

                @Override
                public void onFail(String code) {
                    if (!TextUtils.isEmpty(code)) {
                        // Failure codes are only logged; nothing is retried here.
                        Log.e("shareinstall", code);
                    }
                }
            });
        }
    };

    //初始化状态回调
    private AllCloudListener allCloudListener = new AllCloudListener() {
        @Override
        public void onAllCloudFinish() {
            //所有cloud操作都完成
            mIsAllCloudFinish = true;
            // A logger passed to setLogger before all cloud work has finished becomes current
            // here, once both cloud and key flags are ready; until then getLogger keeps
            // returning the earlier value, null if none was applied.
            if (mIsClickLogger && InitStatus.cloudReady && InitStatus.keyReady) {
                mLogger = mLoggerBackup;
            }
            // Replays a getInfo call made before loading finished, using the last intent and
            // listener it stored. If the readiness flags are still false, the request is not sent
            // here, and only a later getInfo call can send it.
            if (mIsClickGetInfo && InitStatus.cloudReady && InitStatus.keyReady) {
                InstallInfoRequest infoRequest = new InstallInfoRequest(mContext, mIntent, mAppKey);
                infoRequest.getInfo(mGetInfoListener);
            }
            if (mIsClickRegister && InitStatus.cloudReady && InitStatus.keyReady) {
                if (mPresentHelper == null) {
                    mPresentHelper = new PresentHelper(mContext, mAppKey);
                }
                mPresentHelper.reportRegister();
            }
        }
    };


    /**
     * 用户上报注册
     */
    public void reportRegister() {
        // mContext is set only by init, so a null value means init has not run.
        if (mContext == null) {
            throw new IllegalStateException("请先调用 init(Context) 初始化");
        }
        mIsClickRegister = true;
        // If loading has not finished, the flag set above makes onAllCloudFinish send the report
        // later.
        if (mIsAllCloudFinish && InitStatus.cloudReady && InitStatus.keyReady) {
            if (mPresentHelper == null) {
                mPresentHelper = new PresentHelper(mContext, mAppKey);
            }
            mPresentHelper.reportRegister();
        }
    }

    /**
     * 返回当前应用的包名
     *
     * @return 返回包名字符串
     */
    public String getPackageName() {
        // Depends on init having set mContext.
        return mContext.getPackageName();
    }

    /**
     * 获取安装参数
     *
     * @param intent   跳转Intent
     * @param listener 获取参数结果回调
     */
    public void getInfo(Intent intent, AppGetInfoListener listener) {
        if (mContext == null) {
            throw new IllegalStateException("请先调用 init(Context) 初始化");
        }
        if (listener == null) {
            throw new IllegalArgumentException("AppGetInfoListener不能为空");
        }
        // Each call overwrites the stored intent and listener, so only the latest pair is used by
        // a deferred request and by GetWebGLInfo, which reads the listener through
        // getAppGetInfoListener.
        this.mIntent = intent;
        this.mGetInfoListener = listener;
        mIsClickGetInfo = true;
        if (mIsAllCloudFinish && InitStatus.cloudReady && InitStatus.keyReady) {
            InstallInfoRequest infoRequest = new InstallInfoRequest(mContext, mIntent, mAppKey);
            infoRequest.getInfo(mGetInfoListener);
        }
    }

    //拿到getInfoListener
    public AppGetInfoListener getAppGetInfoListener() {
        return mGetInfoListener;
    }

    //拿到初始化状态回调监听
    public AllCloudListener getAllCloudListener() {
        // Returns the listener whose onAllCloudFinish replays pending requests; it is null until
        // init runs.
        return mAllCloudListener;
    }

    /**
     * 返回日志输出对象，未生效时为null
     */
    public static ILogger getLogger() {
        return ShareInstall.mLogger;
    }

    /**
     * 设置日志输出对象，在所有cloud完成后生效
     *
     * @param logger 日志输出对象，实现ILogger接口
     */
    public static void setLogger(ILogger logger) {
        // The logger is stored as a backup here; onAllCloudFinish makes it current, or it
        // becomes current at once if all cloud work has already finished.
        mIsClickLogger = true;
        mLoggerBackup = logger;
        // Read once into a local variable; if getInstance has never been called, the logger stays
        // only in the backup.
        ShareInstall instance = mInstance;
        if (instance != null && instance.mIsAllCloudFinish && InitStatus.cloudReady && InitStatus.keyReady) {
            mLogger = logger;
        }
    }
}
