/*
 * Wraps a non-cancellable Dialog that shows a spinner and an optional text line. The dialog and
 * its text view are set up once in the constructor. showLoading and hideLoading toggle visibility
 * and can be called repeatedly, while showLoading also checks that the owning Activity is still
 * usable.
 */
package com.nortatec.lib.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortatec.lib.share.R;

/**
 * 分享加载弹窗：转圈加提示文字，不可取消
 */
public class ShareLoadingDialog {

    private Dialog dialog;
    private TextView tvText;

    public ShareLoadingDialog(@NonNull Context context) {
        dialog = new Dialog(context, R.style.ShareLoadingDialog);
        dialog.setContentView(R.layout.layout_share_loading_dialog);
        // Back presses and outside touches cannot close it, so hideLoading is the only way to
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The text view comes from the layout and is used by setText without a null check.
        tvText = dialog.findViewById(R.id.tv_share_loading_text);
    }

    /**
     * 设置提示文字，空文字时只显示转圈
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setText(text);
            tvText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载，已显示或页面已关闭时不做处理
     */
    public void showLoading() {
        // Skipping a finishing or destroyed Activity avoids adding a window whose owner is going
        // away. A second call while showing does nothing.
        if (dialog.isShowing() || !isContextAlive()) {
            return;
        }
        dialog.show();
    }

    public void hideLoading() {
        // Dismissing only while showing makes repeated hide calls harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dialog.getContext usually wraps the given context, so the ContextWrapper chain is unwrapped
     * until an Activity is found. A chain with no Activity, such as an application context, counts
     * as alive.
     */
    private boolean isContextAlive() {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return true;
    }
}
