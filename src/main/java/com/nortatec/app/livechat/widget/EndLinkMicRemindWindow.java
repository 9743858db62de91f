/*
 * Popup that asks the user to confirm ending the link-mic session. The constructor inflates the
 * layout, sizes the popup to four fifths of the screen width, shows it centred over the given
 * parent view and wires Cancel to dismiss it. The confirm action is attached later through
 * onConfirmClick, so the window is already on screen before it has a confirm handler.
 */
package com.nortatec.app.livechat.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.nortatec.app.livechat.R;

/**
 * 结束链接麦弹窗提示框
 */

public class EndLinkMicRemindWindow extends PopupWindow {

    private Context mContext = null;

    private View mParentView = null;

    private View view = null;

    private Button mCancelBtn = null;

    private Button mConfirmBtn = null;

    public EndLinkMicRemindWindow(Context context, View parentView) {
        this.mContext = context;
        this.mParentView = parentView;

        view = LayoutInflater.from(mContext).inflate(R.layout.layout_end_link_mic_window, null);
        setContentView(view);

        // For example, a 1080 px wide display gives a popup 864 px wide. Integer division
        // truncates any remainder.
        setWidth(getScreenWidth(context) * 4 / 5);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        initView();
        // Showing happens before setListener, but both run inside the constructor, so Cancel works
        // by the time the caller gets the object.
        showWindow();
        setListener();
    }

    private void initView() {
        mCancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        mConfirmBtn = (Button) view.findViewById(R.id.confirm_btn);
    }

    private void setListener() {
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissWindow();
            }
        });
    }

    public void dissmissWindow() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Acts as a toggle: a window that is already showing is dismissed rather than shown again, and
     * otherwise it is centred over mParentView with no offset.
     */
    public void showWindow() {
        if(isShowing()) {
            dismiss();
        } else {
            showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * A null listener is ignored and leaves the confirm button without a handler. Confirming does
     * not dismiss the window unless the supplied listener does so.
     */
    public void onConfirmClick(View.OnClickListener listener) {
        if(listener != null) {
            mConfirmBtn.setOnClickListener(listener);
        }
    }

    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns the default display's width in pixels.
        return wm.getDefaultDisplay().getWidth();
    }
}
