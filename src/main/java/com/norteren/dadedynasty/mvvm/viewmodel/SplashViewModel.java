package com.norteren.dadedynasty.mvvm.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nortatec.lib.mvvm.lifecycle.BaseViewModel;
import com.nortatec.lib.mvvm.lifecycle.SingleLiveEvent;
import com.norteren.dadedynasty.mvvm.FileConst;
import com.norteren.dadedynasty.mvvm.repository.bean.VersionParamsResponse;
import com.norteren.dadedynasty.mvvm.repository.bean.VersionResponse;
import com.norteren.dadedynasty.mvvm.repository.biz.AppConfigBizImpl;
import com.norteren.dadedynasty.mvvm.repository.biz.IConfigBiz;
import com.norteren.dadedynasty.mvvm.repository.biz.IVersionBiz;
import com.norteren.dadedynasty.mvvm.repository.biz.VersionBizImpl;
import com.norteren.dadedynasty.utils.DeviceUtils.DeviceUtils;
import com.norteren.dadedynasty.utils.PreferenceUtil;
import com.norteren.dadedynasty.utils.SpUtil;
import com.norteren.dadedynasty.version.bean.DownloadProcessBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.reactivestreams.Subscription;

/**
 * ViewModel of SplashActivity: unpacks the bundled RN resources, loads the app config and checks
 * the version, and tells the page how far it got through the splash events below. An APK download
 * reports through the download LiveData.
 * <p>
 * Splash event codes (SplashEvent.getWhat()):
 * <ul>
 *     <li>0 / 1 / 2: resources unpacked / already unpacked for this app version / unpacking failed
 *     (the page goes on in every case and starts the config load and version check);</li>
 *     <li>0xA1 (161): nothing to wait for: the version is the latest, or a silent hot update runs
 *     in the background; 0xA2 (162): the version check failed. The page may show the ad;</li>
 *     <li>0xB1 (177) / 0xB2 (178): the forced hot update is unpacked / failed;</li>
 *     <li>0xC3 (195): a full update was found and its APK download started (the download
 *     LiveData takes over); 0xC4 (196): that download failed.</li>
 * </ul>
 */
public class SplashViewModel extends BaseViewModel {

    private static final String TAG = "SplashViewModel";

    public static final int CODE_UNZIP_SUCCESS = 0;
    public static final int CODE_UNZIP_NOT_NEEDED = 1;
    public static final int CODE_UNZIP_FAILED = 2;
    public static final int CODE_VERSION_LATEST = 0xA1;
    public static final int CODE_VERSION_CHECK_FAILED = 0xA2;
    public static final int CODE_HOT_FIX_FINISHED = 0xB1;
    public static final int CODE_HOT_FIX_FAILED = 0xB2;
    public static final int CODE_FULL_UPDATE = 0xC3;
    public static final int CODE_APK_DOWNLOAD_FAILED = 0xC4;

    /** PreferenceUtil key of the app config that JS reads (RNUtils.constructAppConfig). */
    public static final String KEY_APP_CONFIG = "appConfig";
    /** SpUtil key: the app version code whose bundled resources are unpacked. */
    public static final String KEY_UNZIPPED_APP_VERSION = "unzippedAppVersion";
    /** SpUtil key of the RN resource version that VersionBizImpl sends to the version check. */
    public static final String KEY_RESOURCE_VERSION = "version";

    private final SingleLiveEvent<SplashEvent> splashLiveData = new SingleLiveEvent<>();
    private final MutableLiveData<DownloadProcessBean> downloadProcessLiveData = new MutableLiveData<>();

    private final IVersionBiz versionBiz = new VersionBizImpl();
    private final IConfigBiz configBiz = new AppConfigBizImpl();

    public SplashViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<SplashEvent> getSplashLiveData() {
        return splashLiveData;
    }

    public LiveData<DownloadProcessBean> getDownloadProcessLiveData() {
        return downloadProcessLiveData;
    }

    /**
     * Unpacks the bundled RN resources (assets android.zip, then android_src.zip) into the
     * resource directory, once per app version: a newer app brings newer resources.
     */
    @MainThread
    public void unZipResource() {
        final String appVersion = String.valueOf(DeviceUtils.getVersionCode(getApplication()));
        File unzipDir = new File(FileConst.getResourceUnzipDirectory());
        if (appVersion.equals(SpUtil.getInstance().getString(KEY_UNZIPPED_APP_VERSION, null)) && unzipDir.isDirectory()) {
            sendSplashEvent(CODE_UNZIP_NOT_NEEDED);
            return;
        }
        addDisposable(versionBiz.unzipResourceFromAssets(FileConst.getPlatformAssetName())
                .concatWith(versionBiz.unzipResourceFromAssets(FileConst.getSrcAssetName()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(name -> Log.d(TAG, "unpacked " + name),
                        throwable -> {
                            Log.w(TAG, "unpacking the bundled resources failed: " + throwable.getMessage());
                            sendSplashEvent(CODE_UNZIP_FAILED);
                        },
                        () -> {
                            SpUtil.getInstance().saveString(KEY_UNZIPPED_APP_VERSION, appVersion);
                            sendSplashEvent(CODE_UNZIP_SUCCESS);
                        }));
    }

    /**
     * Loads the app config and keeps it for JS. A failed load keeps the config saved before.
     */
    @MainThread
    public void loadAppConfig() {
        addDisposable(configBiz.getAppConfigFromRemote()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                            if (!TextUtils.isEmpty(config)) {
                                PreferenceUtil.putString(KEY_APP_CONFIG, config);
                            }
                        },
                        throwable -> Log.w(TAG, "loading the app config failed: " + throwable.getMessage())));
    }

