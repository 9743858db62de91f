/*
 * A ViewPager that can ignore touch entirely. While noScroll is set it neither intercepts nor
 * handles touch events, so swipes pass to children or are dropped, but pages can still be changed
 * from code.
 */
package com.nortatec.app.svideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (setNoScroll(true)); pages can still be changed from
 * code.
 */
public class ControlViewpager extends ViewPager {

    private boolean noScroll = false;

    public ControlViewpager(Context context) {
        super(context);
    }

    public ControlViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit skips the pager's own touch handling while blocked, so no drag can
        // start.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
