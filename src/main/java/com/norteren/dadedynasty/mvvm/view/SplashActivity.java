/*
 * Drives app launch. Once the phone-state and storage permissions are held, it asks the view model
 * to unpack resources, then to load the config and check for a version update, reacting to each
 * event the view model publishes. When the version check settles, it either opens the next screen
 * at once or first shows a splash ad with a skip countdown. Any page request from a deep link,
 * intent extra or ad tap is passed along to that screen. Update downloads are shown in a progress
 * dialog, and the APK is installed once the install-packages permission is held; onRestart resumes
 * either permission flow when the user returns from system settings.
 */
package com.norteren.dadedynasty.mvvm.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.mvvm.base.BaseMVVMActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;
import com.norteren.dadedynasty.bean.ExtraAction;
import com.norteren.dadedynasty.bean.WakeUpData;
import com.norteren.dadedynasty.databinding.AppActivitySplashBinding;
import com.norteren.dadedynasty.mvvm.viewmodel.SplashViewModel;
import com.norteren.dadedynasty.sendMessageToJs.RNUtils;
import com.norteren.dadedynasty.splash.SplashAdsInfo;
import com.norteren.dadedynasty.splash.SplashAdsParams;
import com.norteren.dadedynasty.splash.SplashPicCheckService;
import com.norteren.dadedynasty.splash.SplashUtil;
import com.norteren.dadedynasty.ui.activity.BuildActivity;
import com.norteren.dadedynasty.ui.activity.BusinessActivity;
import com.norteren.dadedynasty.utils.Constants;
import com.norteren.dadedynasty.version.bean.DownloadProcessBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 程序入口Activity
 */
public class SplashActivity extends BaseMVVMActivity<SplashViewModel, AppActivitySplashBinding> implements DebounceOnClickListener
{
    private final String TAG = SplashActivity.class.getSimpleName();
    //打开页面的参数
    private ExtraAction mExtraAction;
    /**
     * Subscription of the skip countdown, set in onSubscribe. dispose() cancels it so that the
     * countdown's completion cannot open the next page a second time.
     */
    private Disposable mDisposable = null;

    /**
     * Download progress dialog, null whenever none is shown. changeDownloadProgress ignores
     * progress events while it is null.
     */
    private ProgressDialog downloadApkProgressDialog;

    //从权限设置页面返回时需要重新检查启动权限
    private boolean mWaitPermissionSettings = false;

    //等待安装权限授予后安装的apk路径
    private String mPendingApkPath = null;

    @Override
    protected boolean isTitleBar()
    {
        return false;
    }

    @Override
    protected int onCreateLayout()
    {
        return R.layout.app_activity_splash;
    }