    /**
     * Asks the server for a newer version and acts on the answer (see the class comment).
     */
    @MainThread
    public void checkVersion() {
        addDisposable(versionBiz.checkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVersionChecked,
                        throwable -> {
                            Log.w(TAG, "version check failed: " + throwable.getMessage());
                            sendSplashEvent(CODE_VERSION_CHECK_FAILED);
                        }));
    }

    private void onVersionChecked(VersionResponse response) {
        switch (response.getType()) {
            case IVersionBiz.FULL_UPDATE:
                if (TextUtils.isEmpty(response.getUrl())) {
                    Log.w(TAG, "full update without an APK url, ignored");
                    sendSplashEvent(CODE_VERSION_LATEST);
                } else {
                    sendSplashEvent(CODE_FULL_UPDATE);
                    downloadApk(response.getUrl(), response.getMd5());
                }
                break;
            case IVersionBiz.FORCED_HOT_FIX:
                hotFix(response, true);
                break;
            case IVersionBiz.FORCED_HOT_FIX_SILENT:
                sendSplashEvent(CODE_VERSION_LATEST);
                hotFix(response, false);
                break;
            case IVersionBiz.CURRENT_IS_LASTED:
            default:
                sendSplashEvent(CODE_VERSION_LATEST);
                break;
        }
    }

    /**
     * Downloads the APK; each state goes to the download LiveData. A failure also ends the wait
     * on the splash page.
     */
    private void downloadApk(String url, String md5) {
        addDisposable(versionBiz.downApk(url, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                            downloadProcessLiveData.setValue(bean);
                            if (bean.isFailed()) {
                                sendSplashEvent(CODE_APK_DOWNLOAD_FAILED);
                            }
                        },
                        throwable -> {
                            downloadProcessLiveData.setValue(DownloadProcessBean.Factory.createErrorBean(throwable.getMessage()));
                            sendSplashEvent(CODE_APK_DOWNLOAD_FAILED);
                        }));
    }

    /**
     * Downloads the resource packs one after the other and unpacks each into the resource
     * directory. When all are in, the offered version becomes the resource version.
     *
     * @param report whether the page waits for it (forced) or not (silent)
     */
    private void hotFix(VersionResponse response, boolean report) {
        List<VersionParamsResponse> packs = response.getParams();
        if (packs == null || packs.isEmpty()) {
            Log.w(TAG, "hot update without resource packs, ignored");
            if (report) {
                sendSplashEvent(CODE_HOT_FIX_FAILED);
            }
            return;
        }
        addDisposable(Flowable.fromIterable(packs)
                .concatMap(this::downloadPack)
                .observeOn(Schedulers.io())
                .concatMap(versionBiz::unzipResourceFromFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> Log.d(TAG, "hot update pack unpacked: " + file),
                        throwable -> {
                            Log.w(TAG, "hot update failed: " + throwable.getMessage());
                            if (report) {
                                sendSplashEvent(CODE_HOT_FIX_FAILED);
                            }
                        },
                        () -> {
                            if (!TextUtils.isEmpty(response.getVersion())) {
                                SpUtil.getInstance().saveString(KEY_RESOURCE_VERSION, response.getVersion());
                            }
                            if (report) {
                                sendSplashEvent(CODE_HOT_FIX_FINISHED);
                            }
                        }));
    }

    /**
     * downloadZipResource's source calls no onSubscribe, so it is bridged through an emitter.
     */
    private Flowable<String> downloadPack(VersionParamsResponse pack) {
        return Flowable.create(emitter -> versionBiz.downloadZipResource(pack).subscribe(new FlowableSubscriber<String>() {
            @Override
            public void onSubscribe(@NonNull Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(String file) {
                emitter.onNext(file);
            }

            @Override
            public void onError(Throwable t) {
                emitter.tryOnError(t);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }
        }), BackpressureStrategy.BUFFER);
    }

    @MainThread
    private void sendSplashEvent(int what) {
        splashLiveData.setValue(new SplashEvent(what));
    }

    /**
     * One step of the splash flow, identified by its code.
     */
    public static class SplashEvent {
        private final int what;

        public SplashEvent(int what) {
            this.what = what;
        }

        public int getWhat() {
            return what;
        }

        @Override
        public String toString() {
            return "SplashEvent{what=" + what + "}";
        }
    }
}
