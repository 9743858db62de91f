/*
 * Downloads one file with Retrofit and RxJava and reports start, progress, finish and failure to
 * an optional DownloadListener. downloadFile prepares the target file, builds the HTTP service in
 * initRetrofit, then writes the response body to disk on an IO thread and delivers the outcome on
 * the main thread. Progress does not come from that write: the DownloadInterceptor installed in
 * initRetrofit calls back into progress, which keeps the shared DownloadInfo lengths current. The
 * listener and MD5 are set through the chained setters before downloadFile is called.
 */
package com.norteren.dadedynasty.version;

import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Supplier;

import com.nortatec.lib.mvvm.exception.core.retry.FlowableRetryDelay;
import com.nortatec.lib.mvvm.exception.core.retry.RetryConfig;
import com.norteren.dadedynasty.mvvm.repository.api.FileApi;
import com.norteren.dadedynasty.retrofitdownload.bean.DownloadInfo;
import com.norteren.dadedynasty.retrofitdownload.http.DownloadInterceptor;
import com.norteren.dadedynasty.retrofitdownload.http.DownloadProgressListener;
import com.norteren.dadedynasty.retrofitdownload.utils.FileUtil;
import com.norteren.dadedynasty.utils.FileUtils;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FileDownloader implements DownloadProgressListener {

    private static final String TAG = "FileDownloader";
    /**
     * May stay null; each of the four callback helpers checks it before calling.
     */
    private DownloadListener downloadListener;
    private CompositeDisposable compositeDisposable;
    private FileApi downloadApi;
    /**
     * Shared download state written by both downloadFile and progress: url, save path, total
     * length, bytes read and the service.
     */
    private DownloadInfo info;
    /**
     * The counter lives as long as this downloader and is checked before it is incremented, so
     * only the first call yields true.
     */
    private RetryConfig retryConfig = new RetryConfig(new Supplier<Single<Boolean>>() {
        int count = 0;

        @Override
        public Single<Boolean> get() {
            // count++ compares the old value: 0 < 1 gives true, then 1 < 1 and every later call
            // give false, so a second downloadFile on the same object gets no retry.
            return Single.just(count++ < 1);
        }
    });

    public FileDownloader() {
        this.info = new DownloadInfo();
        this.compositeDisposable = new CompositeDisposable();
    }

    public FileDownloader setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public FileDownloader setMd5(String md5) {
        info.setMd5(md5);
        return this;
    }


    /**
     * The interceptor receives this object, so body reads report back into progress; the connect
     * timeout is 8 seconds.
     */
    public void initRetrofit() {
        DownloadInterceptor interceptor = new DownloadInterceptor(this);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(8, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://files.example")
                .build();

        // The first call creates the service and stores it in info; later calls take it back from
        // info, so only the first Retrofit built here is ever used.
        if (downloadApi == null) {
            downloadApi = retrofit.create(FileApi.class);
            info.setService(downloadApi);
        } else {
            downloadApi = info.getService();
        }
    }

    /**
     * 下载方法
     *
     * @param dir     存放目录
     * @param name    文件名
     * @param fileUrl 下载地址
     */
    public void downloadFile(String fileUrl, String dir, String name) {
        info.setUrl(fileUrl);
        File file = generateFile(dir, name, fileUrl);
        // No usable path is reported through the listener's failure callback instead of being
        // thrown.
        if (file == null) {
            onFailure("存放目录不存在");
            return;
        }
        info.setSavePath(file.getAbsolutePath());
        initRetrofit();
        Log.e("下载：", info.toString());
        // Reports whatever total info already holds; the real length only arrives later through
        // progress.
        onStart(info.getContentLength());
        compositeDisposable.add(downloadApi.download(info.getUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new FlowableRetryDelay(throwable -> retryConfig))
                .flatMap(responseBody -> {
                    try {
                        // An exception from writing becomes an error signal; being downstream of
                        // retryWhen it is not retried and goes to the failure callback.
                        FileUtil.writeCache(responseBody, new File(info.getSavePath()), info);
                    } catch (Exception e) {
                        return Flowable.error(e);
                    }
                    return Flowable.just(info);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        info -> {
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            onFailure(throwable.getMessage());
                        },
                        () -> onFinish(info.getSavePath())
                )
        );
    }


    /**
     * 从哪个位置开始读取
     *
     * @return
     */
    private String getStartPosition() {
        // Formats an HTTP Range value, for example 2048 bytes read gives "bytes=2048-".
        return "bytes=" + info.getReadLength() + "-";
    }

    private void onStart(long fileSize) {
        if (downloadListener != null) {
            downloadListener.onStart(fileSize);
        }
    }

    /**
     * dir and name are joined with no separator, so dir must end with one, as in "/data/apk/" +
     * "a.apk"; the url only has to contain a '/', and its last segment is not used for the name.
     */
    private File generateFile(String dir, String name, String fileUrl) {
        String filePath = null;
        if (FileUtils.createOrExistsDir(dir)
                && fileUrl.lastIndexOf('/') != -1) {
            filePath = dir + name;
        }

        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "downloadVideo: 存储路径为空了");
            return null;
        }

        File file = new File(filePath);
        // A file left from before is deleted rather than reused; a file just created here is kept,
        // and one that could not be created is deleted as well.
        if (FileUtils.isFileExists(file) || !FileUtils.createOrExistsFile(file)) {
            FileUtils.deleteFileOrFolderSilently(file);
        }

        return file;
    }

    private void onFailure(String reason) {
        if (downloadListener != null) {
            downloadListener.onFailure(reason);
        }
    }

    private void onFinish(String savePath) {
        if (downloadListener != null) {
            downloadListener.onFinish(savePath);
        }
    }

    private void onProgress(long fileSize, long downloadSize) {
        if (downloadListener != null) {
            downloadListener.onProgress(fileSize, downloadSize);
        }
    }

    /**
     * 为了拦截器能够处理进度回调
     *
     * @param read          此次读取的长度
     * @param contentLength 文件总长度
     * @param done          是否读取完成
     */
    @Override
    public void progress(long read, long contentLength, boolean done) {
        Log.e("progress : ", "read = " + read + "contentLength = " + contentLength);

        // When the stored total exceeds the reported length, read is shifted by the gap: stored
        // 1000, reported 600, read 100 gives 500; otherwise the reported length becomes the new
        // total.
        if (info.getContentLength() > contentLength) {
            read += info.getContentLength() - contentLength;
        } else {
            info.setContentLength(contentLength);
        }
        info.setReadLength(read);

        // The last call, with done true, reports nothing; the listener learns of completion
        // through onFinish once the stream completes.
        if (!done) {
            onProgress(info.getContentLength(), info.getReadLength());
        }
    }
}
