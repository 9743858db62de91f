/*
 * A RecyclerView that gives one OnSlideListener both kinds of event. It receives scroll offsets
 * because it is registered as an ordinary scroll listener, and finger down and up because
 * dispatchTouchEvent watches the touches.
 */
package com.nortatec.app.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 视频帧列表：滚动时回调偏移，手指按下/抬起时回调，用于拖动帧列表时暂停和恢复播放
 */
public class VideoFrameRecyclerView extends RecyclerView {

    /**
     * 滚动偏移（onScrolled）加上手指按下/抬起
     */
    public abstract static class OnSlideListener extends RecyclerView.OnScrollListener {

        public abstract void onTouchDown();

        public abstract void onTouchUp();
    }

    private OnSlideListener mOnSlideListener;

    public VideoFrameRecyclerView(@NonNull Context context) {
        super(context);
    }

    public VideoFrameRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFrameRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 替换之前的监听（只保留一个）
     */
    public void setOnSlideListener(OnSlideListener listener) {
        if (mOnSlideListener != null) {
            // The old listener is detached first; otherwise it would keep receiving scroll
            // callbacks alongside the new one.
            removeOnScrollListener(mOnSlideListener);
        }
        mOnSlideListener = listener;
        if (listener != null) {
            addOnScrollListener(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnSlideListener != null) {
            // dispatchTouchEvent sees every event before the child views or interception do, so
            // down and up are reported even when the finger lands on an item.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mOnSlideListener.onTouchDown();
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel is treated as up, so a cancelled gesture still ends with onTouchUp.
                case MotionEvent.ACTION_CANCEL:
                    mOnSlideListener.onTouchUp();
                    break;
                default:
                    break;
            }
        }
        // The event is always passed on, so reporting it does not change scrolling or item clicks.
        return super.dispatchTouchEvent(ev);
    }
}
