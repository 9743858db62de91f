/*
 * Shows video in a draggable floating overlay window that other apps and screens can sit behind.
 * The constructor sizes the window from the screen width and places it near the bottom-right
 * corner. init then styles the view and builds the window layout params from those fields.
 * addToWindow and removeFromWindow attach and detach the view through the WindowManager.
 * onInterceptTouchEvent records where a touch starts and claims the gesture once it passes the
 * touch slop, so onTouchEvent can move the window on each following move event.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dueeeke.videoplayer.util.PlayerUtils;
import com.nortatec.lib.basekit.DensityUtils;
import com.norteren.dadedynasty.R;

/**
 * 悬浮窗
 */
@SuppressLint("ViewConstructor")
public class LiveFloatView extends FrameLayout {

    /**
     * The window is 108 by 192 on a 360-wide reference screen: width is that share of the real
     * screen width, and height keeps the 108:192 aspect ratio.
     */
    private static final int WINDOW_HEIGHT = 192;
    private static final int WINDOW_WIDTH = 108;
    private static final int STANDARD_WIDTH = 360;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    /**
     * mDownX/mDownY first hold the window's starting position for initWindow, and are later
     * overwritten with the touch-down point inside the view.
     */
    private int mDownX;
    private int mDownY;
    private int mDownRawX;
    private int mDownRawY;

    private int windowWidth;
    private int windowHeight;

    public LiveFloatView(@NonNull Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // 根据标准屏幕计算出应该显示的窗口宽高
        this.windowWidth = screenWidth * WINDOW_WIDTH / STANDARD_WIDTH;
        // Multiplying before dividing avoids integer truncation; on a 1080-pixel-wide screen the
        // width is 1080*108/360 = 324 and the height is 324*192/108 = 576.
        this.windowHeight = windowWidth * WINDOW_HEIGHT / WINDOW_WIDTH;
        // 初次显示的位置，右下角
        mDownX = screenWidth - windowWidth;
        mDownY = screenHeight - windowHeight - PlayerUtils.dp2px(context, 120);
        // init must run after the size and position fields are set, because initWindow copies them
        // into the layout params.
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        // Rounded clipping needs API 21; on older devices the window keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new WindowOutlineProvider());
            setClipToOutline(true);
        }
        initWindow();
    }

    private void initWindow() {
        mWindowManager = PlayerUtils.getWindowManager(getContext().getApplicationContext());
        mParams = new WindowManager.LayoutParams();
        // Overlay windows need a different type from API 26 on; both types require the
        // draw-over-other-apps permission that the manager checks before showing this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input stays with the app below; not touch-modal, so touches
        // outside the window reach the windows behind it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.windowAnimations = R.style.FloatWindowAnimation;
        // With start|top gravity, x and y are offsets from the top-left, matching the raw screen
        // coordinates used in onTouchEvent.
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = windowWidth;
        mParams.height = windowHeight;
        mParams.x = mDownX;
        mParams.y = mDownY;
    }

    /**
     * Returns false without adding when there is no WindowManager or the view is already attached;
     * a view can have only one parent, so any existing one is dropped first.
     */
    public boolean addToWindow() {
        if (mWindowManager == null) {
            return false;
        }
        if (isAttachedToWindow()) {
            return false;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mWindowManager.addView(this, mParams);
        return true;
    }

    public boolean removeFromWindow() {
        if (mWindowManager == null) {
            return false;
        }
        if (!isAttachedToWindow()) {
            return false;
        }
        // removeViewImmediate detaches synchronously, so the view is free to be re-parented right
        // after this returns.
        mWindowManager.removeViewImmediate(this);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class WindowOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            // 阴影边界
            int left = 0;
            int top = 0;
            int right = view.getWidth();
            int bottom = view.getHeight();
            // Clips to a rounded rectangle the size of the view, with a 4dp corner radius.
            int radius = DensityUtils.dp2px(view.getContext(), 4);
            outline.setRoundRect(left, top, right, bottom, radius);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        // getAction is not masked, so multi-touch pointer actions match no case and are never
        // intercepted.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = (int) ev.getRawX();
                mDownRawY = (int) ev.getRawY();
                mDownX = (int) ev.getX();
                // The status bar height is added to the in-view y so that raw y minus this value
                // in onTouchEvent gives the window's y offset.
                mDownY = (int) (ev.getY() + PlayerUtils.getStatusBarHeight(getContext()));
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(ev.getRawX() - mDownRawX);
                float deltaY = Math.abs(ev.getRawY() - mDownRawY);
                // Moves within the touch slop are not intercepted, so taps still reach child views
                // such as the controller; any larger move on either axis becomes a drag.
                isIntercept = deltaX > ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        deltaY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
        }
        return isIntercept;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // Keeps the finger at the same point inside the window; with the finger at raw
                // (500, 900) and a down point of (40, 84), the window moves to (460, 816).
                mParams.x = x - mDownX;
                mParams.y = y - mDownY;
                mWindowManager.updateViewLayout(this, mParams);
                break;
        }
        return super.onTouchEvent(event);
    }

}
