/*
 * Collects tracking events and posts each one as JSON to the statistics endpoint. init fills one
 * static Access record with the platform code, the app version, the protocol version and OS
 * details. setAppVersion, setDeviceId and setUid later change that same record. init must run
 * first, because report drops every event while the platform code is empty. The onLoad, onBack,
 * onClick, onShowDialog and onScroll calls all pass through report. report builds a LogModel with
 * the SessionGenerator session, the previous page name and the shared Access stamped with the
 * current time, then hands it to doStatistics for an asynchronous upload.
 */
package com.nortatec.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.utils.EncryptUtil;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.statistics.api.StatisticsServices;
import com.nortatec.statistics.model.LogModel;
import com.nortatec.statistics.session.SessionGenerator;
import com.nortatec.statistics.util.Constant;
import com.nortatec.statistics.util.Utils;

import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <p>埋点上传统计类</p>
 */
public class StatisticsManager {

    // 埋点协议版本
    private static final String PROTOCAL_VERSION = "v3.0.2";

    /**
     * Empty until init or setAppVersion sets it; it is copied into mAccess as ver.
     */
    private static String APP_VERSION = "";   // app版本
    private static String mAppCodeName = "";  // 平台代号
    /**
     * Page name from the last report that got as far as doStatistics; it is sent as lpn so
     * consecutive pages are linked.
     */
    private static String mLastPage = ""; //上一个页面
    private static String mUid = "";
    /**
     * One Access instance is shared by every LogModel, and each report overwrites its time.
     * doStatistics serializes the model before report returns, so each upload carries the time set
     * for it.
     */
    private static LogModel.Access mAccess = new LogModel.Access();

    /**
     * 初始化统计管理器
     * @param context 上下文
     * @param appCodeName 平台代号
     */
    public static void init(Context context, String appCodeName) {
        // A null context leaves mAppCodeName empty, so every later report is dropped until init
        // succeeds.
        if (context == null) {
            Log.e(Constant.TAG, "StatisticsManager.init -> context is null");
            return;
        }

        String deviceModel = Utils.getDeviceModel(); //获取手机型号
        String deviceVendor = Utils.getDeviceVendor(); //获取手机厂商
        String deviceRelease = Utils.getDeviceRelease(); //获取手机Android 版本

        // Example: Android 11 on a phone whose vendor is "Acme" and whose model is "X1" gives os =
        // {system: "Android 11", model: "Acme X1"}.
        JSONObject os = new JSONObject();
        os.put("system", "Android " + deviceRelease);
        os.put("model", deviceVendor + " " + deviceModel);

        APP_VERSION = DeviceInfoUtils.getAppVerName(context);//获取app的版本名
        mAppCodeName = appCodeName;

        mAccess.setPf(mAppCodeName);
        mAccess.setVer(APP_VERSION);
        mAccess.setPver(PROTOCAL_VERSION);
        mAccess.setOs(os);
        // Clears the uid in the record, so calling init after setUid sends events without the user
        // until setUid runs again.
        mAccess.setUid("");
    }

    /**
     * 设置App版本
     *
     * @param appVersion
     */
    public static void setAppVersion(String appVersion) {
        Log.d(Constant.TAG, "setAppVersion -> " + appVersion);
        // Only null is ignored; an empty string replaces the version.
        if (appVersion == null) {
            return;
        }

        StatisticsManager.APP_VERSION = appVersion;
        mAccess.setVer(APP_VERSION);
    }

    /**
     * 设置设备ID
     *
     * @param deviceId
     */
    public static void setDeviceId(String deviceId) {
        // Puts deviceId inside the os object that init created, so it is serialized within os
        // rather than at the top level.
        mAccess.getOs().put("deviceId", deviceId);
    }

    /**
     * 设置用户的UID
     * @param userId
     */
    public static void setUid(String userId) {
        Log.d(Constant.TAG, "setUid -> " + userId);
        // Null keeps the previous uid. Any other value, even an empty one, goes through
        // EncryptUtil.encodeBase64AES with the fixed key and IV, so the payload carries the
        // encoded value and not the raw id.
        if (userId == null) {
            return;
        }
        // 加密UID
        mUid = EncryptUtil.encodeBase64AES(userId, "AES_KEY_16_BYTES","AES_IV_16_BYTES_" );
        mAccess.setUid(mUid);
    }

