/*
 * Exposes an IjkVideoView-based player to React Native as "RNIJKPlayerView", driven by props and
 * numbered JS commands. createViewInstance builds the view and wraps it in a PlayerManager, then
 * stores that player and the React context in manager fields. Props and commands therefore act on
 * the most recently created view's player and need createViewInstance to have run first. The url
 * props record the stream address and install a listener that reports player states to JS as
 * "onStatusChange" events, replaying on completion when isRecycle is set. Commands map to player
 * calls or start TopWindowService for the floating window.
 */
package com.norteren.dadedynasty.createViewBySelf.view.VideoPlayer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.norteren.dadedynasty.createViewBySelf.view.VideoPlayer.media.IjkVideoView;
import com.norteren.dadedynasty.utils.TopView.TopWindowService;

import javax.annotation.Nullable;

public class VideoPlayerManager extends ViewGroupManager<IjkVideoView> {

    @Override
    public String getName() {
        return "RNIJKPlayerView";
    }

    @Override//根据ReactivityContext 创建UI组件
    protected IjkVideoView createViewInstance(ThemedReactContext reactContext) {
        IjkVideoView mVideoView = new IjkVideoView(reactContext);
        mVideoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Replaces the player field, so a manager that creates several views keeps only the newest
        // player.
        player = new PlayerManager(mVideoView, reactContext.getCurrentActivity());
        player.setScaleType("fitXY");
        //用于向外界返回一些初始化信息
        WritableMap writableMap = Arguments.createMap();
        // Sent at creation, before any url has been given, so these are the player's initial
        // values.
        writableMap.putInt("duration", player.getDuration());
        writableMap.putInt("currentPosition", player.getCurrentPosition());
        writableMap.putBoolean("isPlaying", player.isPlaying());
        sendEvent(reactContext, "onResult", writableMap);
        //触屏监听
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches go to PlayerManager's gesture detector, and its return value decides
                // whether the view consumes the event.
                return player.gestureDetector.onTouchEvent(event);
            }
        });
        // Kept for sendEvent in the state callbacks and for starting the overlay service and
        // settings screen in receiveCommand.
        context = reactContext;
        return mVideoView;
    }

    //设置播放地址
    @ReactProp(name = "playUri")
    public void setPlayUri(IjkVideoView view, @Nullable ReadableMap sources) {
        //获取当前播放的url
        url = sources == null ? null : sources.getString("uri");
        //播放器事件回调用于向JS发送事件
        player.setPlayerStateListener(new PlayerManager.PlayerStateListener() {
            @Override
            public void onComplete() {
                // With looping on, a finished stream restarts from the stored url, and JS still
                // receives "normal" afterwards.
                if (isRecycle && !player.isPlaying()) {
                    player.play(url);
                }
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("onStatusChange", "normal");
                sendEvent((ReactContext) context, "onStatusChange", writableMap);
            }

            @Override
            public void onError() {
                // The player is destroyed first, so JS receives "error" after teardown.
                player.onDestroy();
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("onStatusChange", "error");
                sendEvent((ReactContext) context, "onStatusChange", writableMap);
            }

            @Override
            public void onLoading() {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("onStatusChange", "onLoading");
                sendEvent((ReactContext) context, "onStatusChange", writableMap);
            }

            @Override
            public void onPlay() {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("onStatusChange", "onPlay");
                sendEvent((ReactContext) context, "onStatusChange", writableMap);
            }
        });

    }

    /**
     * Behaves like setPlayUri but takes a plain string and logs each state. Both replace the
     * player's listener, so the prop applied last decides the url and callbacks.
     */
    @ReactProp(name = "playUrl")
    public void setPlayUrl(IjkVideoView view, String playUrl) {
        //获取当前播放的url
        url = playUrl;
        //播放器事件回调用于向JS发送事件
        player.setPlayerStateListener(new PlayerManager.PlayerStateListener() {
            @Override
            public void onComplete() {
                if (isRecycle && !player.isPlaying()) {
                    Log.e("onPlay", "onPlay live");
                    player.play(url);
                }
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("onStatusChange", "normal");
                sendEvent((ReactContext) context, "onStatusChange", writableMap);
            }

            @Override
            public void onError() {
                player.onDestroy();
                Log.e("video_player", "直播流加载错误");
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("onStatusChange", "error");
                sendEvent((ReactContext) context, "onStatusChange", writableMap);
            }

            @Override
            public void onLoading() {
                Log.d("video_player", "正在加载");
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("onStatusChange", "onLoading");
                sendEvent((ReactContext) context, "onStatusChange", writableMap);
            }

            @Override
            public void onPlay() {
                Log.d("video_player", "开始播放");
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("onStatusChange", "onPlay");
                sendEvent((ReactContext) context, "onStatusChange", writableMap);
            }
        });

    }

    /**
     * Acts on the player field rather than on the passed view, as the other props do.
     */
    @ReactProp(name = "fullScreen")
    public void playInFullScreen(IjkVideoView view, boolean fullScreen) {
        player.playInFullScreen(fullScreen);
    }

    @ReactProp(name = "fullScreenOnly")
    public void playInFullScreenOnly(IjkVideoView view, boolean fullScreenOnly) {
        player.setFullScreenOnly(fullScreenOnly);
    }

    /**
     * Read by the onComplete callbacks to decide whether to restart playback.
     */
    @ReactProp(name = "isRecycle")
    public void setIsRecycle(IjkVideoView view,boolean isRecycle){
        this.isRecycle = isRecycle;
    }

    @ReactProp(name = "isLive")
    public void isLive(IjkVideoView view,boolean isLive){
        player.live(isLive);
    }

    /**
     * command
     */
    private final int PLAY_URL = 1;
    private final int STOP_LOADMORE = 2;
    private final int PAUSE = 3;
    private final int RESUME = 4;
    private final int DESTORY = 5;
    private final int SHOW_TOP = 6;
    private final int HIDE_TOP = 7;
    private final int PLAY_START = 8;

    /**
     * Dispatches command ids 1 to 8 from JS, and any other id does nothing. PLAY_URL plays the url
     * from the last playUri or playUrl prop, while PLAY_START calls start without a url.
     */
    @Override//接收JS命令执行
    public void receiveCommand(IjkVideoView root, int commandId,
                               @Nullable ReadableArray args) {
        switch (commandId) {
            case PLAY_URL:
                player.play(url);
                break;
            case STOP_LOADMORE:
                player.stop();
                break;
            case PAUSE:
                player.onPause();
                break;
            case RESUME:
                player.onResume();
                break;
            case DESTORY:
                player.onDestroy();
                break;
            case PLAY_START:
                player.start();
                break;
            case SHOW_TOP:
                // The overlay permission is a runtime setting from API 23. Without it the settings
                // screen is opened, yet the service is still started right after.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(context)) {
                        Intent intentPermission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // Needed because the stored context is a React context, not an Activity.
                        intentPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentPermission);

                    }
                }
                // Starts TopWindowService with operation code 100 and the current url. HIDE_TOP
                // sends 101 with no url.
                Intent clickIntent = new Intent(context, TopWindowService.class);
                clickIntent.putExtra("operation",100);
                clickIntent.putExtra("url",url);
                context.startService(clickIntent);
                break;
            case HIDE_TOP:
                // 隐藏悬浮窗口
                Intent hideIntent = new Intent(context, TopWindowService.class);
                hideIntent.putExtra("operation",101);
                context.startService(hideIntent);
            default:
                break;
        }
    }


    /**
     * Set in createViewInstance and called directly by the prop setters and receiveCommand.
     */
    private PlayerManager player;
    private String url;
    /**
     * The ThemedReactContext from createViewInstance, cast back to ReactContext when events are
     * sent.
     */
    private Context context;
    private boolean isRecycle = false;

    /**
     * 发送事件到JS
     *
     * @param reactContext
     * @param eventName
     * @param params
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        // Emits through the global device event emitter, so the payload carries no view id and
        // every JS listener for that event name receives it.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Reports the IjkVideoView's own child count to React's view management.
     */
    @Override
    public int getChildCount(IjkVideoView parent) {
        return parent.getChildCount();
    }

}
