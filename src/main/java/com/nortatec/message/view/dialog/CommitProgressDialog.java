/*
 * A progress dialog with a circular progress bar and an optional message line that stays hidden
 * until setMessage gives it text. Each setter forwards to the bar or the text view and does
 * nothing if the layout did not provide that view.
 */
package com.nortatec.message.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortatec.lib.basekit.view.RoundProgressBar;
import com.nortatec.message.R;

public class CommitProgressDialog extends Dialog {
    private TextView messageTv;
    private RoundProgressBar roundProgressBar;

    public CommitProgressDialog(@NonNull Context context) {
        // The style passed to Dialog sets this dialog's theme.
        super(context, R.style.MsgLoadingDialog);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setContentView(R.layout.layout_dialog_progress);
        messageTv = findViewById(R.id.text);
        // The message line stays hidden until setMessage makes it visible.
        messageTv.setVisibility(View.GONE); //隐藏文字说明
        roundProgressBar = findViewById(R.id.round_progress_bar);
    }

    /**
     * 设置文字说明
     * @param message 显示文字内容
     */
    public void setMessage(String message) {
        // Null only when the layout has no R.id.text view.
        if (messageTv != null) {
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进度条最大值
     */
    public void setProgressMax(int max) {
        if (roundProgressBar != null) {
            roundProgressBar.setMax(max);
        }
    }

    /**
     * 进度条进度
     */
    public void setProgress(int progress) {
        if (roundProgressBar != null) {
            roundProgressBar.setProgress(progress);
        }
    }

    /**
     * 设置进度条中间百分比的显示
     */
    public void setProgressTextDisplayable(boolean isDisplay) {
        if (roundProgressBar != null) {
            roundProgressBar.setTextIsDisplayable(isDisplay);
        }
    }

    /**
     * 获取进度条最大值
     */
    public int getProgressMax(){
        if (roundProgressBar != null) {
            return roundProgressBar.getMax();
        }
        // A missing progress bar reports a maximum of 100.
        return 100;
    }
}
