/*
 * Hosts the React Native main component and forwards native events to JavaScript through
 * RNUtils.sendEvent. onCreate registers two broadcast receivers and registers with DataBusManager.
 * It asks for phone-state and location permissions, stores the device location in DeviceUtils and
 * handles wake-up data from the launching intent; onNewIntent repeats the wake-up handling for
 * later intents. Page-open requests carried as an ExtraAction go through MyHandle with a 3 s delay
 * and are posted again until Constants.USER_LOGINED is true. OpenInstall wake-ups are deduplicated
 * by an MD5 kept in SpUtil. onDestroy unregisters what onCreate registered, then ends the process.
 */
package com.norteren.dadedynasty.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.fastjson.JSON;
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
import com.norteren.dadedynasty.base.BaseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a DataChangeListener the activity receives DataBusManager key changes between the register
 * call in onCreate and the unRegister call in onDestroy, and turns several of them into JS events.
 */
public class BuildActivity extends BaseActivity implements DataChangeListener {
    /**
     * Request code passed when asking for the permissions in permissionManifest.
     */
    private static int REQUEST_READ_PHONE_STATE = 0x01;
    private static final String[] permissionManifest = {
            Manifest.permission.READ_PHONE_STATE
    };
    private static final String TAG = "BuildActivity";
    /**
     * Stays false until onNewIntent runs; the wake-up adapter uses it to choose between sending
     * its event after 4 s or at once.
     */
    private boolean backFromDesktop = false;
    /**
     * Id of the last groupchat broadcast forwarded to JS; a broadcast carrying the same id is
     * dropped. It starts empty.
     */
    private String messageId = "";

    private static final int HAND_DELAY_ACTION_FROM_INTENT = 247;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread
     * creating the activity, the main thread, and handleMessage runs there.
     */
    private Handler mHandler = new MyHandle();

    /**
     * Time of the last delayed page-open message seen while logged in; it starts at 0, so the
     * first such message always passes the 3000 ms check.
     */
    private long lastAutoOpenPageTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * 注册广播接收从后台发送的消息
         */
        regsisterBroadCast(getMsgBroadcast, "com.nortatec.msg.content");