    /**
     * SessionGenerator regenerates the id only when the current one was created more than
     * Constant.MAX_SESSION_AGE (one hour) ago; otherwise this does nothing.
     */
    public static void updateSession() {
        SessionGenerator.updateSession();
    }

    /**
     * Page events carry no event name or event params; the empty ep becomes {} in report.
     */
    public static void onLoad(String mn, String pn, String pp) {
        report(mn, pn, pp, "", "", EventType.LOAD);
    }

    public static void onBack(String mn, String pn, String pp) {
        report(mn, pn, pp, "", "", EventType.BACK);
    }

    public static void onClick(String mn, String pn, String pp, String en, String ep) {
        report(mn, pn, pp, en, ep, EventType.CLICK);
    }

    public static void onShowDialog(String mn, String pn, String pp, String en, String ep) {
        report(mn, pn, pp, en, ep, EventType.POPUP);
    }

    public static void onScroll(String mn, String pn, String pp, String en, String ep) {
        report(mn, pn, pp, en, ep, EventType.SCROLL);
    }

    /**
     * Turns the enum into its lowercase wire value, for example CLICK into "click".
     */
    private static void report(String mn, String pn, String pp, String en, String ep, EventType eventType) {
        report(mn, pn, pp, en, ep, eventType.toString());
    }

    /**
     * 对外公布的使用埋点统计的方法,外部直接调用这个方法就可以使用埋点功能
     * @param mn --> 模块名
     * @param pn --> 页面名
     * @param pp --> 页面参数
     * @param en --> 事件名
     * @param ep --> 事件参数
     * @param eventType --> 事件类型
     */
    public static void report(String mn, String pn, String pp, String en, String ep, String eventType) {
        Log.d(Constant.TAG,"mn = "+mn+" ,pn = "+pn+", pp = "+pp+", en = "+en+", ep = "+ep+ ", et = "+eventType + ", lastPage = " + mLastPage);

        // An empty platform code means init has not completed, so the event is logged and
        // discarded rather than sent without pf.
        if (TextUtils.isEmpty(mAppCodeName)) {
            Log.e(Constant.TAG, "平台代号为空，请检查是否调用了init(Context context, String appCodeName)这个方法");
            return;
        }

        // Empty or null params default to an empty JSON object, so pp and ep are parsed as
        // objects. Non-empty text that is not valid JSON makes parseObject throw; the catch below
        // then drops the event.
        if (TextUtils.isEmpty(ep)) {
            ep = "{}";
        }
        if (TextUtils.isEmpty(pp)) {
            pp = "{}";
        }

        // Any exception here discards the event and leaves mLastPage unchanged.
        try {
            String session = SessionGenerator.getSession();
            Long timestamp = System.currentTimeMillis();
            LogModel logModel = new LogModel();
            logModel.setSession(session);
            logModel.setMn(mn);
            logModel.setLpn(mLastPage);
            logModel.setPn(pn);
            logModel.setPp(JSON.parseObject(pp));
            logModel.setEn(en);
            logModel.setEp(JSON.parseObject(ep));
            logModel.setEt(eventType);

            // The time is stamped when the event is reported, not when the upload completes.
            mAccess.setTime(timestamp);
            logModel.setAccess(mAccess);

            doStatistics(logModel);

            // Set only after doStatistics returns, so an event that threw keeps the old last page.
            mLastPage = pn; // 记录上一个页面

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the model synchronously, then posts it through the Retrofit service on the io
     * scheduler. The returned subscription is dropped, which is why the CheckResult lint is
     * suppressed. Success and failure are only logged, and the event is not retried.
     */
    @SuppressLint("CheckResult")
    private static void doStatistics(LogModel logModel) {
        // 上传统计
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONUtils.toJSONString(logModel));
        HttpManager.getInstance().build().create(StatisticsServices.class)
                .statistics(body)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseModel response) -> {
                            L.d(Constant.TAG, "Do statistics success");
                        },
                        throwable -> {
                            L.d(Constant.TAG, "Do statistics failed");
                        },
                        () -> {
                        });
    }

    /**
     * The lowercase strings are the values sent as et; toString returns them, so the private
     * report overload can pass eventType.toString().
     */
    private enum EventType {
        LOAD("load"), BACK("back"), CLICK("click"), POPUP("popup"), SCROLL("scroll");

        private String actionType;

        private EventType(String actionType) {
            this.actionType = actionType;
        }

        @Override
        public String toString() {
            return actionType;
        }
    }
}
