/*
 * Plays a live stream in a VideoView while a web page in a WebViewFragment drives the session
 * through a JavaScript interface, and lets the viewer join the host's audio/video channel to be
 * linked in. Room info sets the pull URL and the channel name, and a delayed START_PLAYER message
 * then starts playback. Events from the page interface and from the AV chat observer are turned
 * into message codes on a WeakHandler, whose callback does the view work and drops everything once
 * mIsDestory is set. Joining the channel releases the player and shows local and remote renders;
 * leaving it tears those down and restarts the player. File inputs in the page are answered with a
 * camera capture whose result returns through onActivityResult.
 */
package com.nortatec.app.livechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.livechat.R;
import com.nortatec.app.livechat.bean.AVChatRoomInfo;
import com.nortatec.app.livechat.bean.ShareInfoModel;
import com.nortatec.app.livechat.callback.IMAVChatCallback;
import com.nortatec.app.livechat.controller.LiveChatVideoController;
import com.nortatec.app.livechat.handler.WeakHandler;
import com.nortatec.app.livechat.helper.MicHelper;
import com.nortatec.app.livechat.impl.LiveChatDelegate;
import com.nortatec.app.livechat.model.CusAVChatStateObserver;
import com.nortatec.app.livechat.webview.FileChoiceWebChromeClient;
import com.nortatec.app.livechat.webview.LiveChatPlayerJavascriptInterface;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.webview.JDJavascriptInterface;
import com.nortatec.lib.webview.WebViewFragment;
import com.nortatec.lib.webview.interfaces.JDOnWebViewInitCallback;
import com.nortatec.lib.webview.interfaces.JDOnWebViewJavaMethodInterface;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Router path for this screen; launch options come as a JSON string in the "params" extra, read in
 * parseIntent.
 */
@Route(path = "/LiveChat/Player")
public class LiveChatPlayerActivity extends LiveChatPlayerBaseActivity implements LiveChatVideoController.PlayerControllerListener, JDOnWebViewInitCallback, JDOnWebViewJavaMethodInterface, LiveChatPlayerJavascriptInterface.OnLinkMicListener {

    // 开始播放
    private static final int START_PLAYER = 100;
    // 页面恢复时重新播放
    private static final int PLAY_ON_RELOAD = 101;
    // 开始连麦
    private static final int START_JOIN_ROOM = 102;
    // 主播结束连麦
    private static final int MASTER_END_LINK_MIC = 103;
    // 主播主动退出聊天室
    private static final int MASTER_LEAVE_CHEAT_ROOM = 104;

    /**
     * Single status text reused for "preparing", network and "live ended" messages; hidden on
     * player prepare or on the first rendered frame.
     */
    private TextView mPlayreRemindTv = null;
    private VideoView mVideoView = null;
    private AVChatTextureViewRenderer mMySelfLocalRender = null;
    private LiveChatVideoController mVideoController = null;
    private AVChatCameraCapturer mVideoCapturer = null;
    private LiveChatPlayerJavascriptInterface mJavascriptInterface = null;
    private WebView mWebView = null;
    private WeakHandler mHandler = null;
    private String mMeetingName = null;
    private String mMyNimAccount = null;
    private String mWebUrl = null;
    private String mPullUrl = null;
    /**
     * Pending chooser reply for the array-based showFileChooser path; answered once in
     * onActivityResult or cancelWebCallback, then nulled.
     */
    private ValueCallback<Uri[]> mValueCallbacks;
    /**
     * Pending chooser reply for the single-Uri openFileChooser path; answered and nulled the same
     * way as mValueCallbacks.
     */
    private ValueCallback<Uri> mValueCallback;
    /**
     * Lets onResume skip the replay on the first resume that follows onCreate.
     */
    private boolean mIsFirst = true;
    /**
     * Set first thing in onDestroy; the handler callback, the observer and the join-success path
     * check it so late events never touch released views.
     */
    private boolean mIsDestory = false;