        // Both receivers are unregistered in onDestroy, so each registration here must stay paired
        // with an unregisterReceiver call there.
        regsisterBroadCast(unZipAsyncTaskBroadcast, "com.nortatec.unZip.unZipAsyncTaskBroadcast");
        // Runtime permission requests exist only from API 23 (M) on; below that the manifest grant
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck();
        }

        //改为手动模式 手动调用页面统计函数，手动页面时长计算。
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        /**
         * 统计app打开次数
         */
        MobclickAgent.onEvent(this, "openApp");

        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

        // requestPermissions returns at once, so getBestLocation below runs before the user has
        // answered the location prompt.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
        getBestLocation();
        CommonUtils.getCommonUtils().killBackgroundProcesses("com.popalm.duizhuang", this);
        // Must stay paired with unRegister in onDestroy so the data bus stops calling onDataChange
        // on a destroyed activity.
        DataBusManager.getInstance().register(this);

        Log.d("PushMessageReceiver", "onCreate");
        openWakeUpPage(getIntent());

        MessageObserverAdapter.onAppStarted();

        // Uses an empty uid when no USER_ID is stored on the data bus.
        StatisticsManager.setUid(DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.USER_ID, ""));
        StatisticsUtil.onLoad("startapp", "startpage", "");
    }

    /**
     * Only an intent carrying an ExtraAction is handled: ACTION_LOGIN opens the login flow at
     * once, ACTION_OPEN_PAGE with non-empty data is queued through openPage, and any other action,
     * a null ExtraAction or a null intent does nothing.
     */
    private void openWakeUpPage(Intent intent) {
        if (intent != null && intent.hasExtra(Constants.INTENT_EXTRA_ACTION)) {
            ExtraAction mExtraAction = intent.getParcelableExtra(Constants.INTENT_EXTRA_ACTION);
            if (mExtraAction == null) {
                return;
            }
            if ("ACTION_LOGIN".equals(mExtraAction.getAction())) {
                openLoginPage();
            } else if ("ACTION_OPEN_PAGE".equals(mExtraAction.getAction())
                    && !TextUtils.isEmpty(mExtraAction.getData())) {
                String from = mExtraAction.getFrom();
                openPage(mExtraAction.getData(), from);
            }
        }
    }

    /**
     * Packs data and source into the message Bundle and posts it 3000 ms later; MyHandle calls
     * this again while the user is not logged in, so the request is retried every 3 s until login.
     */
    private void openPage(String data, String from) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA", data);
        bundle.putString(Constants.INTENT_FROM, from);
        message.setData(bundle);
        message.what = HAND_DELAY_ACTION_FROM_INTENT;
        mHandler.sendMessageDelayed(message, 3000);
    }

    /**
     * Routes on the source: FROM_PUSH passes data to PushRouteDispatcher, FROM_AD treats data as
     * an ARouter path whose outcome is only logged, and anything else parses data as WakeUpData
     * JSON and sends its navigate, params, url and title fields as a "dData" event.
     */
    private void handOpenPage(String data, String from) {
        Log.d("handleMessage ", String.format("handOpenPage from =%s extra_data=%s ", from, data));
        if ("FROM_PUSH".equals(from)) {
            PushRouteDispatcher.dispatch(this, "", "", data);
        } else if ("FROM_AD".equals(from)) {
            ARouterUtils.build(data, new NavCallback() {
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
            WritableMap params = Arguments.createMap();
            WakeUpData wakeUpData = JSON.parseObject(data, WakeUpData.class);

            params.putString("navigate", wakeUpData.getNavigate());
            params.putString("params", wakeUpData.getParams());
            params.putString("url", wakeUpData.getUrl());
            params.putString("title", wakeUpData.getTitle());

            RNUtils.sendEvent("dData", params);
        }
    }

    /**
     * Sends a bean Message with sessionType "conflict", serialized to JSON under "message", on the
     * XMPPMessageListener channel.
     */
    private void openLoginPage() {
        WritableMap map = Arguments.createMap();
        com.norteren.dadedynasty.bean.Message message = new com.norteren.dadedynasty.bean.Message();
        message.setSessionType("conflict");
        map.putString("message", JSON.toJSONString(message));
        RNUtils.sendEvent("XMPPMessageListener", map);
    }

    /**
     * Marks the activity as brought back, so later OpenInstall wake-ups are sent to JS without the
     * 4 s delay, then handles any ExtraAction in the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
        backFromDesktop = true;
        Log.d("PushMessageReceiver", "onNewIntent: " + intent);
        openWakeUpPage(intent);
    }

    @Override
    protected String getMainComponentName() {
        return "NortatecRn";
    }

    //权限检查
    private void permissionCheck() {
        // pass becomes false if any entry is not granted; all entries are then requested together
        // under one request code.
        boolean pass = true;
        for (String permissionItem : permissionManifest) {
            if (PermissionChecker.checkSelfPermission(this, permissionItem) != PackageManager.PERMISSION_GRANTED) {
                pass = false;
            }
        }
        if (!pass) {
            ActivityCompat.requestPermissions(this, permissionManifest, REQUEST_READ_PHONE_STATE);
        }
    }

    @Override
    protected void onResume() {
        // Forces portrait on every resume, calling setRequestedOrientation only when the
        // orientation is not already portrait.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Umeng page tracking; paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);

        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        // Tells JS to stop audio whenever the activity pauses; within this class the helper is
        // only called with false.
        playOrStopAudioByIm(false);

    }

    private void playOrStopAudioByIm(boolean isOpen) {
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putBoolean("isPlay", isOpen);
        RNUtils.sendEvent("playOrStopAudioPlay", writableNativeMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakeUpAdapter = null;
        MobclickAgent.onKillProcess(this);
        /**
         * 解注册广播
         */
        unregisterReceiver(getMsgBroadcast);
        unregisterReceiver(unZipAsyncTaskBroadcast);
        DataBusManager.getInstance().unRegister(this);
        // Ends the whole app process after cleanup, so destroying this activity also stops every
        // other component running in the process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Tries a criteria-based location first and falls back to the network location; if both return
     * null, DeviceUtils.latitude and longitude keep their earlier values.
     */
    private void getBestLocation() {
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(true);//海拔信息
        criteria.setBearingAccuracy(Criteria.ACCURACY_COARSE);//方位精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        Location location = LocationUtils.getBestLocation(this, criteria);
        // The address is decoded before the fallback and is only logged, so it reflects the
        // criteria-based location alone.
        Address address = LocationUtils.decoderLocation(this, location);

        if (address != null) {
            Log.d("Location", address.getCountryName() + address.getLocality());
        }
        if (location == null) {
            location = LocationUtils.getNetWorkLocation(this);
        }
        if (location != null) {
            DeviceUtils.latitude = location.getLatitude();
            DeviceUtils.longitude = location.getLongitude();

        }
    }


    @Override
    public void onDataRemoved(String key) {

    }

    /**
     * Each key is checked on its own and key is dereferenced, so callers must pass a non-null key;
     * data must also have the expected type for the Intent and SmallVideoModel branches to run.
     */
    @Override
    public <T> void onDataChange(String key, T data) {
        if (key.equals("KEY_UPDATE_NUM") && data instanceof SmallVideoModel) {
            SmallVideoModel new_smallVideo = ((SmallVideoModel) data);
            // The event is sent only when statistics are present; the JS viewCount field is filled
            // from the attention count.
            if (new_smallVideo.getStatisticsInfo() != null) {
                WritableMap params = new WritableNativeMap();
                params.putInt("videoId", new_smallVideo.getId());
                params.putInt("likeNum", new_smallVideo.getStatisticsInfo().getLikeNum());
                params.putBoolean("isCollect", new_smallVideo.isCollect());
                params.putInt("viewCount", new_smallVideo.getStatisticsInfo().getAttentionNum());
                params.putInt("shareCount", new_smallVideo.getStatisticsInfo().getShareNum());
                RNUtils.sendEvent("collectionStatusChanged", params);
            }
        }
        if (key.equals("KEY_LOADN_NEXT_PAGE")) {
            // Sends the event with no payload map.
            RNUtils.sendEvent("requestNextPage", null);

        }
        if (key.equals(WXEntryActivity.WX_RESULT) && data instanceof Intent) {
            WeChatModule.handleIntent((Intent) data);

        }
        if (key.equals("KEY_VIP_CLICK")) {
            RNUtils.JumpVip(BuildActivity.this);

        }
    }

    /**
     * 消息广播
     */
    public BroadcastReceiver getMsgBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // sessionType is dereferenced below, so a broadcast must carry a "type" extra, and a
            // groupchat one must also carry an "id" extra.
            String body = intent.getStringExtra("body");
            String sessionType = intent.getStringExtra("type");
            String from = intent.getStringExtra("from");

            WritableMap params = Arguments.createMap();
            params.putString("sessionType", sessionType);
            params.putString("from", from);
            params.putString("body", body);
            Log.e("msgBroadcast", "走了广播");
            // Only the latest id is kept: groupchat ids a, a, b, a forward a, b, a, dropping just
            // the second a.
            if (sessionType.equals("groupchat")) {
                String id = intent.getStringExtra("id");
                if (id.equals(messageId)) {
                    return;
                }
                messageId = id;
            }
            RNUtils.sendEvent("msgBroadcast", params);
            // Parses body as JSON after the event is already sent; a JSONException is swallowed,
            // so a non-JSON body does not stop the JS event.
            try {

                JSONObject jsonwithbody = new JSONObject(body);
                String type = jsonwithbody.getString("type");
                if (type.equals("doLike")) {

                }

            } catch (JSONException e) {
            }


        }
    };
    /**
     * 解压Zip包广播
     */
    public BroadcastReceiver unZipAsyncTaskBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The bundle directory is deleted synchronously before either task is built, so both
            // extractions write into an emptied directory.
            File file = new File(CommonUtils.getCommonUtils().getSDPath(BuildActivity.this.getApplicationContext()) + "/nortatec/bundle");
            ZipUtil.deleteDirWihtFile(file);
            new UnZipAsyncTask(BuildActivity.this.getApplicationContext()
                    , "", "android_src.zip",
                    CommonUtils.getCommonUtils().getSDPath(BuildActivity.this.getApplicationContext()) + "/nortatec/bundle/",
                    true, new UnZipListener() {
                @Override
                public void UnZipSuccess() {
                    Log.e("isFirstRun", "解压成功");
                }

                @Override
                public void UnZipProgress(int currentProgress) {
                }

                @Override
                public void UnZipFailure() {
                }
            }).execute();

            // Extracts android.zip from the SD path into the same bundle directory as the first
            // task.
            new UnZipAsyncTask(BuildActivity.this.getApplicationContext()
                    , CommonUtils.getCommonUtils().getSDPath(BuildActivity.this.getApplicationContext()) + "/nortatec/android.zip",
                    "",
                    CommonUtils.getCommonUtils().getSDPath(BuildActivity.this.getApplicationContext()) + "/nortatec/bundle",
                    true, new UnZipListener() {
                @Override
                public void UnZipSuccess() {
                    // The version from the broadcast's curVersion extra is stored only on success,
                    // so a failed extraction keeps the previous value; commit writes
                    // synchronously.
                    String curVersion = intent.getStringExtra("curVersion");
                    SharedPreferences spRef = BuildActivity.this.getSharedPreferences("NortatecRn", MODE_PRIVATE);
                    spRef.edit().putString("version", curVersion).commit();
                    Log.e("update", spRef.getString("version", "ssss"));
                }

                @Override
                public void UnZipProgress(int currentProgress) {
                }

                @Override
                public void UnZipFailure() {
                }
            }).execute();
        }
    };

    /**
     * Ignores wake-ups with empty data; otherwise sends the scene and raw data to JS, or the raw
     * data alone when parsing fails.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {

            //获取渠道数据
            String channel = appData.getChannel();
            //获取业务数据
            String jsbody = appData.getData();
            Log.e("OpenInstall", "getWakeUp : wakeupData = " + "后台唤醒");

            if (!TextUtils.isEmpty(jsbody)) {

                try {


                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsbody);
                    final String scene = jsonObject.getString("scene");
                    // The MD5 of the raw payload identifies it: if none is stored it is saved; if
                    // the current intent has no data URI, a matching hash returns early and a
                    // different one is saved; with a data URI the event is sent and the stored
                    // hash stays as it was.
                    final String appData_MD5 = GetFileMD5.stringToMD5(jsbody);
                    String access = SpUtil.getInstance().getString("shareMd5", "");


                    if (TextUtils.isEmpty(access)) {
                        SpUtil.getInstance().saveString("shareMd5", appData_MD5);
                    } else {
                        if (getIntent().getData() == null) {
                            if (!access.equals(appData_MD5)) {
                                SpUtil.getInstance().saveString("shareMd5", appData_MD5);
                            } else {

                                return;
                            }
                        }
                    }
                    final WritableMap params = Arguments.createMap();
                    params.putString("navigate", scene);
                    params.putString("params", jsbody);
                    // On a cold start the event is sent 4000 ms later from the Timer's own thread;
                    // cancel after the single run ends that thread.
                    if (!backFromDesktop) {
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                RNUtils.sendEvent("dData", params);
                                timer.cancel();

                            }
                        }, 4000);
                    } else
                        RNUtils.sendEvent("dData", params);
                } catch (Exception e) {
                    e.printStackTrace();
                    final WritableMap params = Arguments.createMap();
                    params.putString("pars", jsbody);
                    if (!backFromDesktop) {
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                RNUtils.sendEvent("OpenInstall", params);
                                timer.cancel();

                            }
                        }, 4000);
                    } else
                        RNUtils.sendEvent("OpenInstall", params);
                }
            }
        }
    };

    // 延迟处理从 Intent 传入的页面跳转
    private class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with the page-open code are handled; any other message is ignored.
            if (msg.what == HAND_DELAY_ACTION_FROM_INTENT) {
                Bundle data = msg.getData();
                String extraData = data.getString("EXTRA_DATA");
                String from = data.getString(Constants.INTENT_FROM);
                Log.d("handleMessage ", "HAND_DELAY_ACTION_FROM_INTENT USER_LOGINED=" + Constants.USER_LOGINED);

                // Logged in: runs the page-open only if more than 3000 ms passed since the
                // previous message, and records the time even when skipping. Messages at 0, 2000
                // and 4000 ms therefore run only the first, because each gap is measured from the
                // message before it.
                if (Constants.USER_LOGINED) {
                    long timeDiff =
                            System.currentTimeMillis() - lastAutoOpenPageTime;
                    if (timeDiff > 3000) {//防止多次调用
                        handOpenPage(extraData, from);
                    }
                    lastAutoOpenPageTime = System.currentTimeMillis();
                } else {
                    // Not logged in: posts the same request again after another 3 s.
                    openPage(extraData, from);
                }
            }

        }
    }
}
