package com.norteren.dadedynasty.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norteren.dadedynasty.GridViewWithHeaderAndFooter;

/**
 * A GridViewWithHeaderAndFooter that is as tall as all its rows, to sit inside a list row (the
 * category grids of the catalogue).
 */
public class MyGridViewWithHeaderAndFooter extends GridViewWithHeaderAndFooter {

    public MyGridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public MyGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
