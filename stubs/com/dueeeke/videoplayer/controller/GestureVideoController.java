/* Stand-in for DKPlayer (com.dueeeke.videoplayer): a controller that turns touches on the video into singleTap (shows or
 * hides the controls), doubleTap (only while isCanDoubleTap) and longPress hooks for subclasses. */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class GestureVideoController extends BaseVideoController {

    protected GestureDetector mGestureDetector;
    protected boolean isCanDoubleTap = true;

    public GestureVideoController(@NonNull Context context) {
        super(context);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // Only taps and long presses are recognised here; no onScroll override is given, so swipes
        // do nothing. The library's GestureVideoController also turns vertical and horizontal
        // swipes into brightness, volume and seek changes.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                singleTap(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isCanDoubleTap) {
                    doubleTap(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPress(e);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    protected void singleTap(MotionEvent e) {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    protected void doubleTap(MotionEvent e) {
    }

    protected void longPress(MotionEvent e) {
    }
}
