/*
 * Item decoration that gives every item the same fixed pixel offsets on each side, set once in a
 * constructor.
 */
package com.nortatec.message.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerDecoration extends RecyclerView.ItemDecoration{

    private int mTop = 0;
    private int mLeft = 0;
    private int mBottom = 0;
    private int mRight = 0;

    public RecyclerDecoration(int size){
        mTop = size;
        mLeft = size;
        mBottom = size;
        mRight = size;
    }

    /**
     * The argument order is top, bottom, left, right, not the left, top, right, bottom order that
     * Rect uses.
     */
    public RecyclerDecoration(int top,int bottom,int left,int right){
        mTop = top;
        mLeft = left;
        mBottom = bottom;
        mRight = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.bottom = mBottom;
        outRect.left = mLeft;
        outRect.right = mRight;
        outRect.top = mTop;
    }
}
