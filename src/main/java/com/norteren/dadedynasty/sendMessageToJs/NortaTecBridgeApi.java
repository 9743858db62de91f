/*
 * Main React Native bridge module that gives JS access to native helpers and reports results
 * through a Promise or Callback where a reply is needed. Most work is handed to shared managers:
 * EnvManager for environments, AppActivityManager for the activity stack, DataBusManager for
 * stored user data and RouterUtil for deep links. Methods that start an activity or finish a page
 * first check that a current activity exists and is not finishing. Routing and intents use the
 * application context kept at construction.
 */
package com.norteren.dadedynasty.sendMessageToJs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;
import com.nortatec.statistics.StatisticsManager;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;
import com.norteren.dadedynasty.retrofitdownload.EnvManager;
import com.norteren.dadedynasty.ui.activity.BuildActivity;
import com.norteren.dadedynasty.ui.activity.BusinessActivity;
import com.norteren.dadedynasty.ui.activity.RNEntryActivity;
import com.norteren.dadedynasty.utils.CommonUtils;
import com.norteren.dadedynasty.utils.FileUtils;
import com.norteren.dadedynasty.utils.router.RouterUtil;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Bridge module registered as "NortaTecBridgeApi". mContext is the React application context, not an
 * activity.
 */
public class NortaTecBridgeApi extends ReactContextBaseJavaModule {
    private final String TAG = NortaTecBridgeApi.class.getSimpleName();

    /**
     * Set once in the constructor. Because it is not an activity, intents started from it need
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;

    public NortaTecBridgeApi(ReactApplicationContext context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 汉字转拼音
     *
     * @param chineseStrArray 传入的汉字转数组
     * @param withTone        ：汉字转拼音是否带声调, true 为带声调
     * @param promise
     */
    @ReactMethod
    public void chineseToPinyin(ReadableArray chineseStrArray, boolean withTone, Promise promise) {

        // A null array rejects the promise. Otherwise elements are converted in order, so each
        // result entry lines up with the input at the same index.
        if (chineseStrArray == null) {
            promise.reject("E_CHINESE_TO_PINYIN_ERROR", "汉字转拼音失败，请检查传入参数");
            return;
        }

        WritableArray result = new WritableNativeArray();
        for (int i = 0; i < chineseStrArray.size(); i++) {
            String chineseStr = chineseStrArray.getString(i);
            String pinyin = CommonUtils.chineseToPingyin(chineseStr, withTone);
            result.pushString(pinyin);
        }
        promise.resolve(result);
    }

    @ReactMethod
    public void switchCurEnv(String envStr) {
        // An empty name or the already-active environment is ignored, so the app process is not
        // killed needlessly.
        if (TextUtils.isEmpty(envStr) || EnvManager.getInstance().isCurEnv(envStr)) {
            // environment is empty or already current
            return;
        }

        // On subscribe, the map step shows a toast and switches the environment. After a 600 ms
        // delay the app process is killed.
        Flowable.just(envStr)
                .map(newENv -> {
                    Toast.makeText(getCurrentActivity(), "环境切换中...", Toast.LENGTH_SHORT).show();
                    EnvManager.getInstance().changeEnv(newENv);
                    return newENv;
                })
                .delay(600, TimeUnit.MILLISECONDS)
                .doOnNext(s -> AppActivityManager.getInstance().killAppProcess())
                .subscribe();
    }

    @ReactMethod
    public void fileExistWithPaths(ReadableArray pathsArrays, Callback callback) {
        WritableArray result = new WritableNativeArray();

        ArrayList<String> paths = (ArrayList) pathsArrays.toArrayList();
        for (String filePath : paths) {
            String localPath = filePath;
            if (!TextUtils.isEmpty(filePath) && filePath.startsWith("file:///")) {
                localPath = filePath.replace("file:///", "");
            }

            boolean fileExists = FileUtils.fileAtPathExists(localPath);
            if (fileExists) {
                result.pushString(filePath);
            } else {
                result.pushString("");
            }
        }
        callback.invoke(result);
    }

    /**
     * deepLink
     *
     * @param deepLinkUrl
     */
    @ReactMethod
    public void nativeRouter(String deepLinkUrl) {
        // Passes no extras; nativeRouterWithExtra forwards the JS map instead.
        if (mContext != null) {
            RouterUtil.route2NativePage(mContext, deepLinkUrl, null);
        }
    }

