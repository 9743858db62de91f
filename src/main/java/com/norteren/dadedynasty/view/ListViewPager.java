package com.norteren.dadedynasty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * A photo pager inside a list header: once a drag is more sideways than up or down, the list (and
 * the pull-to-refresh around it) may no longer take the touch over, so the swipe turns pages.
 */
public class ListViewPager extends ViewPager {

    private float mDownX;
    private float mDownY;
    private boolean mSideways;

    public ListViewPager(Context context) {
        super(context);
    }

    public ListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSideways = false;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (parent != null) {
                    // a mostly vertical drag goes back to the list, unless it has already gone sideways
                    boolean sideways = Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY);
                    mSideways |= Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY);
                    parent.requestDisallowInterceptTouchEvent(sideways || mSideways);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
