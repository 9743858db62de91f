/*
 * Hosts the main React Native screen and turns native events into JavaScript events through
 * RNUtils.sendEvent. initView does the setup: it reads any ExtraAction on the launch intent,
 * registers receivers for chat messages and bundle updates, requests phone-state and location
 * permissions, stores a location in DeviceUtils, and subscribes to DataBusManager so data changes
 * become JS events. Page-open requests from intents go through MyHandle with a 3-second delay, and
 * are re-queued until the user is logged in. OpenInstall wake-up data is forwarded after 4 seconds
 * on a cold start, or at once once onNewIntent has set backFromDesktop. onDestroy unregisters the
 * receivers and the data bus listener, then ends the process.
 */
package com.norteren.dadedynasty.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.fastjson.JSON;
import com.facebook.react.AsyncReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.DataChangeListener;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.statistics.StatisticsManager;
import com.norteren.dadedynasty.base.BaseRnActivity;
import com.norteren.dadedynasty.bean.ExtraAction;
import com.norteren.dadedynasty.bean.WakeUpData;
import com.norteren.dadedynasty.jpush.route.PushRouteDispatcher;
import com.norteren.dadedynasty.sendMessageToJs.RNUtils;
import com.norteren.dadedynasty.sendMessageToJs.chatWithJs.MessageObserverAdapter;
import com.norteren.dadedynasty.utils.CommonUtils;
import com.norteren.dadedynasty.utils.Constants;
import com.norteren.dadedynasty.utils.DeviceUtils.DeviceUtils;
import com.norteren.dadedynasty.utils.DeviceUtils.LocationUtils;
import com.norteren.dadedynasty.utils.MD5Utils.GetFileMD5;
import com.norteren.dadedynasty.utils.SpUtil;
import com.norteren.dadedynasty.utils.StatisticsUtil;
import com.norteren.dadedynasty.utils.ZipUtils.UnZipAsyncTask;
import com.norteren.dadedynasty.utils.ZipUtils.UnZipListener;
import com.norteren.dadedynasty.utils.ZipUtils.ZipUtil;
import com.norteren.dadedynasty.wxapi.WXEntryActivity;
import com.norteren.dadedynasty.wxapi.WeChatModule;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGlobalLayoutListener so that layout passes after the first one become tabBarChange
 * events, and DataChangeListener so that data bus keys reach onDataChange.
 */
public class BusinessActivity extends BaseRnActivity implements ViewTreeObserver.OnGlobalLayoutListener, DataChangeListener {
    private static final String TAG = "BusinessActivity";
    //
    private boolean backFromDesktop = false;
    /**
     * Only groupchat broadcasts update this. A group broadcast whose id equals it is dropped, so
     * for ids 7, 7, 8 in a row only the first 7 and the 8 reach JS.
     */
    private String messageId = "";// 群聊时记录上一条消息的id

    /**
     * The what-code that openPage posts and MyHandle checks for a delayed page open.
     */
    private static final int HAND_DELAY_ACTION_FROM_INTENT = 0xA2;
    /*
    权限申请
    */
    private static int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Checked by permissionCheck and requested together under REQUEST_READ_PHONE_STATE when any
     * entry is missing.
     */
    private static final String[] permissionManifest = {
            Manifest.permission.READ_PHONE_STATE
    };
    //布局是否绘制完成
    private boolean mLayoutComplete = false;
    //FrameLayout的引用
    FrameLayout content;
    //上一次自动打开页面的时间
    private long lastAutoOpenPageTime = 0L;


    /**
     * Created while the activity is constructed on the main thread, so the delayed page opens run
     * on the UI thread.
     */
    private Handler mHandler = new MyHandle();

    @Override
    protected AsyncReactActivity.ScriptType getScriptPathType() {
        // Constants.LOAD_FILE chooses between a bundle file on storage and the bundle packaged in
        // the APK assets.
        if (Constants.LOAD_FILE) {
            //加载bundle
            return AsyncReactActivity.ScriptType.FILE;
        } else {
            //加载bundle.js文件
            return AsyncReactActivity.ScriptType.ASSET;
        }
    }