    @ReactMethod
    public void nativeRouterWithExtra(String deepLinkUrl, ReadableMap params) {
        if (mContext != null) {
            RouterUtil.route2NativePage(mContext, deepLinkUrl, params);
        }
    }

    @ReactMethod
    public void popToTop() {
        // With developer support on, the stack is popped back to BuildActivity; otherwise it is
        // popped to BusinessActivity.
        if (RNUtils.getUseDeveloperSupport()) {
            AppActivityManager.getInstance().popToTopActivity(BuildActivity.class);
        } else {
            AppActivityManager.getInstance().popToTopActivity(BusinessActivity.class);
        }
    }

    /**
     * action
     *
     * @param action
     */
    @ReactMethod
    public void nativeRouterAction(String action) {
        if (TextUtils.isEmpty(action)) return;
        // The intent is started only while a live activity is present. A failure such as no
        // matching activity is caught and printed and does not reach JS.
        if (isSafeContext()) {
            try {
                Intent intent = new Intent(action);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void finishCurrentPage() {
        Log.d(TAG, "finishCurrentPage()");
        // Only an RNEntryActivity on top is finished, so calls made while other screens are in
        // front are ignored.
        if (isSafeContext() && getCurrentActivity().getClass().equals(RNEntryActivity.class)) {
            getCurrentActivity().finish();
        }
    }

    @ReactMethod
    public void getData(String type, com.facebook.react.bridge.Promise promise) {
        WritableMap result = null;
        // Empty or unknown types reject the promise; only "userInfo" and "appConfig" resolve.
        if (TextUtils.isEmpty(type)) {
            promise.reject("Can't getData(" + type + ")", "getData() type: " + type + " is invalidate");
            return;
        }
        switch (type) {
            case "userInfo":
                result = RNUtils.constructUserInfo();
                break;
            case "appConfig":
                result = RNUtils.constructAppConfig();
                break;
            default:
                L.e(TAG, TAG + " -> getData() type: " + type + " is invalidate");
                promise.reject("Can't getData(" + type + ")", "getData() type: " + type + " is invalidate");
                return;
        }
        promise.resolve(result);
    }

    @ReactMethod
    public void sendData(String dataKey, ReadableMap map) {
        if (TextUtils.isEmpty(dataKey)) return;
        switch (dataKey) {
            case "smallVideoData":
                // Only the "info" entry of the map is kept, serialized to JSON.
                String nextPageData = JSONUtils.toJSONString(map.toHashMap().get("info"));
                DataBusManager.getInstance().setData("KEY_NEXT_PAGE_DATA", nextPageData, false);
                break;
            case "userInfo":
                RNUtils.saveUserInfo(map);
                break;
            case "userVipStatus":
                // Both VIP keys read an int "vipStatus", and getInt throws if the map lacks it.
                DataBusManager.getInstance().setData(PrefKeys.UserInfo.USER_VIP_STATUS, map.getInt("vipStatus"), true);
                break;
            case "userVipInfo":
                DataBusManager.getInstance().setData(PrefKeys.UserInfo.USER_VIP_STATUS, map.getInt("vipStatus"), true);
                // "vipInfo" is optional; without it only the status is updated.
                if (map.hasKey("vipInfo")) {
                    String vipInfo = JSONUtils.toJSONString(map.toHashMap().get("vipInfo"));
                    DataBusManager.getInstance().setData(PrefKeys.UserInfo.USER_VIP_INFO, vipInfo, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when a current activity exists and is not finishing.
     */
    private boolean isSafeContext() {
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
            return false;
        }
        return true;
    }


    @ReactMethod
    public void saveVipUrl(String url) {
        DataBusManager.getInstance().setData("key_user_vip_url", url, true);
    }

    @ReactMethod
    public void saveUrl(String key, String url) {
        // JS chooses the key, so any entry in the store can be written here.
        DataBusManager.getInstance().setData(key, url, true);
    }

    @ReactMethod
    public void updateSession(){
        StatisticsManager.updateSession();
    }

    @Override
    public String getName() {
        return "NortaTecBridgeApi";
    }
}
