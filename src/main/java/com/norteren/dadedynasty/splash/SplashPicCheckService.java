/*
 * Reconciles the ad stored in preferences with the first ad the server returns. An empty list, or
 * an ad without an image, clears both stored keys. When the image URL matches the stored one and
 * the local file still exists, only the stored JSON is refreshed. Every other case downloads the
 * picture, moves it from the fixed download path to a timestamp-named file, and stores the new
 * JSON and path, which SplashUtil.isShowDefaultSplashPic reads later.
 */
package com.norteren.dadedynasty.splash;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseCallback;
import com.nortatec.lib.network.api.ResponseModel;

import java.io.File;
import java.util.List;

import retrofit2.Call;

/**
 * Started service that queries the current splash ad and downloads its picture when needed. It
 * stops itself once the check or the download attempt ends and no download is left running.
 */
public class SplashPicCheckService extends Service {

    /**
     * Holds at most one download; a new download cancels the previous one, and both stopSelfIfIdle
     * and onDestroy consult it.
     */
    private DownloadPicTask mDownloadTask = null;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command sends a fresh asynchronous request, and the service stops only when
        // that request's result says so.
        checkSplashAds();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkSplashAds() {
        SplashApi api = HttpManager.getInstance().build().create(SplashApi.class);
        Call<ResponseModel<List<SplashAdsInfo>>> call = api.checkSplashAds();
        call.enqueue(new ResponseCallback<List<SplashAdsInfo>>() {
            @Override
            protected void onSuccess(String msg, List<SplashAdsInfo> data) {
                if (data != null && data.size() > 0) {
                    // Only the first ad in the list is considered; any further entries are
                    // ignored.
                    SplashAdsInfo splashAdsInfo = data.get(0);
                    if (TextUtils.isEmpty(splashAdsInfo.getAdsImages())) {
                        SplashUtil.saveSplashAdsInfo(null);
                        SplashUtil.saveplashPicAbsolutePath(null);
                        stopSelfIfIdle();
                        return;
                    }

                    // With no stored JSON, or JSON that cannot be parsed, there is nothing to
                    // compare against, so the picture is downloaded.
                    String adsJsonStr = SplashUtil.getSplashAdsInfoStr();
                    if (TextUtils.isEmpty(adsJsonStr)) {
                        downloadSplashAds(splashAdsInfo);
                        return;
                    }

                    SplashAdsInfo oldSplashAdsInfo = JSONUtils.toBean(adsJsonStr, SplashAdsInfo.class);
                    if (oldSplashAdsInfo == null) {
                        downloadSplashAds(splashAdsInfo);
                        return;
                    }

                    // For the same image URL, the picture is downloaded again only if the stored
                    // path is empty or its file is gone; otherwise the JSON is rewritten, so a new
                    // display time or jump URL is kept without re-downloading.
                    if (splashAdsInfo.getAdsImages().equals(oldSplashAdsInfo.getAdsImages())) {
                        String splashImageUrl = SplashUtil.getSplashPicAbsolutePath();
                        if (TextUtils.isEmpty(splashImageUrl)) {
                            downloadSplashAds(splashAdsInfo);
                        } else {
                            File imgFile = new File(splashImageUrl);
                            if (imgFile.exists()) {
                                SplashUtil.saveSplashAdsInfo(JSONUtils.toJSONString(splashAdsInfo));
                                stopSelfIfIdle();
                            } else {
                                downloadSplashAds(splashAdsInfo);
                            }
                        }
                    } else {
                        downloadSplashAds(splashAdsInfo);
                    }
                } else {
                    SplashUtil.saveSplashAdsInfo(null);
                    SplashUtil.saveplashPicAbsolutePath(null);
                    stopSelfIfIdle();
                }
            }

            // Errors and failures leave the stored values untouched.
            @Override
            protected void onError(int code, String message) {
                stopSelfIfIdle();
            }

            @Override
            protected void onFailure(String msg) {
                stopSelfIfIdle();
            }
        });
    }

    private void downloadSplashAds(SplashAdsInfo adsInfo) {
        if (mDownloadTask != null && !mDownloadTask.isCancelled()) {
            mDownloadTask.cancel(true);
        }

        mDownloadTask = new DownloadPicTask(this);
        // Runs after an uncancelled task finishes and stops the service whether or not the
        // download succeeded.
        mDownloadTask.setOnDownloadListener(downloadSuccess -> {
            if (downloadSuccess) {
                // The previous picture is deleted before the new path is stored, so it is not left
                // behind in the splashPic folder.
                String oldSplashPicPath = SplashUtil.getSplashPicAbsolutePath();
                if (!TextUtils.isEmpty(oldSplashPicPath)) {
                    File oldSplashPicFile = new File(oldSplashPicPath);
                    if (oldSplashPicFile.isFile() && oldSplashPicFile.exists()) {
                        oldSplashPicFile.delete();
                    }
                }

                // Naming the file after the current millisecond count gives every download a fresh
                // path, so a new ad never reuses the old picture's name.
                String imageName = System.currentTimeMillis() + ".png";
                String splashPicAbsPath = SplashUtil.createSplashPicAbsPath(getApplicationContext(), imageName);
                File splashPicFile = new File(splashPicAbsPath);
                String downloadPicPath = SplashUtil.getSplashPicDownloadAbsPath(getApplicationContext());
                File downloadPicFile = new File(downloadPicPath);
                // The file is moved rather than copied, which frees the fixed download name for
                // the next download.
                downloadPicFile.renameTo(splashPicFile);

                // 保存广告启动页信息
                SplashUtil.saveSplashAdsInfo(JSONUtils.toJSONString(adsInfo));
                // 保存广告启动页图片的绝对路径
                SplashUtil.saveplashPicAbsolutePath(splashPicAbsPath);
            }

            stopSelf();
        }).execute(adsInfo.getAdsImages());
    }

    private void stopSelfIfIdle() {
        // While a download runs, its listener owns the stop, so the error and no-ad paths here
        // cannot cut it short.
        if (mDownloadTask == null || mDownloadTask.getStatus() == AsyncTask.Status.FINISHED) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // 停止异步下载任务
        if (mDownloadTask != null && !mDownloadTask.isCancelled()) {
            // Cancelling keeps the listener from running, so no preferences are written after the
            // service is destroyed.
            mDownloadTask.cancel(true);
        }

        super.onDestroy();
    }
}
