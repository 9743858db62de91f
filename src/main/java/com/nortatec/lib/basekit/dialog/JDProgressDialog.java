/*
 * Dialog showing a RoundProgressBar with an optional caption. The constructor inflates the layout
 * and hides the caption. The setters forward values to the bar or toggle the caption, each
 * checking its view for null first. show refuses to display once ContextUtils.isContextExist
 * rejects the dialog's context.
 */
package com.nortatec.lib.basekit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortatec.lib.basekit.ContextUtils;
import com.nortatec.lib.basekit.R;
import com.nortatec.lib.basekit.view.RoundProgressBar;

/**
 * 带圆环进度的提示 Dialog，文字说明在 setMessage 之前隐藏
 */
public class JDProgressDialog extends Dialog {

    private TextView messageTv;
    private RoundProgressBar roundProgressBar;

    public JDProgressDialog(@NonNull Context context) {
        // The JDLoadingDialog style is passed to super before the layout is set, because initView
        // runs from this constructor.
        super(context, R.style.JDLoadingDialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.layout_dialog_progress);
        messageTv = findViewById(R.id.text);
        // The caption starts hidden, so a dialog that never gets setMessage shows only the ring.
        messageTv.setVisibility(View.GONE);
        roundProgressBar = findViewById(R.id.round_progress_bar);
    }

    /**
     * 设置文字说明，空串隐藏
     */
    public void setMessage(String message) {
        if (messageTv != null) {
            if (TextUtils.isEmpty(message)) {
                messageTv.setVisibility(View.GONE);
            } else {
                messageTv.setText(message);
                messageTv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setProgressMax(int max) {
        if (roundProgressBar != null) {
            // A max below the current progress also lowers the progress, and a negative max makes
            // the bar throw IllegalArgumentException.
            roundProgressBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        if (roundProgressBar != null) {
            // The bar clamps the value to [0, max], so 150 with max 100 shows 100%.
            roundProgressBar.setProgress(progress);
        }
    }

    /**
     * 是否显示中间的百分比
     */
    public void setProgressTextDisplayable(boolean isDisplay) {
        if (roundProgressBar != null) {
            roundProgressBar.setTextIsDisplayable(isDisplay);
        }
    }

    @Override
    public void show() {
        // 宿主已经销毁时不显示
        if (ContextUtils.isContextExist(getContext())) {
            super.show();
        }
    }
}