    @Override
    public void onRefresh(String params) {
        // Passes the router params to JS unchanged, under the key params, in a getFromRouterParams
        // event.
        WritableMap wm = Arguments.createMap();
        wm.putString("params", params);
        RNUtils.sendEvent("getFromRouterParams", wm);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        super.initView();
        // Keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /*
        获取是否通过通知栏打开系统，打开页面
         */
        openWakeUpPage(getIntent());

        // Both receivers registered here are unregistered in onDestroy. The two must stay paired.
        regsisterBroadCast(getMsgBroadcast, "com.nortatec.msg.content");//监听消息的广播

        regsisterBroadCast(unZipAsyncTaskBroadcast, "com.nortatec.unZip.unZipAsyncTaskBroadcast");//解压更新包的广播

        // Runtime permission checks exist only from Android 6.0 (M). Earlier versions grant
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck();
        }

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.onEvent(BusinessActivity.this, "openApp");


        // Looks for OpenInstall wake-up data on the launch intent. Any result arrives in
        // wakeUpAdapter.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

        // android 6.0以后需要实时获取权限
//        判断是否有定位权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asks for coarse and fine location when coarse is missing. requestPermissions returns
            // at once, so getBestLocation below runs before the user has answered.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        getBestLocation();
        CommonUtils.getCommonUtils().killBackgroundProcesses("com.popalm.duizhuang", this);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Portrait is locked on every version except Android 8.0 (O).
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //获取RN布局
        content = ((FrameLayout) findViewById(android.R.id.content));
        //监听布局绘制完毕
        content.post(new Runnable() {
            @Override
            public void run() {
                mLayoutComplete = true;
                Log.e("123", "content 布局完成");
            }
        });
        //添加监听
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
        /*
            databus监听事件
         */
        DataBusManager.getInstance().register(this);

