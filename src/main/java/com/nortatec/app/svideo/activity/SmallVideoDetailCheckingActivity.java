/*
 * Routed dispatcher that reads the launching Intent, decides which video detail screen to open,
 * starts it and then finishes itself. Without a "params" extra it either forwards the same Intent
 * to SmallVideoDetailsActivity or, given a "vId", fetches the video and opens
 * SmallVideoDetailActivity. With "params", the JSON pageType chooses between the smallVideoCom
 * path and the celebrityTalk path, and either may fetch one item first. Each exit from onCreate
 * that does not wait on a network call throws FinishActivityException, which is logged and closes
 * the page. The network callbacks dismiss the loading view and finish the page themselves, and
 * RxJava subscriptions collected in compositeDisposable are disposed in onDestroy.
 */
package com.nortatec.app.svideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nortatec.app.svideo.base.BaseDialogActivity;
import com.nortatec.app.svideo.http.FriendVideoServices;
import com.nortatec.app.svideo.http.SmallVideoServices;
import com.nortatec.app.svideo.http.model.FriendVideoParamsModel;
import com.nortatec.app.svideo.http.model.SmallVideoComParamsModel;
import com.nortatec.app.svideo.http.model.friend.FriendVideoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.mvvm.exception.RxExceptionHandler;
import com.nortatec.lib.mvvm.utils.RxUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/SVideo/Status/Checking")
public class SmallVideoDetailCheckingActivity extends BaseDialogActivity {
    // LOG TAG
    private static final String TAG = "SVideoDetailChecking";
    // Disposable
    private CompositeDisposable compositeDisposable;

    /**
     * The container is recreated when it is missing or already disposed, so subscriptions added
     * after a dispose are still tracked.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() == null) {
                throw new FinishActivityException("Intent数据为空，关闭小视频详情检查页面");
            }
            // Entry without JSON: an empty or missing vId forwards the Intent unchanged to
            // SmallVideoDetailsActivity. Otherwise the detail is fetched by vId, and this page
            // stays open until the callback.
            if (!getIntent().hasExtra("params")) {
                String vId = getIntent().getStringExtra("vId");
                if (TextUtils.isEmpty(vId)) {
                    intentSmallVideoDetail();
                    throw new FinishActivityException("启动小视频详情页面，关闭小视频详情检查页面");
                }
                showLoading();
                loadSmallVideoDetail(vId);
                return;
            }
            String params = getIntent().getStringExtra("params");
            // pageType is read from the raw JSON before the full parse so that the matching
            // generic model type can be chosen.
            String pageType = JSONUtils.getValue(params, "pageType");
            if ("smallVideoCom".equals(pageType)) {
                SmallVideoComParamsModel<SmallVideoModel> model = JSON.parseObject(params,
                        new TypeReference<SmallVideoComParamsModel<SmallVideoModel>>() {
                        });
                if (model == null) {
                    throw new FinishActivityException("至宝甄选视频详情解析失败!");
                }
                // A positive id means one video is fetched instead of using list data; 0, which is
                // also returned for unreadable ids, falls through to the JSON list.
                int videoId = getVideoId(model.getVideoId());
                // 是否需要请求接口
                if (videoId > 0) {
                    showLoading();
                    loadSmallVideoDetail(String.valueOf(videoId));
                    return;
                }
                // 取JSON数据
                List<SmallVideoModel> data = model.getData();
                // With data present, SmallVideoDetailsActivity opens in scroll type 1 with tag 0
                // and no transition, with isUser passed as the entrance; a consumer id of 0 is
                // passed as null. A null list starts nothing, but the page still closes through
                // the exception below.
                if (data != null) {
                    // 启动详情
                    SmallVideoDetailsActivity.start(this, 1, 0,
                            model.getIndex(), model.getListName(),
                            model.getIsUser(),
                            model.getConsumerId() == 0 ? null : String.valueOf(model.getConsumerId()),
                            null, data);
                }
                throw new FinishActivityException("使用列表数据启动至宝甄选视频详情页面，关闭小视频详情检查页面");
            } else if ("celebrityTalk".equals(pageType)) {
                FriendVideoParamsModel<FriendVideoModel> model = JSON.parseObject(params,
                        new TypeReference<FriendVideoParamsModel<FriendVideoModel>>(FriendVideoModel.class) {
                        });
                if (model == null) {
                    throw new FinishActivityException("翠友天地视频详情解析失败!");
                }

                // 是否需要请求接口
                if (model.isSingle()) {
                    // A single item is fetched by id first; the one-item list built from the
                    // response replaces the model's data before FriendVideoListActivity opens.
                    showLoading();
                    loadFriendZoneDetail(model);
                    return;
                }
                // 取JSON数据  启动详情
                intentFriendZoneVideo(model);
                throw new FinishActivityException("使用列表数据启动翠友天地视频详情页面，关闭小视频详情检查页面");
            } else {
                throw new FinishActivityException("未知的页面类型，关闭小视频详情检查页面");
            }
        } catch (FinishActivityException e) {
            // Every FinishActivityException is a planned exit, logged at debug level before the
            // page closes.
            Log.d(TAG, e.getMessage());
            finish();
        }
    }

    /**
     * Intent 列表类数据 启动详情页面 原始逻辑
     */
    private void intentSmallVideoDetail() {
        // 小视频详情 原始启动方式
        Intent in = getIntent();
        // The launching Intent is reused with all its extras and only its target class changed, so
        // SmallVideoDetailsActivity reads the same keys the caller set.
        in.setClass(SmallVideoDetailCheckingActivity.this, SmallVideoDetailsActivity.class);
        startActivity(in);
    }

