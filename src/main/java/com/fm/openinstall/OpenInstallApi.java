/*
 * Facade that forwards install, wake-up, effect-point and APK-copy requests to singleton helpers,
 * wrapping caller listeners in callback objects that also receive this instance. The constructor
 * must run first, because it initialises the shared OpenInstallRequester with the app key and
 * context. Both wake-up entry points go through handleWakeUp, which notifies WakeUpStateManager
 * before decoding. That manager's pending flag is also the fallback answer of shouldDecodeWakeUp.
 * A first-launch flag lives in preferences under one key, read and written by a pair of methods.
 */
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fm.openinstall.core.WakeUpStateManager;
import com.fm.openinstall.core.OpenInstallRequester;
import com.fm.openinstall.update.UpdateApkTask;
import com.fm.openinstall.util.HostChecker;
import com.fm.openinstall.util.IntentKeys;
import com.fm.openinstall.util.OpenInstallLogger;
import com.fm.openinstall.util.PrefsUtil;
import com.fm.openinstall.stats.EffectPointStore;
import com.fm.openinstall.config.WakeUpConfig;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.listener.GetUpdateApkListener;
import com.fm.openinstall.model.AppData;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK功能API接口
 */
public class OpenInstallApi {
    /**
     * Kept for the later singleton lookups, preference access and file paths, so every call after
     * construction depends on it.
     */
    private Context context;

    public OpenInstallApi(Context context, String appKey){
        this.context = context;
        OpenInstallRequester.getInstance().init(appKey, context);
    }

    /**
     * 解析返回的json数据，"c"为渠道，"d"为数据
     */
    AppData parseAppData(String json) throws JSONException {
        // Null or empty input yields null rather than an AppData, and malformed JSON throws
        // JSONException.
        if (TextUtils.isEmpty(json)){
            return null;
        }
        AppData appData = new AppData();
        JSONObject object = new JSONObject(json);
        if (object.has("c")){
            appData.setChannel(object.optString("c"));
        }
        // A JSON null under "d" is skipped, so {"c":"ch1","d":null} gives channel "ch1" with data
        // left unset.
        if (object.has("d") && !object.isNull("d")){
            appData.setData(object.optString("d"));
        }
        return appData;
    }

    /**
     * 获取安装参数
     */
    public void requestInstall(){
        OpenInstallRequester.getInstance().getInstall(new InstallCallback(this));
    }

    /**
     * 获取唤醒参数(使用传递过来的uri)
     */
    public void decodeWakeUpFromIntent(Intent intent, AppWakeUpListener listener){
        Uri uri = intent.getData();
        if (OpenInstallLogger.enabled){
            OpenInstallLogger.debug("decodeWakeUp");
        }
        handleWakeUp(uri, null, listener);
    }


    /**
     * 提交唤醒Uri
     */
    public void reportWakeUp(Uri data){
        // A null Uri is reported as a null string rather than skipped.
        String uri = data == null ? null : data.toString();
        OpenInstallRequester.getInstance().reportWakeUp(uri, new WakeUpCallback(this));
    }


    /**
     * 获取安装参数，给定超时时间
     * @param listener      安装参数回调
     * @param timeoutMillis 给定的超时时间
     */
    public void getInstallWithTimeout(final AppInstallListener listener, long timeoutMillis){
        // The listener is wrapped together with this instance, and the timeout is passed to the
        // requester unchanged.
        OpenInstallRequester.getInstance().getInstallWithTimeout(new InstallDelayCallback(this, listener), timeoutMillis);
    }

    public void decodeWakeUpFromYyb(AppWakeUpListener listener){
        if (OpenInstallLogger.enabled){
            OpenInstallLogger.debug("decodeWakeUpYYB");
        }
        // Unlike decodeWakeUpFromIntent, no Uri is passed here, and the stored wake-up config
        // takes its place.
        WakeUpConfig wakeUpConfig = WakeUpStateManager.getInstance(context).getWakeUpConfig();
        handleWakeUp(null, wakeUpConfig, listener);
    }

