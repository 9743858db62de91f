/*
 * Adds drag-to-move and tap detection to the renderer wrapper. onTouchEvent shifts the view's
 * layout by the finger's offset from the touch-down point. When isOutOfRange is false, reLayout
 * clamps the view to the window bounds during the drag. When isOutOfRange and isRebound are both
 * true, the view snaps back inside the bounds on release. A release with almost no movement counts
 * as a tap and fires OnDragClickListener.
 */
package com.nortatec.app.livechat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.livechat.R;
import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.provider.BaseContextProvider;

public class MoveCusAVChatTextureViewRenderer extends CusAVChatTextureViewRenderer{

    /**
     * These are view-local coordinates from ACTION_DOWN. The view is laid out to follow the
     * finger, so each move's x - startX is the step since the last layout, not the total drag.
     */
    private int startX;
    private int startY;
    private boolean isMove = false;

    /**
     * The last move delta.
     */
    int offsetX,offsetY;

    //当view超出屏幕边界时是否有回弹效果，true是有，反之为false
    private boolean isRebound = true;

    //是否可以移动到屏幕边界外
    private boolean isOutOfRange = true;

    //窗口宽高
    private int windowWidth;
    private int windowHeight;

    private OnDragClickListener mClickListener = null;

    public interface OnDragClickListener {
        void onDragClick();
    }

    public MoveCusAVChatTextureViewRenderer(@NonNull Context context) {
        this(context, null);
    }


    public MoveCusAVChatTextureViewRenderer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private Context mContext = null;

    public MoveCusAVChatTextureViewRenderer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAttrs(attrs);

        int statusHeight = DeviceInfoUtils.getStatusBarHeight(BaseContextProvider.getApplication());

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        windowWidth = outMetrics.widthPixels;
        // The status bar height is added to the display height, so 1920 + 72 gives a bottom bound
        // of 1992 for reLayout.
        windowHeight = outMetrics.heightPixels + statusHeight;
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.LiveChatMoveRenderer);
        if (typedArray == null) {
            return;
        }

        isRebound = typedArray.getBoolean(R.styleable.LiveChatMoveRenderer_livechat_isRebound, false);
        isOutOfRange = typedArray.getBoolean(R.styleable.LiveChatMoveRenderer_livechat_isOutOfRange, false);

        typedArray.recycle();
    }

    /**
     * 设置是否有回弹效果
     *
     * @param isRebound
     */
    public void setRebound(boolean isRebound) {
        this.isRebound = isRebound;
    }

    /**
     * 设置是否添加超出屏幕限制
     *
     * @param isOutOfRange
     */
    public void setOutOfRange(boolean isOutOfRange) {
        this.isOutOfRange = isOutOfRange;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                isMove = false;
                break;

            case MotionEvent.ACTION_MOVE:
                offsetX = x - startX;
                offsetY = y - startY;

                int l = getLeft() + offsetX;
                int r = getRight() + offsetX;
                int t = getTop() + offsetY;
                int b = getBottom() + offsetY;

                // When leaving the window is not allowed, every move is clamped. Otherwise the
                // view can go anywhere, and only the rebound on ACTION_UP pulls it back.
                if(!isOutOfRange) {
                    reLayout(l, t, r, b);
                } else {
                    layout(l, t, r, b);
                }

                // Moving more than 2 px on either axis sets isMove, so a purely horizontal or
                // vertical drag is still treated as a drag.
                if (Math.abs(x - startX) > 2 || Math.abs(y - startY) > 2) {
                    isMove = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap needs less than 2 px of movement on both axes at release and no move
                // flagged earlier. Exactly 2 px is neither a drag nor a tap.
                if (Math.abs(x - startX) < 2 && Math.abs(y - startY) < 2 && !isMove) {
                    if(mClickListener != null) {
                        mClickListener.onDragClick();
                    }
                }

                // The rebound clamps the current position only when leaving the window was allowed
                // during the drag.
                if (isOutOfRange && isRebound) {
                    reLayout(getLeft(), getTop(), getRight(), getBottom());
                }
                break;
        }

        // Returns true for every event, so this view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * 重新布局view，使其不超出屏幕边界
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private void reLayout(int left, int top, int right, int bottom) {
        // The bounds are compared with the window size, so they match the screen edges only when
        // the parent starts at the window origin.
        int l = left;
        int t = top;
        int r = right;
        int b = bottom;

        // With a width of 300 and left = -50, the view becomes l = 0 and r = 300, and its size is
        // kept. The right and bottom checks run after the left and top checks, so a view larger
        // than the window ends up aligned to the right or bottom edge.
        if (left < 0) {
            l = 0;
            r = getWidth();
        }

        if(top < 0){
            t = 0;
            b = getHeight();
        }

        if (right > windowWidth) {
            l = windowWidth - getWidth();
            r = windowWidth;
        }

        if (bottom > windowHeight) {
            t = windowHeight - getHeight();
            b = windowHeight;
        }

        layout(l, t, r, b);
    }

    public void setOnDragClickListener(OnDragClickListener listener) {
        this.mClickListener = listener;
    }
}