    /**
     * Intent 单个Model数据 启动详情页面 原始兼容逻辑
     */
    private void intentSmallVideoDetailWithModel(SmallVideoModel model) {
        // On a null model or missing extras this returns without starting anything; the caller
        // finishes this page either way.
        if (model == null || getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        // 小视频详情 原始启动方式
        Intent in = new Intent(SmallVideoDetailCheckingActivity.this, SmallVideoDetailActivity.class);
        Bundle bundle = getIntent().getExtras();
        // SmallVideoDetailActivity.init closes without "videoData", so the fetched model is added
        // next to the caller's original extras.
        bundle.putParcelable("videoData", model);
        in.putExtras(bundle);
        startActivity(in);
    }

    /**
     * Intent 列表数据 启动翠友天地视频播放页面
     *
     * @param model Model
     */
    private void intentFriendZoneVideo(FriendVideoParamsModel<FriendVideoModel> model) {
        // The ids are converted to strings with String.valueOf before being packed as extras.
        FriendVideoListActivity.start(this, model.isSingle(), String.valueOf(model.getUserId()),
                String.valueOf(model.getId()), model.getSource(), model.getData());
    }

    /**
     * 加载至宝甄选详情
     *
     * @param vId 数据Id
     */
    private void loadSmallVideoDetail(String vId) {
        // The LiveData observer is bound to this activity's lifecycle, and each of the three
        // outcomes dismisses loading and finishes the page.
        HttpManager.getInstance().build()
                .create(SmallVideoServices.class)
                .getSmallVideoDetail(vId)
                .observe(this, new ResponseLiveDataObserver<SmallVideoModel>() {
                    @Override
                    protected void onSuccess(String message, SmallVideoModel data) {
                        dismissLoading();
                        intentSmallVideoDetailWithModel(data);
                        finish();
                    }

                    @Override
                    protected void onFailure(String message) {
                        dismissLoading();
                        ToastUtils.shortToast(message);
                        finish();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        dismissLoading();
                        ToastUtils.shortToast(msg);
                        finish();
                    }
                });
    }

    /**
     * 加载翠友天地详情
     *
     * @param p Api参数模型
     */
    private void loadFriendZoneDetail(FriendVideoParamsModel<FriendVideoModel> p) {
        // A response code of 0 counts as success; any other code shows the server message and
        // closes the page.
        addDisposable(HttpManager.getInstance().build()
                .create(FriendVideoServices.class)
                .getFriendVideo(String.valueOf(p.getId()))
                .compose(RxExceptionHandler.getInstance().handleGlobalError())
                .compose(RxUtils.io2Main())
                .subscribe(response -> {
                            // 成功处理
                            if (response.getCode() == 0) {
                                // The fetched video is wrapped in a one-item list, so
                                // FriendVideoListActivity receives the same list form as on the
                                // non-single path; the page itself is closed by the completion
                                // callback rather than here.
                                p.setData(new ArrayList<>());
                                p.getData().add(response.getData());
                                intentFriendZoneVideo(p);
                            } else {
                                dismissLoading();
                                ToastUtils.shortToast(response.getMessage());
                                finish();
                            }
                        }
                        // 错误处理
                        , throwable -> getHandler().post(() -> {
                            // The error and completion callbacks are posted through getHandler()
                            // before they touch the loading view and finish.
                            dismissLoading();
                            ToastUtils.shortToast(throwable.getMessage());
                            finish();
                        }),
                        () -> getHandler().post(() -> {
                            dismissLoading();
                            finish();
                        })));
    }

    /**
     * 获取数据Id
     *
     * @param videoId 数据Id
     */
    private int getVideoId(Object videoId) {
        // Any value that Integer.parseInt cannot read gives 0; this includes null, whose toString
        // throws and is caught. For example, "42" yields 42 and "abc" yields 0.
        try {
            if (videoId instanceof Integer || videoId instanceof Float || videoId instanceof Double) {
                return Integer.parseInt(String.valueOf(videoId));
            } else {
                return Integer.parseInt(videoId.toString());
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A checked exception used only as a jump to the single log-and-finish exit in onCreate.
     */
    private class FinishActivityException extends Exception {
        FinishActivityException(String message) {
            super(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // Disposing ends a friend-video request still in flight, so its callbacks no longer
            // run after destruction.
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }
}