    /**
     * Last flash state reported back to the page, after success or failure of setFlash.
     */
    private boolean isFlashOpen = false;

    private static final String PARAMS = "params";

    /**
     * True while the camera is open for a page file input; stops onPause from pausing the player
     * and makes the next onResume clear it instead of replaying.
     */
    private boolean isSelectFile = false;

    /**
     * Registered in onCreate and unregistered in onDestroy through registerAudienceObservers.
     */
    AVChatStateObserver stateObserver = new CusAVChatStateObserver() {

        @Override
        public void onUserJoined(String s) {
            if (LiveChatPlayerActivity.this.mLinkMicView == null || mIsDestory) {
                return;
            }

            // Any account other than our own is treated as remote; with our account unknown ("")
            // every account counts. The render for that account is first cleared with null, then
            // bound to the bypass view.
            if (TextUtils.isEmpty(mMyNimAccount) || !mMyNimAccount.equals(s)) {
                AVChatManager.getInstance().setupRemoteVideoRender(s, null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(s, LiveChatPlayerActivity.this.mLinkMicView.byPassVideoRender.getAVChatTextureViewRenderer(), false,
                        2);

            }
        }

        @Override
        public void onCallEstablished() {
            // Once the call is established the viewer leaves the audience-only role so its own
            // audio and video can go out.
            AVChatManager.getInstance().enableAudienceRole(false);
        }

        @Override
        public void onConnectionTypeChanged(int netType) {
            // 70: 无网络连接
            if (netType == 70) {
                showNetRemind();
            } else {
                hideRendererRemind();
            }
        }

        //首帧画面渲染
        @Override
        public void onFirstVideoFrameRendered(String account) {
            // The first frame from any account hides the status text, but the renderer reminder is
            // hidden only for remote accounts.
            mPlayreRemindTv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mMyNimAccount) || !mMyNimAccount.equals(account)) {
                hideRendererRemind();
            }
        }

        @Override
        public void onJoinedChannel(int i, String s, String s1, int i1) {

        }

