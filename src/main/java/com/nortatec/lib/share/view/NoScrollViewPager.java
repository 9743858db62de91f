/*
 * ViewPager that ignores all swipe gestures and sizes its own height to fit its pages. Both touch
 * methods return false, so pages change only by code. When the parent does not fix the height,
 * onMeasure measures each attached page and gives the tallest one, plus padding, to the ViewPager
 * as an exact height.
 */
package com.nortatec.lib.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 禁止手势滑动的ViewPager，只能通过 setCurrentItem 切换页面
 * <p>
 * Without an exact height it takes the height of its tallest page, so it can sit in a
 * wrap-content bottom dialog.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager never consumes a touch, so dragging does not move the
        // pages.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves touches to the page's own child views, such as buttons inside
        // the current page.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is used as given; only wrap-content or unspecified
        // heights are computed here.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            // Pages are measured at the pager's width minus horizontal padding, clamped to 0,
            // matching the width they get when laid out.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()),
                    MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each page report its natural height. Only pages currently
                // attached as children are counted.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            // Under AT_MOST the result is clamped. For example, pages 300 and 500 px tall with 10
            // px top and bottom padding give 520, and a limit of 400 gives 400.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // The computed height is passed on as EXACTLY, so ViewPager's own measuring keeps it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