    @Override
    protected SplashViewModel initViewModel()
    {
        // ViewModelProviders.of(this) keeps one SplashViewModel for this activity, and it is
        // reused across configuration changes.
        return ViewModelProviders.of(this).get(SplashViewModel.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The permission check comes first. unZipResource runs only once both permissions are
        // held, either directly, from the request callback, or from onRestart.
        checkPermission();
        // initData must run before initView, because showSplashPic reads the ad settings that
        // initSplashAdsInfo stores in SplashAdsParams.
        initData();
        initView();
        setListener();
        observeViewModel();
        // Starts SplashPicCheckService regardless of the permission outcome.
        checkSplashPic();
    }

    /**
     * 检查开屏广告图片
     */
    private void checkSplashPic()
    {
        startService(new Intent(this, SplashPicCheckService.class));
    }

    private void checkPermission()
    {
        // 检查是否有读取手机状态和存储写入权限
        if (XXPermissions.isHasPermission(this, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            //权限已经获取成功
            doInBackground();
        }
        else
        {
            // constantRequest keeps asking after ordinary denials. The callbacks below decide
            // whether to start the work, ask again, open settings or close the splash.
            XXPermissions.with(this)
                    .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                    .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermission()
                    {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll)
                        {
                            // isAll is false when only some permissions were granted; calling
                            // checkPermission again re-requests until both are held or
                            // noPermission is reached.
                            if (isAll)
                            {
                                doInBackground();
                            }
                            else
                            {
                                L.d(TAG, "部份权限未获取成功，重新获取。");
                                checkPermission();
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick)
                        {
                            // quick marks a permanent denial. The flag lets onRestart start the
                            // unzip work once the user comes back from settings with both
                            // permissions granted.
                            if (quick)
                            {
                                ToastUtils.longToast("被永久拒绝授权，请手动授予权限");
                                //如果是被永久拒绝就跳转到应用权限系统设置页面
                                mWaitPermissionSettings = true;
                                XXPermissions.gotoPermissionSettings(SplashActivity.this);
                            }
                            else
                            {
                                L.e(TAG, "获取权限失败,退出应用");
                                // Any other denial finishes the splash, so no startup work runs.
                                finish();
                            }
                        }
                    });
        }
    }

    protected void initData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // A data URI takes precedence over the INTENT_EXT extra. Its scene and params query
            // values become a WakeUpData, which is serialised to JSON as the action data; for
            // example, scene=detail and params=7 give navigate "detail" and params "7".
            if (intent.getDataString() != null)
            {
                WakeUpData wakeUpData = new WakeUpData();
                wakeUpData.setNavigate(intent.getData().getQueryParameter("scene"));
                wakeUpData.setParams(intent.getData().getQueryParameter("params"));
                if (mExtraAction == null)
                {
                    mExtraAction = new ExtraAction();
                    mExtraAction.setAction("ACTION_OPEN_PAGE");
                }
                mExtraAction.setData(JSON.toJSONString(wakeUpData));
            }
            else if (intent.hasExtra(Constants.INTENT_EXT))
            {
                if (mExtraAction == null)
                {
                    mExtraAction = new ExtraAction();
                    mExtraAction.setAction("ACTION_OPEN_PAGE");
                }
                mExtraAction.setData(intent.getStringExtra(Constants.INTENT_EXT));
            }
            // The origin is read independently of the branches above, so an INTENT_FROM extra
            // alone still creates an ACTION_OPEN_PAGE action with no data.
            if (intent.hasExtra(Constants.INTENT_FROM))
            {
                if (mExtraAction == null)
                {
                    mExtraAction = new ExtraAction();
                    mExtraAction.setAction("ACTION_OPEN_PAGE");
                }
                mExtraAction.setFrom(intent.getStringExtra(Constants.INTENT_FROM));
            }
        }

