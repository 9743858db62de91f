/*
 * Loads friend videos from FriendVideoServices, reports like, share and read actions, and saves a
 * video file, handing every result to the UI through three LiveData streams. Each network call
 * follows the same Rx chain: global error handling, io2Main scheduling, unwrapping the
 * ResponseModel, then posting an event, with the subscription passed to addDisposable. getVideo
 * and nextPage share the mLoading flag, which keeps nextPage from starting a second page request
 * while one is in flight. downloadVideo runs on a JDThreadExecutor worker and keeps the returned
 * task in mDownloadTask so onCleared can cancel it.
 */
package com.nortatec.app.svideo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.nortatec.app.svideo.http.FriendVideoServices;
import com.nortatec.app.svideo.http.model.friend.FriendVideoModel;
import com.nortatec.app.svideo.manage.SmallVideoDownLoadManage;
import com.nortatec.app.svideo.viewmodel.event.DownloadEvent;
import com.nortatec.app.svideo.viewmodel.event.FriendVideoListEvent;
import com.nortatec.app.svideo.viewmodel.event.FriendVideoStatisticsEvent;
import com.nortatec.lib.basekit.listener.DownLoadListener;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.lib.mvvm.exception.RxExceptionHandler;
import com.nortatec.lib.mvvm.lifecycle.BaseViewModel;
import com.nortatec.lib.mvvm.utils.RxUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.oss.OSSUtils;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class FriendVideoListViewModel extends BaseViewModel {

    /**
     * True from the moment nextPage starts a request until that request's error or completion
     * callback; getVideo resets it too but never sets it.
     */
    private boolean mLoading;
    /**
     * How close currPos must be to the end of the list before nextPage fetches more. It starts at
     * 5 and grows by one with each request that passes the checks (5, then 6, then 7), so each
     * later page is asked for a little earlier.
     */
    private int loadOffset = 5;
    /**
     * Holds whatever SmallVideoDownLoadManage.downLoadVideo returned for the latest download;
     * cancelDownloadAsync acts only on an OSSAsyncTask or a retrofit Call.
     */
    private Object mDownloadTask;

    protected MutableLiveData<FriendVideoListEvent> videoListLivaData = new MutableLiveData<>();
    protected MutableLiveData<FriendVideoStatisticsEvent> statisticsVideoLivaData = new MutableLiveData<>();
    protected MutableLiveData<DownloadEvent> downloadProcessLiveData = new MutableLiveData<>();

    public FriendVideoListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Fetches one video and posts it as a single-element list with the same LiveData and event
     * type as nextPage, so observers can handle both the same way.
     */
    public void getVideo(String videoId) {
        addDisposable(HttpManager.getInstance().build().create(FriendVideoServices.class)
                .getFriendVideo(videoId)
                .compose(RxExceptionHandler.getInstance().handleGlobalError())
                .compose(RxUtils.io2Main())
                .map(new Function<ResponseModel<FriendVideoModel>, FriendVideoModel>() {
                    @Override
                    public FriendVideoModel apply(@io.reactivex.annotations.NonNull ResponseModel<FriendVideoModel> response) throws Exception {
                        // In RxJava 2 a null returned from map becomes an error, so a response
                        // without data reaches the throwable consumer instead of posting an event.
                        return response.getData();
                    }
                }).subscribe(new Consumer<FriendVideoModel>() {
                    @Override
                    public void accept(FriendVideoModel friendVideoModel) throws Exception {
                        FriendVideoListEvent event = new FriendVideoListEvent();
                        event.setType(758);
                        event.setData(Arrays.asList(friendVideoModel));
                        getVideoListLivaData().postValue(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // An error ends the stream without running the completion Action, so the
                        // flag has to be reset here as well.
                        mLoading = false;
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        mLoading = false;
                    }
                }));
    }

    /**
     * Example: with listCount 20 and loadOffset 5, positions 0 to 15 return early. Position 16
     * starts a request and raises loadOffset to 6, so with 30 items the next request starts at
     * position 25.
     */
    public void nextPage(String sourceType, String sourceID, String cursor, int currPos, int listCount) {

        if (mLoading) {
            return;
        }

        if (currPos <= listCount - loadOffset) {
            return;
        }

        // Set before the request is built, so a repeat call during the same scroll returns at the
        // first check.
        mLoading = true;
        loadOffset = loadOffset > 0 ? loadOffset + 1 : 0;

        // Requests 10 items from cursor onward and posts the returned list unchanged.
        addDisposable(HttpManager.getInstance().build().create(FriendVideoServices.class)
                .getFriendVideoList(sourceID, cursor, sourceType, 10, (byte) 0)
                .compose(RxExceptionHandler.getInstance().handleGlobalError())
                .compose(RxUtils.io2Main())
                .map(new Function<ResponseModel<List<FriendVideoModel>>, List<FriendVideoModel>>() {
                    @Override
                    public List<FriendVideoModel> apply(@io.reactivex.annotations.NonNull ResponseModel<List<FriendVideoModel>> response) throws Exception {
                        return response.getData();
                    }
                }).subscribe(new Consumer<List<FriendVideoModel>>() {
                    @Override
                    public void accept(List<FriendVideoModel> friendVideoModels) throws Exception {
                        FriendVideoListEvent event = new FriendVideoListEvent();
                        event.setType(758);
                        event.setData(friendVideoModels);
                        getVideoListLivaData().postValue(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mLoading = false;
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        mLoading = false;
                    }
                }));
    }

    /**
     * Sends isLiked as 1 or 0 and, on success, posts statisticsType 1 or 0 to match; failures are
     * only printed, so observers get no event.
     */
    public void statisticsLike(String videoId, boolean isLiked) {
        addDisposable(HttpManager.getInstance().build().create(FriendVideoServices.class)
                .statisticsLike(videoId, isLiked ? 1 : 0)
                .compose(RxExceptionHandler.getInstance().handleGlobalError())
                .compose(RxUtils.io2Main())
                .subscribe(new Consumer<ResponseModel<Object>>() {
                    @Override
                    public void accept(ResponseModel<Object> response) throws Exception {
                        FriendVideoStatisticsEvent event = new FriendVideoStatisticsEvent();
                        event.setStatisticsType(isLiked ? 1 : 0);
                        getStatisticsVideoLivaData().postValue(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }));
    }

    /**
     * Posts statisticsType 4 on success; as with statisticsLike, failures post nothing and the
     * loading flag is not touched.
     */
    public void statisticsShare(String videoId) {
        addDisposable(HttpManager.getInstance().build().create(FriendVideoServices.class)
                .statisticsShare(videoId)
                .compose(RxExceptionHandler.getInstance().handleGlobalError())
                .compose(RxUtils.io2Main())
                .subscribe(new Consumer<ResponseModel<Object>>() {
                    @Override
                    public void accept(ResponseModel<Object> response) throws Exception {
                        FriendVideoStatisticsEvent event = new FriendVideoStatisticsEvent();
                        event.setStatisticsType(4);
                        getStatisticsVideoLivaData().postValue(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }));
    }

    /**
     * Same flow as statisticsShare, posting statisticsType 2 on success.
     */
    public void statisticsRead(String videoId) {
        addDisposable(HttpManager.getInstance().build().create(FriendVideoServices.class)
                .statisticsRead(videoId)
                .compose(RxExceptionHandler.getInstance().handleGlobalError())
                .compose(RxUtils.io2Main())
                .subscribe(new Consumer<ResponseModel<Object>>() {
                    @Override
                    public void accept(ResponseModel<Object> response) throws Exception {
                        FriendVideoStatisticsEvent event = new FriendVideoStatisticsEvent();
                        event.setStatisticsType(2);
                        getStatisticsVideoLivaData().postValue(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }));
    }

    /**
     * 保存小视频
     */
    public void downloadVideo(String url) {
        // The download runs off the main thread, so every callback uses postValue, which may be
        // called from any thread and delivers on the main thread.
        JDThreadExecutor.getInstance().execute(() -> {
            // Empty strings go in the third and fourth arguments. Each call overwrites
            // mDownloadTask, so only the latest download can be cancelled.
            mDownloadTask = SmallVideoDownLoadManage.downLoadVideo(getApplication(), url, "", "", new DownLoadListener() {
                @Override
                public void onProgress(long current) {
                    DownloadEvent event = new DownloadEvent();
                    event.setState(DownloadEvent.STATE_LOADING);
                    // Only the current value is set on loading events; no total travels with them.
                    event.setCurrent(current);
                    downloadProcessLiveData.postValue(event);
                }

                @Override
                public void onFinish(String fileName, String path) {
                    // fileName and path are not passed on, so the event only signals success.
                    DownloadEvent event = new DownloadEvent();
                    event.setState(DownloadEvent.STATE_SUCCESS);
                    downloadProcessLiveData.postValue(event);
                }

                @Override
                public void onError(String msg) {
                    DownloadEvent event = new DownloadEvent();
                    event.setState(DownloadEvent.STATE_FAILED);
                    downloadProcessLiveData.postValue(event);
                }
            });
        });
    }

    public MutableLiveData<FriendVideoListEvent> getVideoListLivaData() {
        return videoListLivaData;
    }

    public MutableLiveData<DownloadEvent> getDownloadProcessLiveData() {
        return downloadProcessLiveData;
    }

    public MutableLiveData<FriendVideoStatisticsEvent> getStatisticsVideoLivaData() {
        return statisticsVideoLivaData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels a download still running when the ViewModel is cleared, after the base class
        // clean-up has run.
        cancelDownloadAsync();
    }

    /**
     *  取消下载
     */
    private void cancelDownloadAsync() {
        // Nothing to cancel if no download was started or the last one was already cancelled.
        if (mDownloadTask == null) {
            return;
        }

        // Each of the two cancellable task types is stopped its own way: OSS tasks go through
        // OSSUtils, and retrofit calls are cancelled directly.
        if (mDownloadTask instanceof OSSAsyncTask) {
            OSSUtils.cancelAsyncTask((OSSAsyncTask) mDownloadTask);
        } else if (mDownloadTask instanceof Call) {
            ((Call) mDownloadTask).cancel();
        }
        // Cleared even for an unrecognised type, so a later call returns at the null check.
        mDownloadTask = null;
    }
}