        @Override
        public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {

        }

    };

    private void immersionBar() {
        // keyboardEnable lets the layout react to the soft keyboard opened by page inputs.
        ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED).init();// 初始化ImmersionBar
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the screen on for the whole time the activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_chat_player);
        immersionBar();
        //防止悬浮窗和正常预览窗口都存在
        LiveChatDelegate.getInstance().closeLiveFloatingWindow();
        // initView must run before setVideoPlayerController, which uses mVideoView, and it creates
        // the handler before any message can be posted.
        initView();
        setVideoPlayerController();
        // 音视频频道注册监听
        registerAudienceObservers(true);
        initWebView();
    }


    @Override
    protected void parseIntent() {
        super.parseIntent();
        Intent intent = getIntent();
        // For example params {"url":"..."} sets mWebUrl; a missing key gives "" and bad JSON is
        // logged and leaves mWebUrl null, and in both cases initWebView shows nothing.
        String params = intent.getStringExtra(PARAMS);
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                mWebUrl = jsonObject.optString("url", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Our own account, used by the observer to tell our stream from remote ones; defaults to
        // "" when absent.
        mMyNimAccount = DataBusManager.getInstance().getStringData(
                PrefKeys.UserInfo.EASE_ACCOUNT, "");
    }

    @Override
    protected boolean isTitleBar() {
        return false;
    }


    private void initView() {
        // mCallback is a field set during construction, so it is already assigned here even though
        // it is declared further down.
        mHandler = new WeakHandler(mCallback);
        mVideoView = findViewById(R.id.player);
        mMySelfLocalRender = findViewById(R.id.myself_local_video_render);
        // The local render stays hidden until a link succeeds.
        mMySelfLocalRender.setVisibility(View.GONE);
        mPlayreRemindTv = findViewById(R.id.player_remind_tv);
        mPlayreRemindTv.setVisibility(View.GONE);
        setRemindTv(R.string.livechat_prepare);
        // 初始化连麦view
        findLinkMicViews();
    }


    private void registerAudienceObservers(boolean register) {
        AVChatManager.getInstance().observeAVChatState(stateObserver, register);
    }


    private void setRemindTv(int stringId) {
        if (mPlayreRemindTv != null) {
            mPlayreRemindTv.setText(getResources().getString(stringId));
        }
    }


    private void initWebView() {
        // With no URL no fragment is added, so the web area stays empty.
        if (!TextUtils.isEmpty(mWebUrl)) {
            Map<String, Object> map = new HashMap<>();
            // Adds statusBarH with value 0 to the page URL through the router helper.
            map.put("statusBarH", 0);
            mWebUrl = ARouterMapping.getInstance().getUrlWithParams(mWebUrl, map);
            L.e("LiveChat","webUrl:"+mWebUrl);
            //webView
            WebViewFragment webViewFragment = WebViewFragment.newInstance(mWebUrl);
            webViewFragment.setOnWebViewInitCallback(this);
            webViewFragment.setOnWebViewJavaMethodInterface(this);
            // Fragment is tagged with this class's simple name.
            showFragment(R.id.live_chat_web_layout, webViewFragment, LiveChatPlayerActivity.class.getSimpleName());
        }
    }

    private Handler.Callback mCallback = msg -> {
        // After teardown or handler removal every message is swallowed, so no view work runs on a
        // destroyed screen.
        if (mHandler == null || mIsDestory) {
            return true;
        }
        switch (msg.what) {
            case START_PLAYER:
                startPlayer();
                break;
            case PLAY_ON_RELOAD:
                playOnReload();
                break;
            case START_JOIN_ROOM:
                startJoinRoom();
                break;
            case MASTER_END_LINK_MIC:
                // Host ended the link: close the small views, then restart the pull stream player.
                closeAllLinkMicView();
                reOpenVideoPlay();
                break;
            case MASTER_LEAVE_CHEAT_ROOM:
                // Leaves the status text visible with the "live ended" text; nothing hides it
                // afterwards in this class.
                setRemindTv(R.string.livechat_live_end);
                mPlayreRemindTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
        return false;
    };


    /**
     * 观众连麦，显示自己小画面
     */
    private void showMySelfMicView() {
        mMySelfLocalRender.setVisibility(View.VISIBLE);
        // Local render is cleared with null first and then bound to the small self view.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        AVChatManager.getInstance().setupLocalVideoRender(mMySelfLocalRender, false, 2);
    }


    /**
     * 结束连麦
     */
    private void endLinkMic() {
        // Only acts while the self view is shown, which View.isShown also requires to be attached
        // with visible ancestors; otherwise leaving the channel does not reopen the player.
        if (mHandler != null && mMySelfLocalRender.isShown()) {
            mHandler.sendEmptyMessage(MASTER_END_LINK_MIC);
        }
    }


    /**
     * 主播结束连麦, 观众关闭所有的小画面
     */
    private void closeAllLinkMicView() {
        closeMySelfView();
        closeOtherLinkMicView();
        // Dropping the capturer turns switchCamera and switchFlashLight into no-ops until the next
        // link.
        mVideoCapturer = null;
    }

    /**
     * 关闭自己小画面
     */
    private void closeMySelfView() {
        mMySelfLocalRender.release();
        mMySelfLocalRender.setVisibility(View.GONE);
    }


    /**
     * 观众开始与自己连麦，显示自己画面，关闭大画面
     */
    private void releasePlayerAndShowSelfMicView() {
        // A join success arriving after onDestroy started is ignored.
        if (mIsDestory) {
            return;
        }
        //播放声音的时候，使用扩音器播放
        AVChatManager.getInstance().setSpeaker(true);
        // The pull player is released before the channel views appear; the status text is shown
        // until a first frame hides it.
        releaseVideoPlayer();
        showMySelfMicView();
        // 拉取远程连麦画面
        showRemoteView();
        mPlayreRemindTv.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);

    }


    private void setVideoPlayerController() {
        // Allows playback on a mobile network without the player stopping to ask.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        mVideoController = new LiveChatVideoController(this);
        mVideoController.setPlayerControllerListener(this);

        mVideoView.setVideoController(mVideoController);
        //视频放大从中心
        mVideoView.setScreenScale(5);
        //播放模式强制采用SurfaceView
        mVideoView.setUsingSurfaceView(true);
    }


    /**
     * 开始播放
     */
    private void startPlayer() {
        if (mVideoView != null) {
            setRemindTv(R.string.livechat_prepare);
            // Uses mPullUrl from syncChatRoomInfo; reached from START_PLAYER and from
            // reOpenVideoPlay.
            mVideoView.setUrl(mPullUrl);
            mVideoView.start();
        }
    }


    private void playOnReload() {
        // Skipped while the player is GONE during a link, so resuming then does not restart the
        // pull stream.
        if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.replay(true);
        }
    }


    /**
     * 连麦结束，重新打开播放器
     */
    private void reOpenVideoPlay() {
        // Reverses releasePlayerAndShowSelfMicView: hide and release the self render, show player
        // and status, and replay mPullUrl.
        setRemindTv(R.string.livechat_prepare);
        mMySelfLocalRender.setVisibility(View.GONE);
        mMySelfLocalRender.release();
        mVideoView.setVisibility(View.VISIBLE);
        mPlayreRemindTv.setVisibility(View.VISIBLE);
        startPlayer();
    }

    /**
     * 权限请求成功
     */
    @Override
    protected void requestPermissionSuccess() {
        // Called after the requested permissions are granted; the page is told through the
        // interface, if it has been created.
        if (mJavascriptInterface != null) {
            mJavascriptInterface.permissionRequestCallBack();
        }
    }

    /**
     * 开始连麦
     */
    private void startJoinRoom() {
        // A repeat agree request is ignored while the remote bypass view is already shown.
        if (mLinkMicView != null && mLinkMicView.byPassVideoRender.isShown()) {
            return;
        }
        doMicLinking();
    }


    /**
     * 主动连麦
     */
    private void doMicLinking() {

        // The channel name is the room id from syncChatRoomInfo, so nothing happens before room
        // info arrives.
        if (TextUtils.isEmpty(mMeetingName)) {
            return;
        }
        // Capture and session parameters must be set before joining the channel.
        enableAVChatManager();
        MicHelper.getInstance().joinChannel(mMeetingName, true, new MicHelper.ChannelCallback() {
            @Override
            public void onJoinChannelSuccess() {
                releasePlayerAndShowSelfMicView();
            }

            @Override
            public void onJoinChannelFailed() {
                // On failure only a toast is shown; the player is left as it was.
                ToastUtils.shortToast(getResources().getString(R.string.livechat_join_room_failed));
            }
        });
    }

    /**
     * 挂断连麦
     */
    private void leaveChannel() {
        // Every outcome, including failure and exception, runs endLinkMic, so the player comes
        // back even if leaving fails.
        MicHelper.getInstance().leaveChannel(true, true, true, mMeetingName, new IMAVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                endLinkMic();
            }

            @Override
            public void onFailed(int i) {
                endLinkMic();
            }

            @Override
            public void onException(Throwable throwable) {
                endLinkMic();
            }
        });
    }

    @Override
    public void onPrepared() {
        // Player prepared: the status text is no longer needed.
        if (mPlayreRemindTv != null) {
            mPlayreRemindTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion() {
    }


    @Override
    public void initTitle(String title) {

    }

    @Override
    public void initComplete(WebView webView) {
        mWebView = webView;
        // Replaces the page's chrome client so file inputs open the camera instead of a picker.
        FileChoiceWebChromeClient fileChoiceWebChromeClient = new FileChoiceWebChromeClient();
        fileChoiceWebChromeClient
                .setOpenFileChooserCallBack(new FileChoiceWebChromeClient.OpenFileChooserCallBack() {

                    @Override
                    public void openFileChooserCallBack(
                            ValueCallback<Uri> uploadFile, String acceptType) {
                        // Flag set before the camera opens so the following onPause and onResume
                        // leave the player alone.
                        LiveChatPlayerActivity.this.isSelectFile = true;
                        mValueCallback = uploadFile;
                        getPhotoFromCamera();
                    }

                    @Override
                    public void showFileChooserCallBack(
                            ValueCallback<Uri[]> uploadFile,
                            WebChromeClient.FileChooserParams fileChooserParams) {
                        LiveChatPlayerActivity.this.isSelectFile = true;
                        mValueCallbacks = uploadFile;
                        getPhotoFromCamera();
                    }
                });
        mWebView.setWebChromeClient(fileChoiceWebChromeClient);
    }

    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        // Created lazily once and kept, so permission and flash callbacks reach the same instance
        // the page uses.
        if (mJavascriptInterface == null) {
            mJavascriptInterface = new LiveChatPlayerJavascriptInterface(
                    this);
            mJavascriptInterface.setOnLinkMicListener(this);
        }
        return mJavascriptInterface;
    }

    /**
     * 设置 AVChatManager 参数
     */
    private void enableAVChatManager() {
        // Video and RTC are switched off and RTC on again before configuring, so each link starts
        // from a fresh session.
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().disableRtc();
        AVChatManager.getInstance().enableRtc();
        mVideoCapturer = null;
        // A new camera capturer replaces any earlier one and is bound to the manager; it is kept
        // for camera switching and flash.
        mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(false);
        AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);

        AVChatParameters avChatParameters = new AVChatParameters();

        //开启说话者音量上报
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        //开启互动直播模式
        avChatParameters.setBoolean(AVChatParameters.KEY_SESSION_LIVE_MODE, true);
        //观众设置自己角色为0
        avChatParameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        //输出固定裁剪比例
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 1);
        //设置采集方向
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, 0);
        //设置视频质量
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 5);
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        AVChatManager.getInstance().setParameters(avChatParameters);

        // Video and preview start only after all parameters are applied.
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().startVideoPreview();

    }

    @Override
    public void syncChatRoomInfo(AVChatRoomInfo roomInfo) {
        // The room id doubles as the channel name used for joining and leaving.
        mRoomInfo = roomInfo;
        mRoomId = roomInfo.getRoomId();
        mMeetingName = mRoomId;
        mPullUrl = roomInfo.getBroadcastUrl();
        if (!TextUtils.isEmpty(mPullUrl)) {
            // A broadcast URL u becomes "ijklivehook:" + u; an empty URL schedules no playback.
            mPullUrl = "ijklivehook:" + mPullUrl;
            if (mHandler != null) {
                // Playback starts 500 ms later through the handler, so it is skipped if the screen
                // is destroyed first.
                mHandler.sendEmptyMessageDelayed(START_PLAYER, 500);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The player keeps running while the camera is open for a file input.
        if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE && !isSelectFile) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Trace: the first resume only clears mIsFirst; a resume after a file pick only clears
        // isSelectFile; any other resume posts PLAY_ON_RELOAD after 500 ms.
        if (!mIsFirst) {
            if (isSelectFile) {
                isSelectFile = false;
            } else {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(PLAY_ON_RELOAD, 500);
                }
            }
        } else {
            mIsFirst = false;
        }
    }

    @Override
    public void requestLinkMicPermission() {
        requestLivePermission();
    }

    @Override
    public void switchCamera() {
        // The capturer is null outside a link session, so the call is ignored then.
        if (mVideoCapturer != null) {
            mVideoCapturer.switchCamera();
        }
    }

    @Override
    public void liveChatShare(ShareInfoModel shareInfo) {
        LiveChatDelegate.getInstance().share(this, getSupportFragmentManager(), shareInfo, null);
    }

    @Override
    public void agreeLinkMicRequest() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(START_JOIN_ROOM);
        }
    }

    @Override
    public void masterEndLinkMic() {
        leaveChannel();
    }

    @Override
    public void masterLeaveChatRoom() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MASTER_LEAVE_CHEAT_ROOM);
        }
    }

    @Override
    public void switchFlashLight(boolean isOpen) {
        if (mVideoCapturer == null) {
            return;
        }
        // A non-zero return is treated as failure.
        int response = mVideoCapturer.setFlash(isOpen);

        if (response != 0) {
            //操作失败
            ToastUtils.shortToast(R.string.livechat_open_flash_failed);
            // On failure the opposite of the request is reported, e.g. asking to open (true) and
            // failing reports false to the page.
            isFlashOpen = !isOpen;

            if (mJavascriptInterface != null) {
                mJavascriptInterface.flashLightStatusCallBack(isFlashOpen);
            }

            return;

        }
        isFlashOpen = isOpen;
        if (mJavascriptInterface != null) {
            mJavascriptInterface.flashLightStatusCallBack(isFlashOpen);
        }
    }



    private void logoutChatRoom() {
        // Leaves the channel without a callback, since no view update is wanted during teardown;
        // the chat room is exited only when a room id is known.
        MicHelper.getInstance().leaveChannel(true, true, true, mMeetingName, null);
        mVideoCapturer = null;
        if (mRoomId != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(mRoomId);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1: 拍照请求
        if (requestCode == CAMERY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                cancelWebCallback();
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // The photo path comes from mFile on Android N and later, or from imgUri's encoded
                // path before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    filePath = String.valueOf(mFile);
                } else {
                    filePath = imgUri.getEncodedPath();
                }

                // A missing photo file counts as failure: both pending replies get null and a
                // toast is shown.
                if (!new File(filePath).exists()) {
                    cancelWebCallback();
                    ToastUtils.shortToast(getResources().getString(R.string.livechat_camera_failed));
                    return;
                }

                try {
                    // The array reply gets a file Uri while the single reply gets a Uri parsed
                    // from the plain path; each is nulled after answering so it is answered at
                    // most once.
                    if (mValueCallbacks != null) {
                        Uri imgUri = Uri.fromFile(new File(filePath));
                        mValueCallbacks.onReceiveValue(new Uri[]{imgUri});
                        mValueCallbacks = null;
                    }
                    if (mValueCallback != null) {
                        Uri imgUri = Uri.parse(filePath);
                        mValueCallback.onReceiveValue(imgUri);
                        mValueCallback = null;
                    }

                } catch (Exception e) {
                    ToastUtils.shortToast(getResources().getString(R.string.livechat_camera_failed));
                }

            }
        }
    }


    /**
     * A null reply marks the selection as cancelled so the page's file input is released.
     */
    private void cancelWebCallback() {
        try {
            if (mValueCallbacks != null) {
                mValueCallbacks.onReceiveValue(null);
                mValueCallbacks = null;
            }
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void releaseVideoPlayer() {
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    private void releaseRender() {

        // Only renders that are currently visible are released.
        if (mMySelfLocalRender != null && mMySelfLocalRender.getVisibility() == View.VISIBLE) {
            mMySelfLocalRender.release();
        }

        if (mLinkMicView != null && mLinkMicView.byPassVideoRender != null &&
                mLinkMicView.byPassVideoRender.getVisibility() == View.VISIBLE) {
            mLinkMicView.byPassVideoRender.release();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before anything is released so queued messages and observer events arriving during
        // teardown are ignored.
        mIsDestory = true;
        ImmersionBar.with(this).destroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // 释放播放器
        releaseVideoPlayer();
        // 释放render
        releaseRender();
        // Observer removed before leaving the channel so leave events no longer reach this screen.
        registerAudienceObservers(false);
        // 移除handler 的消息
        if (mHandler != null) {
            // Drops any pending START_PLAYER or PLAY_ON_RELOAD; nulling the handler makes later
            // guarded posts no-ops.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // The channel and chat room are left last, after players and renders are released.
        logoutChatRoom();
        super.onDestroy();
    }
}
