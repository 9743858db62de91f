/*
 * Application entry point. It sets up SDKs through an ApplicationDelegate of lifecycle callbacks,
 * hosts the React Native runtime and holds state shared by older native screens and RN modules.
 * Android calls attachBaseContext and then onCreate, and each is passed on to the delegate for the
 * callbacks added in the constructor. The remaining members serve the older code: a lazily built
 * NoHttp queue and user data kept in one SharedPreferences file. They also include the JS
 * callbacks and picker results passed between modules and screens, and a Messenger that queues IM
 * messages until the IM service is bound.
 */
package com.norteren.dadedynasty;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.lzy.imagepicker.bean.ImageItem;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;
import com.norteren.dadedynasty.appbase.manager.BaseApplication;
import com.norteren.dadedynasty.application.Constants;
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
import com.norteren.dadedynasty.utils.DeviceUtils.DeviceUtils;
import com.norteren.dadedynasty.utils.IM.service.IMService;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainApplication extends BaseApplication implements ReactApplication {

    private final ReactNativeHost mReactNativeHost;

    /**
     * Java runs field initializers, such as the one for delegate below, before this constructor
     * body, so the chain calls a delegate that already exists.
     */
    public MainApplication() {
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
        // Built once per application and returned by every getReactNativeHost call.
        mReactNativeHost = new AppReactNativeHost(this);

    }


    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    private final ApplicationDelegate delegate = new ApplicationDelegate();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Passed on after super so the base context is attached before any callback uses it.
        delegate.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The delegate's callbacks run before the activity lifecycle callbacks below are
        // registered.
        delegate.onCreate(this);
        //此处添加回调到ActivityLifecycleCallback中
        registerActivityLifecycleCallbacks(new TranStatusbarActivityDelegate());
        //注册activity的生命周期回调到AppActivityManager中
        registerActivityLifecycleCallbacks(AppActivityManager.getInstance());
        // Android 7.0(API 24) 及以上使用默认的 VmPolicy
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty builder installs a VmPolicy with no checks and replaces any policy already
            // set. This includes the file-URI exposure check the platform applies to apps
            // targeting API 24 and above.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

    }

    @Override
    public void onLowMemory() {
        Log.e("内存警告", "当前内存过低");
        super.onLowMemory();
        // Logs first, then lets both the framework and the delegate react to low memory.
        delegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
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

    // ---- What the old native screens call (they named this class application.MyApplication) ----

    private RequestQueue requestQueue;
    /**
     * Weak references let registered activities be garbage collected while the list still holds
     * them.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static MainApplication getInstance() {
        // Throws ClassCastException if the base instance is not a MainApplication.
        return (MainApplication) BaseApplication.getInstance();
    }

    /** The NoHttp queue the old screens share. */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = NoHttp.newRequestQueue();
        }
        return requestQueue;
    }

    /** Keeps the old screens that registered themselves (weakly). */
    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** The user of the old screens, kept in the "JadeDynasty" preferences (application.Constants). */
    private SharedPreferences userPrefs() {
        // Looked up on every access; Android caches SharedPreferences by name, so each call
        // returns the same instance. Missing keys read as "" or false, except where a getter gives
        // another default.
        return getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
    }

    public String getUserToken() {
        return userPrefs().getString(Constants.USER_TOKEN, "");
    }

    public void setUserToken(String token) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        userPrefs().edit().putString(Constants.USER_TOKEN, token).apply();
    }

    public boolean isOnline() {
        return userPrefs().getBoolean(Constants.ONLINE, false);
    }

    public void setOnline(boolean online) {
        userPrefs().edit().putBoolean(Constants.ONLINE, online).apply();
    }

    public void setUserId(String userId) {
        userPrefs().edit().putString(Constants.USER_ID, userId).apply();
    }

    public String getNickName() {
        return userPrefs().getString(Constants.NICK_NAME, "");
    }

    public void setNickName(String nickName) {
        userPrefs().edit().putString(Constants.NICK_NAME, nickName).apply();
    }

    public String getUserName() {
        return userPrefs().getString(Constants.USER_NAME, "");
    }

    public void setUserName(String userName) {
        userPrefs().edit().putString(Constants.USER_NAME, userName).apply();
    }

    public String getAvatar() {
        return userPrefs().getString(Constants.AVATAR, "");
    }

    public void setAvatar(String avatar) {
        userPrefs().edit().putString(Constants.AVATAR, avatar).apply();
    }

    public String getPhone() {
        return userPrefs().getString(Constants.PHONE_NUMBER, "");
    }

    public void setPhone(String phone) {
        userPrefs().edit().putString(Constants.PHONE_NUMBER, phone).apply();
    }

    public boolean getIsTreasureDivision() {
        return userPrefs().getBoolean(Constants.IS_TREASURE_DIVISION, false);
    }

    public void setRedCardNum(int num) {
        userPrefs().edit().putInt(Constants.RED_CARD_NO_READ_NUM, num).apply();
    }

    /** Whether the guide pages are still to be shown. */
    public boolean isFirstRun() {
        // Defaults to true, so a fresh install shows the guide pages until setNotFirstRun stores
        // false.
        return userPrefs().getBoolean(Constants.USER_IS_FIRST_RUN, true);
    }

    /** Marks the guide pages as seen. */
    public void setNotFirstRun() {
        userPrefs().edit().putBoolean(Constants.USER_IS_FIRST_RUN, false).apply();
    }

    /** The device id sent with sign-in: the system's, kept on first use. */
    public String getDevice_id() {
        // The first call finds "", asks DeviceUtils and stores the answer under "device_id". Later
        // calls return the stored value, even if the system's id changes. If DeviceUtils returns
        // an empty string, it is asked again on the next call.
        String id = userPrefs().getString("device_id", "");
        if (id.isEmpty()) {
            id = DeviceUtils.getDeviceId(this);
            userPrefs().edit().putString("device_id", id).apply();
        }
        return id;
    }

    // ---- What the old RN modules (nativeSendMessageToJs, OSS) and their screens share ----

    /** JS callbacks of the last old-module call; the screen it opened answers through them. */
    public Callback success;
    public Callback failure;
    /** The pictures the old picker (ImagePickerActivity) returned last, and their files to upload. */
    public ArrayList<ImageItem> images;
    public List<String> path;
    /** The screen a link or push named for the RN app to open (OpenApp.openApp hands it to JS). */
    public String screen;
    /**
     * imService is the local messenger given to callers; imServiceBound is the service's messenger
     * and is set only while the binding is connected.
     */
    private Messenger imService;
    private Messenger imServiceBound;
    /**
     * Copies of the callers' messages wait here in arrival order until the service messenger is
     * available.
     */
    private final List<Message> imPending = new ArrayList<>();

    /**
     * The messenger of the XMPP service (utils/IM/service/IMService), bound on first use. Messages
     * sent before the binding is done wait and go to the service, in order, once it is.
     */
    public synchronized Messenger getIMService() {
        // The first call creates the local messenger and starts binding. Every later call returns
        // that same messenger, even while the service is not connected.
        if (imService == null) {
            // Messages are handled on the main thread. Each one is copied with Message.obtain
            // because the Looper recycles the original after handleMessage returns.
            imService = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    synchronized (MainApplication.this) {
                        imPending.add(Message.obtain(msg));
                        sendPendingToIMService();
                    }
                }
            });
            // BIND_AUTO_CREATE starts IMService if it is not running and keeps it alive while this
            // binding lasts.
            bindService(new Intent(this, IMService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    synchronized (MainApplication.this) {
                        // Once connected, everything queued so far is sent in order.
                        imServiceBound = new Messenger(binder);
                        sendPendingToIMService();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    synchronized (MainApplication.this) {
                        // After a disconnect, new messages queue up; when the system reconnects
                        // the binding, onServiceConnected sends them.
                        imServiceBound = null;
                    }
                }
            }, BIND_AUTO_CREATE);
        }
        return imService;
    }

    /**
     * The caller must hold the lock on this application. A message whose send throws has already
     * been removed, so it is dropped and the loop moves on.
     */
    private void sendPendingToIMService() {
        while (imServiceBound != null && !imPending.isEmpty()) {
            try {
                imServiceBound.send(imPending.remove(0));
            } catch (RemoteException e) {
                Log.e("IMService", "send failed", e);
            }
        }
    }
}
