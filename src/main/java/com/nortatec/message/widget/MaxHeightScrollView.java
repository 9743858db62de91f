/*
 * ScrollView whose measured height is capped by the msg_max_height attribute, which is read once
 * at construction.
 */
package com.nortatec.message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.nortatec.message.R;

/**
 * 限制最大高度的 ScrollView，最大高度由属性 msg_max_height 设置
 */
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MsgMaxHeightScrollView);
        // Without the attribute the cap is 640 raw pixels, not dp, because the default of
        // getDimensionPixelSize is used as-is.
        maxHeight = a.getDimensionPixelSize(R.styleable.MsgMaxHeightScrollView_msg_max_height, 640);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST maxHeight. The view therefore wraps its
        // content up to the cap, whatever height mode or size the parent asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