    /**
     * 获取应用安装包，复制到应用files目录下
     */
    public void downloadUpdateApk(GetUpdateApkListener listener){
        // Without a listener there is nowhere to deliver the result, so the copy is not started.
        if (listener == null){
            if (OpenInstallLogger.enabled){
                OpenInstallLogger.error("GetUpdateApkListener \u4e3a\u7a7a");
            }
            return;
        }
        String sourceDir = context.getApplicationInfo().sourceDir;
        // The copy goes to <filesDir>/<packageName>.apk and is read from the installed package's
        // own APK path.
        String targetDir = context.getFilesDir() + File.separator + context.getPackageName()+".apk";
        //在线程中执行，避免阻塞UI线程
        new UpdateApkTask(sourceDir, targetDir, listener).start();
    }

    /**
     * 效果点统计的接口
     * @param key           效果点key值
     * @param defaultValue  效果点统计入账数量值
     */
    public void saveEffectPoint(String key, long defaultValue){
        if (OpenInstallLogger.enabled){
            OpenInstallLogger.debug("save effectPoint : (%s, %d)", key, defaultValue);
        }
        EffectPointStore.getInstance(context).save(key, defaultValue);
    }

    private void handleWakeUp(Uri uri, WakeUpConfig wakeUpConfig, AppWakeUpListener listener){
        // The state manager is notified before the decode request is issued, on both the Uri path
        // and the config path.
        WakeUpStateManager.getInstance(context).onWakeUpRequested();
        OpenInstallRequester.getInstance().decodeWakeUp(uri, wakeUpConfig, new WakeUpUriCallback(this, listener, uri));
    }

    /**
     * 判断Intent的data的host是否为唤醒host
     */
    public boolean hasWakeUpHost(Intent intent) {
        // Returns false for a null intent, a missing data Uri, or a host the checker rejects.
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        return uri != null && HostChecker.isValidHost(uri.getHost());
    }

    /**
     * 判断APP是否第一次启动
     * @return          {@code true} 第一次启动APP <br>{@code false} 非第一次启动
     */
    public boolean isFirstLaunch(){
        // Defaults to true when the key was never written, so a fresh install reports a first
        // launch until markNotFirstLaunch stores false.
        return PrefsUtil.getBoolean(context, "FM_first", true);
    }

    /**
     * 标记APP已非第一次启动
     */
    public void markNotFirstLaunch() {
        PrefsUtil.putBoolean(context, "FM_first", false);
    }

    /**
     * 判断是否需要获取唤醒参数
     * @return          {@code true} 需要获取唤醒参数 <br>{@code false} 可忽略
     */
    public boolean shouldDecodeWakeUp(Intent intent){
        if (intent == null){
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The checks run in order, and an internal SDK intent is never decoded, even if it
            // also carries a source marker.
            if (extras.getBoolean("openinstall_intent", false)){
                //判断是否OpenInstall内部Intent的传递
                return false;
            }
            String from = extras.getString(IntentKeys.INTENT_FROM);
            // A source extra naming either known origin, compared case-insensitively, forces
            // decoding even for a launcher intent.
            if (from != null && (IntentKeys.YYB.equalsIgnoreCase(from)
                    || IntentKeys.OPEN_INSTALL.equalsIgnoreCase(from))){
                return true;
            }
        }
        String action = intent.getAction();
        Set<String> category = intent.getCategories();
        //判断是否系统Launcher启动
        if (action != null && category != null){
            // A plain launcher start returns false, and any other intent falls through to the
            // stored pending flag.
            if (action.equals(Intent.ACTION_MAIN) && category.contains(Intent.CATEGORY_LAUNCHER)){
                return false;
            }
        }
        return WakeUpStateManager.getInstance(context).isWakeUpPending();
    }

}