        /*
            通知应用已启动
         */
        MessageObserverAdapter.onAppStarted();
        // Tags statistics with the stored user id, or with an empty string when none is stored.
        StatisticsManager.setUid(DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.USER_ID, ""));

        StatisticsUtil.onLoad("startapp", "startpage", "");

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running activity is handled like a launch: the OpenInstall wake-up
        // and the ExtraAction are both read again.
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
        openWakeUpPage(intent);
        // From this point wakeUpAdapter sends its events to JS without the 4-second delay.
        backFromDesktop = true;
        Log.e("Business", "onNewIntent");
    }

    /*
    根据intent中的ExtraAction打开登录页或指定页面
     */
    private void openWakeUpPage(Intent intent) {
        // Nothing happens unless the intent carries a non-null ExtraAction. ACTION_LOGIN opens
        // login at once, ACTION_OPEN_PAGE with non-empty data is queued through openPage, and any
        // other action is ignored.
        if (intent != null && intent.hasExtra(Constants.INTENT_EXTRA_ACTION)) {
            ExtraAction extraAction = intent.getParcelableExtra(Constants.INTENT_EXTRA_ACTION);
            if (extraAction == null) {
                return;
            }
            if ("ACTION_LOGIN".equals(extraAction.getAction())) {
                openLoginPage();
            } else if ("ACTION_OPEN_PAGE".equals(extraAction.getAction()) && !TextUtils.isEmpty(extraAction.getData())) {
                String from = extraAction.getFrom();
                openPage(extraAction.getData(), from);
            }
        }
    }

    /**
     * Packs the data and its source into a Bundle and delivers it to MyHandle after 3 seconds.
     * MyHandle calls back here while the user is not logged in, so the request repeats every 3
     * seconds until login.
     */
    private void openPage(String extra_data, String from) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA", extra_data);
        bundle.putString(Constants.INTENT_FROM, from);
        msg.setData(bundle);
        msg.what = HAND_DELAY_ACTION_FROM_INTENT;
        mHandler.sendMessageDelayed(msg, 3 * 1000);
    }

    /**
     * Routes by source. FROM_PUSH goes to PushRouteDispatcher, FROM_AD uses extra_data as an
     * ARouter path, and any other source, null included, is parsed as WakeUpData JSON and sent to
     * JS as dData with navigate, params, url and title.
     */
    private void handOpenPage(String extra_data, String from) {
        Log.d("handleMessage ", String.format("handOpenPage from =%s extra_data=%s ", from, extra_data));
        if ("FROM_PUSH".equals(from)) {
            PushRouteDispatcher.dispatch(BusinessActivity.this, "", "", extra_data);
        } else if ("FROM_AD".equals(from)) {
            // The navigation callbacks only log whether a route arrived, was not found or was
            // interrupted.
            ARouterUtils.build(extra_data, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    Log.d(TAG, "ARouter 跳转成功:" + postcard);
                }

                @Override
                public void onLost(Postcard postcard) {
                    super.onLost(postcard);
                    Log.d(TAG, "ARouter  找不到路由 :" + postcard);
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                    super.onInterrupt(postcard);
                    Log.d(TAG, "ARouter onInterrupt:" + postcard);
                }
            });
        } else {
            WritableMap wm = Arguments.createMap();
            WakeUpData data = JSON.parseObject(extra_data, WakeUpData.class);
            wm.putString("navigate", data.getNavigate());
            wm.putString("params", data.getParams());
            wm.putString("url", data.getUrl());
            wm.putString("title", data.getTitle());
            RNUtils.sendEvent("dData", wm);
        }
    }

    /*
    注销账号，或在其他设备登录，打开登录页面
     */
    private void openLoginPage() {
        // Opens no screen itself. It sends JS an XMPPMessageListener event whose message JSON has
        // sessionType conflict.
        WritableMap wm = Arguments.createMap();
        com.norteren.dadedynasty.bean.Message message = new com.norteren.dadedynasty.bean.Message();
        message.setSessionType("conflict");
        wm.putString("message", JSON.toJSONString(message));
        RNUtils.sendEvent("XMPPMessageListener", wm);
    }

    private void permissionCheck() {
        // Starts as granted and becomes denied if at least one permission in the list is missing,
        // so one request covers every missing entry.
        int hasPermission = PermissionChecker.PERMISSION_GRANTED;
        for (String manifest : permissionManifest) {
            if (PermissionChecker.checkSelfPermission(this, manifest)
                    != PermissionChecker.PERMISSION_GRANTED) {
                hasPermission = PermissionChecker.PERMISSION_DENIED;
            } else {
                continue;
            }

        }

        if (hasPermission != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionManifest,
                    REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        Log.e("Business", "onResume");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        //通知RN暂停播放
        playOrStopAudioByIm(false);
    }

    /**
     * Sends playOrStopAudioPlay with the isPlay flag. onPause passes false so JS stops audio when
     * the activity leaves the foreground.
     */
    private void playOrStopAudioByIm(boolean isPlay) {
        WritableNativeMap wm = new WritableNativeMap();
        wm.putBoolean("isPlay", isPlay);
        RNUtils.sendEvent("playOrStopAudioPlay", wm);
    }


    /*
    获取消息的广播
     */
    public BroadcastReceiver getMsgBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The body, type and from extras are copied to JS as body, sessionType and from.
            String body = intent.getStringExtra("body");
            String type = intent.getStringExtra("type");
            String from = intent.getStringExtra("from");


            WritableMap wm = Arguments.createMap();
            wm.putString("sessionType", type);
            wm.putString("from", from);
            wm.putString("body", body);

            Log.e("msgBroadcast", "走了广播");

            // Only groupchat messages are de-duplicated, by comparing their id extra with
            // messageId. Other types are always forwarded.
            if (type.equals("groupchat")) {    //是群聊的再获取为群聊的id
                String id = intent.getStringExtra("id");
                if (id.equals(messageId)) {
                    return;
                } else {
                    messageId = id;
                }
            }
            RNUtils.sendEvent("msgBroadcast", wm);

            try {
                JSONObject body1 = new JSONObject(body);
                String type1 = body1.getString("type");
                type1.equals("doLike");
            } catch (JSONException e) {
            }
        }
    };

    /*
    更新js广播
     */
    public BroadcastReceiver unZipAsyncTaskBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Deletes the bundle directory first, so no file from the previous bundle is left
            // after extraction.
            ZipUtil.deleteDirWihtFile(new File(CommonUtils.getCommonUtils().getSDPath(BusinessActivity.this.getApplicationContext()) + "/nortatec/bundle"));

            // Two extraction tasks target the same bundle directory. This one is given only the
            // name android_src.zip, and the next one the /nortatec/android.zip path.
            // AsyncTask.execute runs tasks serially by default, so the second starts after the
            // first finishes.
            new UnZipAsyncTask(
                    BusinessActivity.this.getApplicationContext(),
                    "",
                    "android_src.zip",
                    CommonUtils.getCommonUtils().getSDPath(BusinessActivity.this.getApplicationContext()) + "/nortatec/bundle/",//解压路径
                    true,
                    new UnZipListener() {
                        @Override
                        public void UnZipSuccess() {
                            Log.e("isFirstRun", "解压成功");
                        }

                        @Override
                        public void UnZipFailure() {
                        }

                        @Override
                        public void UnZipProgress(int progress) {

                        }
                    })
                    .execute();
            new UnZipAsyncTask(
                    BusinessActivity.this.getApplicationContext(),
                    CommonUtils.getCommonUtils().getSDPath(BusinessActivity.this.getApplicationContext()) + "/nortatec/android.zip",//zip文件路径
                    "",
                    CommonUtils.getCommonUtils().getSDPath(BusinessActivity.this.getApplicationContext()) + "/nortatec/bundle",//解压路径
                    true,
                    new UnZipListener() {
                        @Override
                        public void UnZipSuccess() {
                            // curVersion from the broadcast is stored as version in the NortatecRn
                            // preferences only after the second extraction succeeds. A failure
                            // leaves the old version recorded. commit writes synchronously, so the
                            // log line below reads the new value.
                            String version = intent.getStringExtra("curVersion");
                            getSharedPreferences("NortatecRn", Context.MODE_PRIVATE).edit().putString("version", version).commit();
                            Log.e("update", getSharedPreferences("NortatecRn", Context.MODE_PRIVATE).getString("version", "ssss"));
                        }

                        @Override
                        public void UnZipFailure() {

                        }

                        @Override
                        public void UnZipProgress(int progress) {

                        }
                    })
                    .execute();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (wakeUpAdapter != null) {
            wakeUpAdapter = null;
        }

        Log.e(TAG, "App 即将被杀死");
        MobclickAgent.onKillProcess(this);
        // Unregisters what initView registered. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(getMsgBroadcast);
        unregisterReceiver(unZipAsyncTaskBroadcast);

        DataBusManager.getInstance().unRegister(this);

        // Ends the whole process after the cleanup above, taking every other component in this
        // process with it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /*
    获取位置信息
     */
    private void getBestLocation() {
        // Asks for low power, altitude, medium bearing accuracy and fine accuracy. LocationUtils
        // picks a provider's location from these criteria.
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);    //电量要求
        criteria.setAltitudeRequired(true);     //高度信息
        criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);  //设置较高精度
        Location bestLocation = LocationUtils.getBestLocation(this, criteria);
        Address address = LocationUtils.decoderLocation(this, bestLocation);

        if (address != null) {
            // The decoded address is only logged. Only the coordinates are kept.
            Log.d("Location", address.getCountryName() + address.getLocality());
        }

        //bestLocation为null时 用网络获取位置信息
        if (bestLocation == null) {
            bestLocation = LocationUtils.getNetWorkLocation(this);
        }
        // If both the criteria lookup and the network lookup return nothing, DeviceUtils keeps
        // whatever coordinates it held before.
        if (bestLocation != null) {
            DeviceUtils.latitude = bestLocation.getLatitude();
            DeviceUtils.longitude = bestLocation.getLongitude();
        }
    }

    /**
     * 监听到布局状态发生改变
     */
    @Override
    public void onGlobalLayout() {
        Log.e("123", "onGlobalLayout");
        // Fires on every layout pass of the content view. Passes before the post runnable in
        // initView has run are skipped.
        if (!mLayoutComplete) {
            //布局未绘制完成，不做处理
            return;
        }
        onNavigationBarStatusChanged();
    }

    /**
     * 当导航状态有变化时进行处理
     **/
    protected void onNavigationBarStatusChanged() {
        // Sends tabBarChange with hasChange 1 on every call. The event carries no detail of what
        // changed.
        WritableMap wm = Arguments.createMap();
        wm.putInt("hasChange", 1);
        RNUtils.sendEvent("tabBarChange", wm);
    }

    @Override
    public void onDataRemoved(String s) {

    }

    @Override
    public <T> void onDataChange(String key, T value) {
        // Each key below is tested in turn with no early return. A key that matches none of them
        // does nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Needs a SmallVideoModel that has statistics. Note that viewCount is filled from
        // getAttentionNum.
        if (key.equals("KEY_UPDATE_NUM") && value instanceof SmallVideoModel) {
            //短视频更新全屏播放页数据
            SmallVideoModel model = (SmallVideoModel) value;
            if (model.getStatisticsInfo() != null) {
                WritableMap map = new WritableNativeMap();
                map.putInt("videoId", model.getId());
                map.putInt("likeNum", model.getStatisticsInfo().getLikeNum());
                map.putBoolean("isCollect", model.isCollect());
                map.putInt("viewCount", model.getStatisticsInfo().getAttentionNum());
                map.putInt("shareCount", model.getStatisticsInfo().getShareNum());

                RNUtils.sendEvent("collectionStatusChanged", map);
            }
        }

        if (key.equals("KEY_LOADN_NEXT_PAGE")) {
            // requestNextPage carries no payload.
            RNUtils.sendEvent("requestNextPage", null);
        }

        if (key.equals(WXEntryActivity.WX_RESULT) && value instanceof Intent) {
            // A WeChat result Intent published on the data bus is handed to WeChatModule.
            WeChatModule.handleIntent((Intent) value);
        }

        if (key.equals("KEY_VIP_CLICK")) {
            // A VIP click key opens the VIP page through RNUtils.
            RNUtils.JumpVip(this);
        }
    }


    /**
     * Drops empty wake-up data. If the data's MD5 equals the saved one and the activity intent has
     * no data URI, it is also dropped. Otherwise JS gets dData with navigate set to scene and
     * params set to the raw data. Data that is not JSON instead sends an OpenInstall event with
     * pars.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            //获取渠道数据
            String channelCode = appData.getChannel();
//获取绑定数据
            String bindData = appData.getData();

            Log.e("OpenInstall", "getWakeUp : wakeupData = " + bindData);
            if (!TextUtils.isEmpty(bindData)) {
                try {
                    // Non-JSON data throws here and is handled by the catch branch below.
                    String scene = JSON.parseObject(bindData).getString("scene");
// 判断 bindData 是否是自己需要的

                    String shareMd5 = GetFileMD5.stringToMD5(bindData);
                    // The first wake-up only saves its hash and goes on. A later one with no data
                    // URI is dropped if its hash repeats and saved if new. One with a data URI
                    // goes on without saving.
                    final String useMd5 = SpUtil.getInstance().getString("shareMd5", "");
                    if (TextUtils.isEmpty(useMd5)) {
                        SpUtil.getInstance().saveString("shareMd5", shareMd5);
                    } else {
// 是一个新的分享md5
                        if (BusinessActivity.this.getIntent().getData() == null) {
// 未通过自己的app启动 判断分享内容是否是已经使用过了
                            if (useMd5.equals(shareMd5)) {
                                return;
                            }
//保存第一个分享信息的md5
                            SpUtil.getInstance().saveString("shareMd5", shareMd5);
                        }
                    } // end of if
// 通过自己的app启动 使用新的分享md5

                    final WritableMap map = Arguments.createMap();
                    map.putString("navigate", scene);
                    map.putString("params", bindData);

                    // On a cold start the event is sent after 4 seconds on a Timer thread. After
                    // onNewIntent it is sent at once.
                    if (!backFromDesktop) {
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                RNUtils.sendEvent("dData", map);
                                // Cancelling after the single run lets the Timer's background
                                // thread end.
                                timer.cancel();
                            }
                        }, 4000);
                    } else {
                        RNUtils.sendEvent("dData", map); // 从后台在发一次
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback event sends the raw data under pars, with no navigate, using
                    // the same delay rule as above.
                    final WritableMap map = Arguments.createMap();
                    map.putString("pars", bindData);
                    if (!backFromDesktop) {
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                RNUtils.sendEvent("OpenInstall", map);
                                timer.cancel();
                            }
                        }, 4000);
                    } else {
                        RNUtils.sendEvent("OpenInstall", map); // 从后台在发一次
                    }

                }


            }
        }
    };

    @Override
    protected String getScriptPath(String s) {
        // The script path is returned unchanged.
        return s;
    }

    /**
     * Runs delayed page opens. When logged in, it opens the page only if the last attempt was more
     * than 3 seconds ago, and it refreshes that time even when it skips. Requests at 0 s, 2 s and
     * 4 s open only the first. When not logged in, it re-queues the request through openPage.
     */
    private class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HAND_DELAY_ACTION_FROM_INTENT) {
                Bundle bundle = msg.getData();
                String extra_data = bundle.getString("EXTRA_DATA");
                String from = bundle.getString(Constants.INTENT_FROM);
                if (Constants.USER_LOGINED) {
                    if (System.currentTimeMillis() - lastAutoOpenPageTime > 3000) {
                        handOpenPage(extra_data, from);
                    }
                    lastAutoOpenPageTime = System.currentTimeMillis();
                } else {
                    openPage(extra_data, from);
                }
            }
        }
    }
}
