/*
 * Shows a video player in a small floating system window above other apps, which the user can drag
 * or double-tap to return to the app. onCreate builds and attaches the window. Each start
 * command's operation extra either sets the url extra as the video path and asks mHandler to show
 * the window, or asks it to hide, which stops the service. mHandler, clikerHandler and the touch
 * and click listeners share isAdded, mainView and the static wm and params; onDestroy detaches the
 * window and stops playback.
 */
package com.norteren.dadedynasty.utils.TopView;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.createViewBySelf.view.VideoPlayer.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TopWindowService extends Service {
    private static final int HANDLE_SHOW_ACTIVITY = 200;
    private static final int HANDLE_HIDE_ACTIVITY = 201;

    public static final int OPERATION_SHOW = 100;
    public static final int OPERATION_HIDE = 101;
    public static final String OPERATION = "operation";

    private static WindowManager wm;
    private static WindowManager.LayoutParams params;

    private View mainView;
    private TextView textView;
    private String url;
    /**
     * True while mainView is attached to the WindowManager; mHandler checks it before adding or
     * removing, because adding an attached view or removing a detached one throws.
     */
    private boolean isAdded = false; // 是否已增加悬浮窗

    private IjkVideoView ijkVideoView;
    /**
     * Set only when the ijkplayer native libraries load; while it is false, no video path is set
     * and playback never starts.
     */
    private boolean playerSupport = false;

    private ActivityManager mActivityManager;
    
    long mLastTime=0;
    long mCurTime=0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception, such as removing a view that is no longer attached, is caught and printed
        // so that destruction carries on.
        try {
            isAdded = false;
            wm.removeView(mainView);
            ijkVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service; nothing is changed in that
        // case.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        int operation = intent.getIntExtra(OPERATION, OPERATION_SHOW);
        switch (operation) {
            case OPERATION_SHOW:
                if (playerSupport) {
                    url = intent.getStringExtra("url");
                    ijkVideoView.setVideoPath(url);
                    ijkVideoView.start();
                    ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer iMediaPlayer) {
                            textView.setVisibility(View.INVISIBLE);//隐藏
                        }
                    });
                }
                // The pending opposite message is removed first, so when show and hide commands
                // come in quick succession only the latest one takes effect.
                mHandler.removeMessages(HANDLE_HIDE_ACTIVITY);
                mHandler.sendEmptyMessage(HANDLE_SHOW_ACTIVITY);
                break;

            case OPERATION_HIDE:
                mHandler.removeMessages(HANDLE_SHOW_ACTIVITY);
                mHandler.sendEmptyMessage(HANDLE_HIDE_ACTIVITY);
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

//创建view并且设置播放的view
    @SuppressLint("ClickableViewAccessibility")
    private void createFloatView() {

        mainView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.service_top_video, null, false);
        textView = mainView.findViewById(R.id.text_view);
        textView.setVisibility(View.VISIBLE);//显示
        ijkVideoView = mainView.findViewById(R.id.video_view);
        ijkVideoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ijkVideoView.setAspectRatio(3);
        try {
            // Loading the native libraries can throw an Error, so Throwable is caught; on failure
            // playerSupport stays false and the window still appears, but nothing plays.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e("GiraffePlayer", "loadLibraries error", e);
        }
        // The window is a system alert type that sits above other apps. It is not focusable, so
        // key input stays with the app underneath, and not touch modal, so touches outside it go
        // to the windows behind. It measures 300 by 400 pixels.
        wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        //设置好悬浮窗的参数
        params = new WindowManager.LayoutParams();
        // 设置悬浮窗的窗口类型
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        //设置悬浮窗的flag，让窗口不能有焦点。
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        
        //设置宽高
        params.width = 300;
        params.height = 400;

        //设置移动时候的回调
        mainView.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen position of the finger and the window's x and y at ACTION_DOWN; each move
            // is measured from these.
            int lastX, lastY;
            int paramX, paramY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        paramX = params.x;
                        paramY = params.y;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The new position is the start position plus the finger's offset: with
                        // the window at (0, 0), a press at (100, 200) and a move to (130, 260),
                        // the window ends up at (30, 60).
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        params.x = paramX + dx;
                        params.y = paramY + dy;
                        // 更新悬浮窗位置
                        wm.updateViewLayout(mainView, params);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still receives it and the click listener can fire.
                return false;
            }
        });
//点击两次后回到直播间
        mainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Two clicks less than 300 ms apart count as a double tap. For example, clicks at
                // 1000 and 1200 are 200 ms apart, so the pending single-click message is cancelled
                // and message 2 is sent. Zeroing both times keeps a quick third click from pairing
                // with the second.
                mLastTime=mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    mCurTime = 0;
                    mLastTime = 0;
                    clikerHandler.removeMessages(1);
                    clikerHandler.sendEmptyMessage(2);
                }
                else {
                    // A single click posts message 1 after 310 ms, just past the double-tap
                    // window, and clikerHandler does nothing with it.
                    clikerHandler.sendEmptyMessageDelayed(1, 310);
                }
            }
        });
        //将播放器添加到系统中
        wm.addView(mainView, params);
        isAdded = true;//设置已经添加
    }

    //根据是否在桌面显示或移除悬浮窗
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_SHOW_ACTIVITY:
                    // isHome decides whether the window is attached or detached; after that,
                    // playback resumes only when the window is attached and the player is not
                    // already playing.
                    if (isHome()) {
                        if (!isAdded) {
                            wm.addView(mainView, params);
                            isAdded = true;
                        }
                    } else {
                        if (isAdded) {
                            wm.removeView(mainView);
                            isAdded = false;
                        }
                    }
                    if (playerSupport) {//重新播放
                        if (isAdded) {
                            if (!ijkVideoView.isPlaying()) {
                                ijkVideoView.start();
                            }
                        }
                    }
                    break;
                case HANDLE_HIDE_ACTIVITY:
                    // stopSelf leads to onDestroy, which removes the window and stops playback.
                    stopSelf();//立马退出service
                    break;
            }
        }
    };
//点击两次的实现方法，如果是两次点击，回到直播间
private Handler clikerHandler = new Handler() {
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what)
		{
			case 2:
				// An activity started from a Service context needs FLAG_ACTIVITY_NEW_TASK; the
				// MAIN action and LAUNCHER category match the way the launcher opens MainActivity.
				if(isHome()) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(intent);
				}
				// This broadcast is sent whether or not the activity was started, and it always
				// carries the same type, from and body extras.
				Intent inMessage = new Intent();
				inMessage.setAction("com.nortatec.msg.content");
				inMessage.putExtra("type","intent");
				inMessage.putExtra("from","phone");
				inMessage.putExtra("body","Live");
				sendBroadcast(inMessage);
				break;
			case 1://一次点击事件
				break;
			default:break;
		}
	}
};
    /**
     * 检测现在是否在桌面，目前总是返回 true
     */
    public boolean isHome() {
        if (mActivityManager == null)
            mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        mActivityManager.getRunningTasks(1);
        return true;
    }
}
