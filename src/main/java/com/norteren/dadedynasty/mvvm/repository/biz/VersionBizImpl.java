/*
 * Wraps version checking, APK and resource-package downloads, and resource unzipping as RxJava
 * Flowables. Each factory method does nothing until subscribed: Flowable.create runs its body once
 * per subscription, so every subscriber starts its own download or unzip. The callback-based
 * helpers FileDownloader and ZipUtil are bridged by turning their listener callbacks into emitter
 * signals. BackpressureStrategy.BUFFER queues those signals, so none are dropped when a subscriber
 * is slow. checkVersion sends the name from getVersionName, and the download and unzip methods
 * write into directories supplied by FileConst.
 */
package com.norteren.dadedynasty.mvvm.repository.biz;

import android.util.Log;

import com.nortatec.lib.mvvm.exception.RxExceptionHandler;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.norteren.dadedynasty.appbase.manager.BaseApplication;
import com.norteren.dadedynasty.mvvm.FileConst;
import com.norteren.dadedynasty.mvvm.repository.api.VersionApi;
import com.norteren.dadedynasty.mvvm.repository.bean.VersionParamsResponse;
import com.norteren.dadedynasty.mvvm.repository.bean.VersionResponse;
import com.norteren.dadedynasty.utils.SpUtil;
import com.norteren.dadedynasty.utils.ZipUtils.UnZipListener;
import com.norteren.dadedynasty.utils.ZipUtils.ZipUtil;
import com.norteren.dadedynasty.version.DownloadListener;
import com.norteren.dadedynasty.version.FileDownloader;
import com.norteren.dadedynasty.version.bean.DownloadProcessBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.IOException;

import org.reactivestreams.Publisher;

/**
 * APP版本升级
 */
public class VersionBizImpl implements IVersionBiz {

    private static final String TAG = "VersionUpdate";

    /**
     * 获取版本名
     *
     * @return 返回版本名
     */
    @Override
    public String getVersionName() {
        // Reads the "version" entry through SpUtil and passes a fixed fallback string as the
        // second argument.
        return SpUtil.getInstance().getString("version", "7.4.0.0");
    }

    /**
     * 检测APP是否有新的版本
     */
    @Override
    public Flowable<VersionResponse> checkVersion() {
        VersionApi api = HttpManager.getInstance()
                .build()
                .create(VersionApi.class);
        // The global error transformer is composed before the map, so error handling works on the
        // wrapped ResponseModel, and the map then unwraps only its data payload.
        return api.upgradeCheck(getVersionName())
                .compose(RxExceptionHandler.getInstance().handleGlobalError())
                .map(new Function<ResponseModel<VersionResponse>, VersionResponse>() {
                    @Override
                    public VersionResponse apply(ResponseModel<VersionResponse> data) throws Exception {
                        return data.getData();
                    }
                });
    }

    /**
     * 下载Apk文件
     *
     * @param url 下载的链接
     * @return 下载的进度和状态
     */
    @Override
    public Flowable<DownloadProcessBean> downApk(String url, String md5) {
        // The FileDownloader gets its expected MD5 and this listener in the chain before
        // downloadFile runs, so the listener is in place before the download starts. Failures are
        // emitted as error beans through onNext rather than onError, so subscribers must inspect
        // each bean's state.
        return Flowable.create(emitter -> new FileDownloader().setMd5(md5).setDownloadListener(new DownloadListener() {
            // Highest whole percentage emitted so far for this download; because it starts at 0, a
            // computed 0% is never emitted.
            int lastProcess = 0;

            @Override
            public void onStart(long totalBytes) {
                emitter.onNext(DownloadProcessBean.Factory.createPrepareBean());
            }

            @Override
            public void onProgress(long totalBytes, long remainBytes) {
                // Integer percentage from the listener's byte counts: for example, totalBytes 2000
                // and remainBytes 35 give 3500 / 2000 = 1. A loading bean is emitted only when
                // this value rises past lastProcess, so at most one item goes out per percentage
                // step.
                long process = (remainBytes * 100) / totalBytes;
                if (process > lastProcess) {
                    lastProcess = (int) process;
                    emitter.onNext(DownloadProcessBean.Factory.createLoadingBean(totalBytes, remainBytes));
                }
            }

            @Override
            public void onFinish(String result) {
                // The finish bean carries the downloader's result string, and the stream completes
                // right after it.
                emitter.onNext(DownloadProcessBean.Factory.createFinishBean(result));
                emitter.onComplete();
            }

            @Override
            public void onFailure(String error) {
                // No onComplete or onError follows, so the stream stays open after a failure.
                emitter.onNext(DownloadProcessBean.Factory.createErrorBean(error));
            }
        }).downloadFile(url, FileConst.getApkDownloadDirectory(), FileConst.getApkDownloadName()), BackpressureStrategy.BUFFER);
    }

