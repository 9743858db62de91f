package com.nortatec.message.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * 软键盘显示/隐藏检测：监听输入框所在窗口的布局变化，可见区域比根视图矮出 KEYBOARD_MIN_HEIGHT_RATIO 以上即认为
 * 键盘弹出。状态变化时才回调。
 */
public class KeyboardStatusDetector {

    /**
     * Share of the root view's height that the keyboard must cover to count as shown.
     */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    private KeyboardVisibilityListener mVisibilityListener;

    private boolean mKeyboardVisible = false;

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

    public KeyboardStatusDetector registerView(final EditText view) {
        final View root = view.getRootView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View rootView = view.getRootView() != null ? view.getRootView() : root;
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int rootHeight = rootView.getHeight();
                if (rootHeight <= 0) {
                    return;
                }
                int covered = rootHeight - visible.height();
                boolean visibleNow = covered > rootHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                if (visibleNow != mKeyboardVisible) {
                    mKeyboardVisible = visibleNow;
                    if (mVisibilityListener != null) {
                        mVisibilityListener.onVisibilityChanged(visibleNow);
                    }
                }
            }
        });
        return this;
    }

    public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
        return this;
    }
}
