/*
 * Wraps a Dialog around a given layout and fills its text, title and two buttons through fixed
 * view ids. Each setter does nothing when the layout lacks that id, so one class serves layouts
 * with or without a title or buttons.
 */
package com.norteren.dadedynasty.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norteren.dadedynasty.R;

/**
 * The old screens' dialog over one of two layouts: tip_wait_dialog (a spinner and a text) or
 * tip_delete_dialog (title, text, confirm and cancel buttons).
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        setContentView(layoutRes);
        // A touch outside does not dismiss it, but setCancelable is not called, so the back key
        // still cancels it by Dialog's default.
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        TextView tv = (TextView) findViewById(R.id.tv_dialog_text);
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.tv_dialog_title);
        if (tv != null) {
            tv.setText(title);
        } else {
            // When the layout has no title view, the title goes to the Dialog's own window title
            // instead.
            super.setTitle(title);
        }
    }

    public void setConfirmBtnClickListener(View.OnClickListener listener, String text) {
        setButton(R.id.btn_dialog_confirm, listener, text);
    }

    public void setCancelBtnClickListener(View.OnClickListener listener, String text) {
        setButton(R.id.btn_dialog_cancel, listener, text);
    }

    private void setButton(int id, View.OnClickListener listener, String text) {
        // The view is cast to TextView, so the same code serves a Button or a plain TextView used
        // as a button.
        TextView button = (TextView) findViewById(id);
        if (button != null) {
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }
}
