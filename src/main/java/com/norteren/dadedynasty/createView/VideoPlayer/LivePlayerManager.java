/*
 * Exposes one shared live-stream player to React Native as the "JDLivePlayer" view, keeping it
 * alive across pages so it can keep playing in a floating window. Props set the stream url, live
 * id, pause behaviour and whether the small window is allowed. Commands reload, switch url, or
 * start and stop the floating window. A single LiveVideoView moves between the React frame, where
 * it uses a new LiveStandardController, and a LiveFloatView, where it uses the shared
 * LiveFloatController. Starting the floating window first checks the overlay permission and, if it
 * is missing, shows an explanation dialog before requesting it. The flags below record the window,
 * permission-request and page state between these calls.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.norteren.dadedynasty.sendMessageToJs.RNUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LivePlayerManager extends SimpleViewManager<RnFrameLayout> {

    public static final String PROP_SRC = "src";//数据来源
    public static final String PROP_SRC_URI = "uri";//地址
    private static final String TAG = LivePlayerManager.class.getSimpleName();
    private static final String EXTRA_PARAMS = "extraParams";
    private static final String PROP_SHOULD_SHOW_SMALL_Window = "shouldShowSmallWindow";//是否展示小窗
    private static final String PROP_PAUSED = "paused";//暂停
    private static final String PROP_LIVE_ID = "liveId";
    private static final String REACT_CLASS = "JDLivePlayer";
    /**
     * Created eagerly; controllers reach the shared player through getInstance.
     */
    private static final LivePlayerManager instance = new LivePlayerManager();
    /**
     * These ids are mapped to JS command names in getCommandsMap and dispatched in receiveCommand.
     */
    private static final int COMMAND_RELORD_ID = 2;
    private static final int COMMAND_START_FLOAT_WINDOW = 4;
    private static final int COMMAND_STOP_FLOAT_WINDOW = 5;
    private static final int COMMAND_RELORD_WITH_NEW = 3;
    private RnFrameLayout mFrameLayout;
    /**
     * The float view and float controller are built together with the player in initVideoPlayer
     * and reused for every floating session.
     */
    private LiveFloatView mFloatView;
    private LiveFloatController mFloatController;
    private LiveVideoView mVideoView;

    private String mUrl = "";
    private int mLiveId = 0;
    /**
     * Defaults to true, matching the prop's default; it is cleared when the user denies the
     * overlay permission.
     */
    private boolean mShouldShowSmallWindow = true;
    private boolean mFloatWindowShowing = false;
    /**
     * Blocks repeated start-float commands while a permission dialog or request is still pending.
     */
    private boolean mOnCommandInvoking = false;
    /**
     * True between createViewInstance and onDropViewInstance, that is, while the live page's view
     * exists.
     */
    private boolean mOnLivingPage;


    public static LivePlayerManager getInstance() {
        return instance;
    }

    public int getRnFrameLayoutId() {
        if (null != mFrameLayout) {
            return mFrameLayout.getId();
        } else {
            // Returns 0 when no frame has been created yet.
            return 0;
        }

    }

    public static void log(String method, boolean isCall, String... params) {
        // Logs lines such as "==> call   [reload] with params=[a, b]", with "<== called" for the
        // other direction.
        Log.d(TAG, String.format("%s [%s] with params=%s", isCall ? "==> call  " : "<== called", method, Arrays.toString(params)));
    }

    @Override
    @Nonnull
    public String getName() {
        return REACT_CLASS;
    }

    @Nonnull
    @Override
    protected RnFrameLayout createViewInstance(@Nonnull ThemedReactContext reactContext) {
        log("createViewInstance", true);
        mOnLivingPage = true;
        initVideoPlayer(reactContext);
        mFrameLayout = new RnFrameLayout(reactContext);
        // A player with no parent is fresh or detached and goes straight into the frame; one still
        // parented is being shown elsewhere, so it is reset and brought back through tiny2Normal.
        if (getVideoView().getParent() == null) {
            mFrameLayout.addView(getVideoView());
        } else {//非首次加载,准备切回播放小窗
            reset();
            tiny2Normal(mFrameLayout);
        }
        return mFrameLayout;
    }

    private void initVideoPlayer(@NonNull Context context) {
        log("initVideoPlayer", true);
        // Builds the player, float controller and float view only when no player exists, so later
        // calls reuse them.
        if (null == mVideoView) {
            mVideoView = new LiveVideoView(context);
            mVideoView.setUsingSurfaceView(true);
            mVideoView.setBackgroundColor(Color.BLACK);
            mVideoView.setScreenScale(5);
            mFloatController = new LiveFloatController(context);
            mFloatView = new LiveFloatView(context);
        }

    }

    private void closePlayingPlayer() {
        log("closePlayingPlayer", true);
        if (null != mVideoView) {
            mVideoView.release();
            mVideoView = null;
        }
    }

    @Override
    public void onDropViewInstance(@Nonnull RnFrameLayout view) {
        log("onDropViewInstance", true);
        super.onDropViewInstance(view);
        mOnLivingPage = false;
        // When the small window is allowed, the player is kept alive after the page's view is
        // dropped so it can go on in the floating window; otherwise it is detached and released.
        if (!mShouldShowSmallWindow) {
            view.removeAllViews();
            closePlayingPlayer();
        }
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        log("getExportedCustomDirectEventTypeConstants", true);
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();

        // Registers each LiveVideoView event as a direct event whose registration name equals the
        // event's own name.
        for (LiveVideoView.Events event : LiveVideoView.Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "reload",
                COMMAND_RELORD_ID,
                "reloadWithNewUrl",
                COMMAND_RELORD_WITH_NEW,
                "startFloatWindow",
                COMMAND_START_FLOAT_WINDOW,
                "stopFloatWindow",
                COMMAND_STOP_FLOAT_WINDOW
        );
    }

    @Override
    public void receiveCommand(@Nonnull RnFrameLayout root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        log("receiveCommand", true, String.valueOf(commandId), args == null ? "null" : args.toArrayList().toString());
        switch (commandId) {
            case COMMAND_RELORD_ID:
                // Makes sure a player exists before moving it back into this frame or restarting
                // it.
                initVideoPlayer(root.getContext());
                tinyScreen2Normal(root);
                break;
            case COMMAND_RELORD_WITH_NEW:
                // The new url is the first argument; with no arguments it becomes an empty string.
                mUrl = args != null ? args.getString(0) : "";
                getVideoView().setUrl(mUrl);
                getVideoView().start();
                break;
            case COMMAND_START_FLOAT_WINDOW:
                onCommandByStartFloatWindow(root.getContext());
                break;
            case COMMAND_STOP_FLOAT_WINDOW:
                stopFloatWindow();
                break;
            default:
        }

    }

    @ReactProp(name = PROP_SRC)
    public void setSource(RnFrameLayout root, @Nullable ReadableMap source) {
        log("setSource", true, source == null ? "null" : source.toHashMap().toString());
        L.d(REACT_CLASS, "setSource ");
        if (source != null) {
            // Reads the "uri" entry of the source map and hands it to the player.
            mUrl = source.getString(PROP_SRC_URI);
            getVideoView().setDataSource(mUrl);
        }


    }

    @ReactProp(name = EXTRA_PARAMS)
    public void setExtraParams(RnFrameLayout root, @Nullable ReadableMap params) {
        log("setExtraParams", true, params == null ? "null" : params.toHashMap().toString());
        L.d(REACT_CLASS, "setExtraParams ");
        if (null != params) {
            // Stored only so that getLiveId can return it to other code.
            mLiveId = params.getInt(PROP_LIVE_ID);
        }

    }


    @ReactProp(name = PROP_PAUSED)
    public void setPause(RnFrameLayout root, boolean paused) {
        log("setPause", true, String.valueOf(paused));
        L.d(REACT_CLASS, "setPause " + paused);
        // The paused prop only acts when the small window is not allowed; it can pause but never
        // resume playback.
        if (!mShouldShowSmallWindow) {
            if (null != mVideoView && paused) {
                mVideoView.pause();
            }
        }
    }

    @ReactProp(name = PROP_SHOULD_SHOW_SMALL_Window, defaultBoolean = true)
    public void setShowSmallWindow(RnFrameLayout root, boolean shouldShow) {
        log("setShowSmallWindow", true, String.valueOf(shouldShow));
        L.d(REACT_CLASS, "setShowSmallWindow " + shouldShow);
        mShouldShowSmallWindow = shouldShow;
    }


    private void onCommandByStartFloatWindow(@NonNull Context context) {
        // Ignores the command while a previous request is pending or when the small window is
        // disabled.
        if (mOnCommandInvoking) {
            return;
        }
        if (!mShouldShowSmallWindow) {
            return;
        }
        mOnCommandInvoking = true;
        log("onCommandByStartFloatWindow", true);
        // With the permission already granted, the window opens at once and the guard is cleared.
        if (XXPermissions.isHasPermission(context, Permission.SYSTEM_ALERT_WINDOW)) {
            startFloatWindow();
            mOnCommandInvoking = false;
            return;
        }
        // Otherwise shows an explanatory dialog first; a false result is treated as the user
        // declining.
        RxLiveFloatPermissionDialog.showPermissionDialog(context).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!aBoolean) {
                    onUserDeniedFloatPermission();
                    mOnCommandInvoking = false;
                    return;
                }
                // Asks for the overlay permission through the activity found from the context; a
                // grant opens the window through onUserGrantedFloatPermission.
                XXPermissions.with(PlayerUtils.scanForActivity(context))
                        .constantRequest()
                        .permission(Permission.SYSTEM_ALERT_WINDOW)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    onUserGrantedFloatPermission();
                                    mOnCommandInvoking = false;
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                onUserDeniedFloatPermission();
                                mOnCommandInvoking = false;
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // If the dialog fails, the player is released.
                closePlayingPlayer();
                mOnCommandInvoking = false;
            }
        });


    }

    private void onUserDeniedFloatPermission() {
        // Off the live page the player has nowhere to show, so it is released. The small-window
        // flag is then cleared so later start commands return early.
        if (!mOnLivingPage) {
            closePlayingPlayer();
        }
        showOpenFloatTips();
        RNUtils.sendEvent("onUserDeniedOpenFloat", "");
        mShouldShowSmallWindow = false;
    }

    private void onUserGrantedFloatPermission() {
        startFloatWindow();
    }

    private void tinyScreen2Normal(RnFrameLayout view) {
        log("tinyScreen2Normal", true);
        // A floating player is moved back into the frame. An idle one is re-added and started with
        // the stored url. Anything else is reloaded in place.
        if (isStartFloatWindow()) {
            tiny2Normal(view);
        } else {
            if (getVideoView().isInIdleState()) {
                initVideoPlayer(view.getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                removePlayerFormParent();
                view.addView(getVideoView(), params);
                getVideoView().setUrl(mUrl);
                getVideoView().start();
            } else {
                getVideoView().reload();
                view.requestLayout();
            }
        }
    }

    private void tiny2Normal(RnFrameLayout view) {
        log("tiny2Normal", true);
        // stopFloatWindow also detaches the player from the float view; the second detach covers
        // the case where no floating window was showing.
        stopFloatWindow();
        removePlayerFormParent();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.addView(getVideoView(), params);
        // A new standard controller is made for each return and synced with the player's current
        // states so its UI matches playback; sound is then turned back on.
        LiveStandardController controller = new LiveStandardController(view.getContext());
        getVideoView().setVideoController(controller);
        controller.setPlayerState(getVideoView().getCurrentPlayerState());
        controller.setPlayState(getVideoView().getCurrentPlayState());
        openSound();
    }

    public LiveVideoView getVideoView() {
        return mVideoView;
    }


    /**
     * synchronized together with stopFloatWindow, and guarded by mFloatWindowShowing so that a
     * second call does nothing.
     */
    public synchronized void startFloatWindow() {
        log("startFloatWindow", true);
        if (mFloatWindowShowing) {
            return;
        }

        // The player must be detached from the React frame before it can be added to the float
        // view.
        removePlayerFormParent();
        mFloatController.setPlayState(mVideoView.getCurrentPlayState());
        mFloatController.setPlayerState(12);
        mVideoView.setVideoController(mFloatController);
        mFloatView.addView(mVideoView);
        // The showing flag is set whatever addToWindow returns.
        mFloatView.addToWindow();
        mFloatWindowShowing = true;
    }

    public synchronized void stopFloatWindow() {
        if (!mFloatWindowShowing) {
            return;
        }
        log("stopFloatWindow", true);
        mFloatController.setPlayState(mVideoView.getCurrentPlayState());
        mFloatController.setPlayerState(10);
        mFloatView.removeFromWindow();
        // Leaves the player without a parent, ready to be added to a frame by tiny2Normal.
        removePlayerFormParent();
        mFloatWindowShowing = false;
    }

    /**
     * Releases playback but keeps the reference, unlike closePlayingPlayer, so initVideoPlayer
     * will not build a new player afterwards.
     */
    public void reset() {
        log("reset", true);
        if (null != mVideoView) {
            removePlayerFormParent();
            mVideoView.setVideoController(null);
            mVideoView.release();
        }
    }

    public void removePlayerFormParent() {
        log("removePlayerFormParent", true);
        ViewParent parent = mVideoView.getParent();
        // Only ViewGroup parents are handled; a player with no parent is left as is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mVideoView);
        }
    }

    public boolean isMute() {
        return mVideoView.isMute();
    }

    public void openSound() {
        mVideoView.setMute(false);
    }

    public void closeSound() {
        mVideoView.setMute(true);
    }

    public boolean onBackPress() {
        // While floating, back presses are never consumed by the player; otherwise the player
        // decides.
        return !mFloatWindowShowing && mVideoView.onBackPressed();
    }

    public boolean isStartFloatWindow() {
        return mFloatWindowShowing;
    }

    public int getLiveId() {
        return mLiveId;
    }

    public void showOpenFloatTips() {
        // Tells the user that the small window can be turned on under My - Settings.
        ToastUtils.longToast("打开 我的-设置  可选择是否开启小窗");
    }



}