        initSplashAdsInfo();
    }


    protected void initView()
    {
        // The skip button stays hidden until startCountDownTime shows it. Its visibility is later
        // used as the sign that an ad countdown is on screen.
        dataBinding.splashCountDownBtn.setVisibility(View.GONE);
        showSplashPic();
    }

    /**
     * 初始化开屏广告信息的全局变量
     */
    private void initSplashAdsInfo()
    {
        // Calls recovery() on the shared SplashAdsParams. Only when SplashUtil says the default
        // picture is not to be used does it switch to ad mode with the stored ad info and picture
        // path, which showSplashPic, splashAdsClick and startCountDownTime read.
        SplashAdsParams instance = SplashAdsParams.getInstance();
        instance.recovery();
        if (!SplashUtil.isShowDefaultSplashPic(getApplicationContext()))
        {
            instance.setLoadDefaultSplashPic(false);
            instance.setSplashAdsInfo(SplashUtil.getSplashAdsInfo());
            instance.setSplashAdsPicAbsPath(SplashUtil.getSplashPicAbsolutePath());
        }
    }

    private void setListener()
    {
        dataBinding.splashImageview.setOnClickListener(this);
        dataBinding.splashCountDownBtn.setOnClickListener(this);
    }

    @Override
    public void doClick(View v)
    {
        // Both views share this handler: the countdown button skips the ad, and the image handles
        // a tap on the ad.
        switch (v.getId())
        {
            case R.id.splash_count_down_btn:
                enterNextPage();
                break;
            case R.id.splash_imageview:
                splashAdsClick();
                break;
        }
    }

    /**
     * 显示开屏图片
     */
    private void showSplashPic()
    {
        if (SplashAdsParams.getInstance().isLoadDefaultSplashPic())
        {
            //加载默认的图片
            dataBinding.splashImageview.setImageResource(R.mipmap.bg_splash_bg_full);
        }
        else
        {
            String splashAdsPicAbsPath = SplashAdsParams.getInstance().getSplashAdsPicAbsPath();
            // In ad mode, an empty picture path falls back to the bundled image. Glide's error()
            // also falls back to that image if the file cannot be loaded.
            if (TextUtils.isEmpty(splashAdsPicAbsPath))
            {
                //开屏广告图片地址错误，显示默认的图片
                dataBinding.splashImageview.setImageResource(R.mipmap.bg_splash_bg_full);
            }
            else
            {
                Glide.with(this).load(Uri.fromFile(new File(splashAdsPicAbsPath))).error(R.mipmap.bg_splash_bg_full).into(dataBinding.splashImageview);
            }
        }
    }

    /**
     * 直接进入下一页
     */
    private void enterNextPage()
    {
        //关闭倒计时
        dispose();
        // Hiding the button matters, because observeViewModel and splashAdsClick treat a visible
        // button as an ad still counting down.
        dataBinding.splashCountDownBtn.setVisibility(View.GONE);
        openNextPage();
    }

    /**
     * 点击开屏广告图点击事件
     */
    private void splashAdsClick()
    {
        // Taps do nothing on the default picture or when no ad info is stored.
        if (SplashAdsParams.getInstance().isLoadDefaultSplashPic())
        {
            //只显示默认开屏，无广告
            return;
        }
        //显示了开屏广告
        SplashAdsInfo splashAdsInfo = SplashAdsParams.getInstance().getSplashAdsInfo();
        if (splashAdsInfo == null)
        {
            return;
        }
        if (!TextUtils.isEmpty(splashAdsInfo.getNewUrl()))
        {
            // An action already built from the launch intent wins. The ad's newUrl is used only
            // when there was none, and it is tagged FROM_AD.
            if (mExtraAction == null)
            {
                //设置跳转协议
                mExtraAction = new ExtraAction();
                mExtraAction.setAction("ACTION_OPEN_PAGE");
                mExtraAction.setData(splashAdsInfo.getNewUrl());
                mExtraAction.setFrom("FROM_AD");
            }
        }

        // A tap leaves the splash only while the countdown is showing. Otherwise the version-check
        // handling opens the page later, and because mExtraAction is now set, it skips the
        // countdown and carries the ad target.
        if (dataBinding.splashCountDownBtn.isShown())
        {
            //开屏广告显示中
            enterNextPage();
        }
    }

    /**
     * 设置显示跳过倒计时
     */
    private void startCountDownTime()
    {
        if (SplashAdsParams.getInstance().isLoadDefaultSplashPic())
        {
            //只显示默认开屏，无广告
            return;
        }
        //显示了开屏广告
        SplashAdsInfo splashAdsInfo = SplashAdsParams.getInstance().getSplashAdsInfo();
        if (splashAdsInfo == null)
        {
            return;
        }
        int time = splashAdsInfo.getDisplayTime();
        // A negative display time is treated as zero, and zero means no countdown. The button
        // stays hidden, so the caller opens the next page at once.
        if (time < 0)
        {
            time = 0;
        }
        if (time == 0)
        {
            //不显示时间
            return;
        }
        dataBinding.splashCountDownBtn.setVisibility(View.VISIBLE);
        // countDown is a final copy for the lambda. intervalRange(0, time + 1, 0, 1, SECONDS)
        // emits 0 to time starting immediately, and the map turns this into time down to 0: a
        // display time of 3 shows 3, 2, 1, 0 over three seconds before onComplete.
        final int countDown = time;
        //设置显示的时间
        Observable.intervalRange(0, time + 1, 0, 1, TimeUnit.SECONDS)
                .map(aLong -> countDown - aLong.intValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Kept so that dispose() can stop the countdown when the user skips or the
                        // activity is destroyed.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Integer value)
                    {
                        // Runs on the main thread because of observeOn, so the button text can be
                        // set directly.
                        dataBinding.splashCountDownBtn.setText(getString(R.string.splash_skip_time, value));
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onComplete()
                    {
                        //关闭开屏广告，进入下一个页面
                        dataBinding.splashCountDownBtn.setVisibility(View.GONE);
                        // Reached only if the countdown was not disposed; a skip disposes it
                        // before opening the page itself.
                        openNextPage();
                    }
                });
    }

    private void observeViewModel()
    {
        viewModel.getSplashLiveData().observe(this, event -> {
            switch (event.getWhat())
            {
                // Whatever the unzip outcome, startup continues with loading the config and
                // checking the version.
                case SplashViewModel.CODE_UNZIP_SUCCESS:
                case SplashViewModel.CODE_UNZIP_NOT_NEEDED:
                case SplashViewModel.CODE_UNZIP_FAILED:
                    //加载配置文件
                    viewModel.loadAppConfig();
                    //检查版本更新
                    viewModel.checkVersion();
                    break;
                case SplashViewModel.CODE_VERSION_LATEST:
                case SplashViewModel.CODE_VERSION_CHECK_FAILED:
                    // The ad countdown starts only when no page request is pending, so launches
                    // with a notification or deep-link action go straight through.
                    if (mExtraAction == null)
                    {
                        //如果有通知唤醒,不显示广告页
                        startCountDownTime();
                    }
                    // A hidden button means no countdown is running, so the next page opens now.
                    // Otherwise the countdown's completion or a skip opens it.
                    if (!dataBinding.splashCountDownBtn.isShown())
                    {
                        //如果没有显示跳过按钮
                        openNextPage();
                    }
                    break;
                case SplashViewModel.CODE_FULL_UPDATE:
                    // A full update keeps the splash open; nothing is opened from here.
                    break;
                default:
                    // Any other event opens the next page unless an ad countdown is on screen.
                    if (!dataBinding.splashCountDownBtn.isShown())
                    {
                        openNextPage();
                    }
                    break;
            }
        });

        //下载监听
        viewModel.getDownloadProcessLiveData().observe(this, downloadProcessBean -> {
            // Each download state maps to one dialog action: prepare creates the dialog, loading
            // updates it, and success or failure dismisses it. Success also starts the
            // install-permission flow with the saved file path.
            if (downloadProcessBean.isSuccess())
            {
                //下载完成，申请权限后安装
                dismissDownloadApkDialog();
                requestPermissionAndInstallApk(downloadProcessBean.getFileSavePath());
            }
            else if (downloadProcessBean.isFailed())
            {
                //下载失败
                dismissDownloadApkDialog();
            }
            else if (downloadProcessBean.isLoading())
            {
                changeDownloadProgress(downloadProcessBean);
            }
            else if (downloadProcessBean.isPrepare())
            {
                showDownloadApkDialog();
            }
        });

    }

    private void doInBackground()
    {
        // Starts the event chain handled in observeViewModel; its unzip result event triggers the
        // config load and the version check.
        viewModel.unZipResource();
    }

    /**
     * 进入下一个页面
     */
    private void openNextPage()
    {
        // Developer-support mode opens BuildActivity with a slide animation, and otherwise
        // BusinessActivity opens with a fade. In both cases the splash finishes.
        if (RNUtils.getUseDeveloperSupport())
        {
            nextDebugPage();
            finish();
            //打开界面从右到左
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        }
        else
        {
            nextReleasePage();
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * 开发者模式下进入的页面
     */
    private void nextDebugPage()
    {
        // A new BuildActivity is started when there is an action to deliver or none is running
        // yet. Otherwise finishing the splash is all that happens.
        if (mExtraAction != null || !AppActivityManager.getInstance().activityIsRunning(BuildActivity.class))
        {
            Intent intent = new Intent(this, BuildActivity.class);
            intent.putExtra(Constants.INTENT_EXTRA_ACTION, mExtraAction);
            startActivity(intent);
        }
    }

    /**
     * 非开发者模式下进入的界面
     */
    private void nextReleasePage()
    {
        // Same rule as nextDebugPage. The fixed bundleName and moduleName extras are passed along
        // with the action.
        if (mExtraAction != null || !AppActivityManager.getInstance().activityIsRunning(BusinessActivity.class))
        {
            Intent intent = new Intent(this, BusinessActivity.class)
                    .putExtra("bundleName", "index.android.bundle")
                    .putExtra("moduleName", "NortatecRn")
                    .putExtra(Constants.INTENT_EXTRA_ACTION, mExtraAction);
            startActivity(intent);
        }
    }

    /**
     * 隐藏下载dialog
     */
    private void dismissDownloadApkDialog()
    {
        Log.e("test", "结束");
        if (downloadApkProgressDialog != null && downloadApkProgressDialog.isShowing())
        {
            downloadApkProgressDialog.dismiss();
        }
        // The field is cleared even when nothing was showing, so that later loading events are
        // ignored.
        downloadApkProgressDialog = null;
    }


    /**
     * 修改下载进度，并修改UI
     */
    private void changeDownloadProgress(DownloadProcessBean downloadProcessBean)
    {
        if (downloadApkProgressDialog != null && downloadApkProgressDialog.isShowing())
        {
            // The percentage is current * 100 / total in long arithmetic, cast to int. For
            // example, 512 of 2048 gives 25, within the dialog's max of 100.
            Log.e("test", "" + (int) (downloadProcessBean.getCurrent() * 100L / downloadProcessBean.getTotal()));
            downloadApkProgressDialog.setProgress((int) (downloadProcessBean.getCurrent() * 100L / downloadProcessBean.getTotal()));
        }
    }

    /**
     * 显示下载dialog
     */
    private void showDownloadApkDialog()
    {
        Log.e("test", "显示");
        // Any previous dialog is dismissed and dropped, so repeated prepare events leave only one
        // dialog on screen.
        if (downloadApkProgressDialog != null)
        {
            if (downloadApkProgressDialog.isShowing())
            {
                downloadApkProgressDialog.dismiss();
            }
            downloadApkProgressDialog = null;
        }
        downloadApkProgressDialog = new ProgressDialog(this);
        downloadApkProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置属性
        downloadApkProgressDialog.setMessage("正在下载更新");
        downloadApkProgressDialog.setCancelable(false);
        downloadApkProgressDialog.setIndeterminate(false);
        downloadApkProgressDialog.setMax(100);
        downloadApkProgressDialog.show();
    }


    /**
     * 动态申请应用安装权限
     */
    public void requestPermissionAndInstallApk(String filePath)
    {
        //先判断是否有安装未知来源应用的权限
        if (XXPermissions.isHasPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES))
        {
            //直接安装
            install(filePath);
        }
        else
        {
            //请求权限
            XXPermissions.with(this).constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                    .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    .request(new OnPermission()
                    {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll)
                        {
                            // Only this one permission is requested, so any grant goes straight to
                            // installing.
                            install(filePath);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick)
                        {
                            ToastUtils.longToast("请赋予'安装未知应用权限'以安装最新版本");
                            // A permanent denial stores the path so that onRestart can install it
                            // once the permission is granted in settings. Returning here stops any
                            // further request.
                            if (quick)
                            {
                                //被永久拒绝，跳转到设置页面，返回后再检查
                                mPendingApkPath = filePath;
                                XXPermissions.gotoPermissionSettings(SplashActivity.this);
                                return;
                            }
                            // Asks again after each non-permanent denial, because the new version
                            // cannot be installed without this permission.
                            requestPermissionAndInstallApk(filePath);
                        }
                    });
        }

    }

    /**
     * 安装
     */
    public void install(String filePath)
    {

        final File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK starts the installer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android N and later need a FileProvider content URI with temporary grants instead of a
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
        else
        {
            // Older versions pass the file URI directly and kill this process right after starting
            // the installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
            //杀死当前应用进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void dispose()
    {
        // enterNextPage and onDestroy both call this. Once the reference is cleared or already
        // disposed, later calls do nothing.
        if (mDisposable != null && !mDisposable.isDisposed())
        {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Runs when the user returns, for example from a settings page. Each pending flow resumes
        // only if its permission is now held, and it clears its marker first so that it runs once.
        if (mWaitPermissionSettings && XXPermissions.isHasPermission(this, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            mWaitPermissionSettings = false;
            doInBackground();
        }
        if (mPendingApkPath != null && XXPermissions.isHasPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES))
        {
            String path = mPendingApkPath;
            mPendingApkPath = null;
            install(path);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops a running countdown so that its completion cannot open a page after the activity
        // is gone.
        dispose();
        super.onDestroy();
    }
}
