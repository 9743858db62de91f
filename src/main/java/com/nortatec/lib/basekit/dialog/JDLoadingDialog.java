/*
 * Loading dialog with a fixed style and layout whose single text line stands in for the window
 * title. The constructor runs initView, so the text view exists before setTitle is called. show is
 * skipped when ContextUtils does not report the dialog's context as existing.
 */
package com.nortatec.lib.basekit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.lib.basekit.ContextUtils;
import com.nortatec.lib.basekit.R;

/**
 * 数据请求提示Dialog
 */
public class JDLoadingDialog extends Dialog {

    protected TextView messageTv;

    public JDLoadingDialog(@NonNull Context context) {
        super(context, R.style.JDLoadingDialog);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.layout_dialog_loading);
        messageTv = findViewById(R.id.text);
        messageTv.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // The text stays hidden until a non-empty title arrives. A later null or empty title only
        // hides it again and leaves the old text set.
        if (messageTv != null) {
            // 空标题，不显示message
            if (TextUtils.isEmpty(title)) {
                messageTv.setVisibility(View.GONE);
            } else {
                messageTv.setText(title);
                messageTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show() {
        // Returns quietly, without showing, when ContextUtils.isContextExist is false for the
        // dialog's context.
        if (isContextExisted()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private boolean isContextExisted(){
        return ContextUtils.isContextExist(getContext());
    }
}