    /**
     * 解压assets资源文件
     *
     * @return 解压标识
     */
    @Override
    public Flowable<String> unzipResourceFromAssets(final String assetsFile) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {

                try {
                    // The two unzip variants differ only in which of the second and third
                    // arguments carries the name: here it is the assets file, and in
                    // unzipResourceFromFile it is the resource file path. On success the same name
                    // is emitted and the stream completes.
                    ZipUtil.unZip(BaseApplication.getInstance(), "", assetsFile, FileConst.getResourceUnzipDirectory(), true, new UnZipListener() {
                        @Override
                        public void UnZipSuccess() {
                            Log.d(TAG, String.format("解压资源包[ %s ]成功", assetsFile));
                            emitter.onNext(assetsFile);
                            emitter.onComplete();
                        }

                        @Override
                        public void UnZipFailure() {
                            Log.d(TAG, String.format("解压资源包[ %s ]失败", assetsFile));
                            // A listener failure and an IOException thrown by unZip both end the
                            // stream with the same kind of RuntimeException, so subscribers cannot
                            // tell them apart.
                            emitter.onError(new RuntimeException(String.format("解压资源[ %s ]失败。", assetsFile)));
                        }

                        // Progress is ignored; subscribers see only the final name or an error.
                        @Override
                        public void UnZipProgress(int progress) {

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, String.format("解压资源包[ %s ]失败", assetsFile));
                    emitter.onError(new RuntimeException(String.format("解压资源[ %s ]失败。", assetsFile)));
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 解压文件资源包
     *
     * @return 解压标识
     */
    @Override
    public Flowable<String> unzipResourceFromFile(final String resourceFile) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {

                try {
                    // Same flow as unzipResourceFromAssets, except that the name is a file path
                    // and goes in the second argument.
                    ZipUtil.unZip(BaseApplication.getInstance(), resourceFile, "", FileConst.getResourceUnzipDirectory(), true, new UnZipListener() {
                        @Override
                        public void UnZipSuccess() {
                            Log.d(TAG, String.format("解压资源包[ %s ]成功", resourceFile));
                            emitter.onNext(resourceFile);
                            emitter.onComplete();
                        }

                        @Override
                        public void UnZipFailure() {
                            Log.d(TAG, String.format("解压资源包[ %s ]失败", resourceFile));
                            emitter.onError(new RuntimeException(String.format("解压资源[ %s ]失败。", resourceFile)));
                        }

                        @Override
                        public void UnZipProgress(int progress) {

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, String.format("解压资源包[ %s ]失败", resourceFile));
                    emitter.onError(new RuntimeException(String.format("解压资源[ %s ]失败。", resourceFile)));
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 下载原文件
     *
     * @return 下载状态
     */
    @Override
    public Publisher<String> downloadZipResource(final VersionParamsResponse response) {
        // Unlike downApk, start and progress are ignored here, and a failure ends the stream
        // through onError with the package name and error text. Subscribers therefore receive
        // either a single result string or an error.
        return Flowable.create(subscriber -> {

            new FileDownloader().setMd5(response.getMd5()).setDownloadListener(new DownloadListener() {
                @Override
                public void onStart(long totalBytes) {

                }

                @Override
                public void onProgress(long totalBytes, long remainBytes) {

                }

                @Override
                public void onFinish(String result) {
                    Log.d(TAG, String.format("下载资源包[ %s ]成功", response.getName()));
                    // The emitted value is the downloader's result string, not the package name.
                    subscriber.onNext(result);
                    subscriber.onComplete();
                }

                @Override
                public void onFailure(String error) {
                    Log.d(TAG, String.format("下载资源包[ %s ]失败", response.getName()));
                    subscriber.onError(new RuntimeException(String.format("下载资源包[ %s ]失败：%s 。", response.getName(), error)));
                }
            }).downloadFile(response.getUrl(), FileConst.getResourceDownloadDirectory(), FileConst.getResourceSaveName(response.getName()));
        }, BackpressureStrategy.BUFFER);
    }

}
