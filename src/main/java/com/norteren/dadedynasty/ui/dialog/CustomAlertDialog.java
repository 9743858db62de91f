/*
 * Builds the content view once in the constructor and keeps its four text views as fields, so the
 * setters can change texts and click handlers later; a caller's listener replaces the default
 * dismiss handler rather than running alongside it.
 */
package com.norteren.dadedynasty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norteren.dadedynasty.R;

/**
 * A confirm dialog: an optional title, a message and two buttons whose texts and actions the
 * caller sets. A button without a listener only closes the dialog.
 */
public class CustomAlertDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvNegative;
    private final TextView tvPositive;

    public CustomAlertDialog(Context context, boolean showTitle, String title) {
        super(context);
        setContentView(R.layout.dialog_custom_alert);
        tvTitle = findViewById(R.id.tv_custom_alert_title);
        tvMessage = findViewById(R.id.tv_custom_alert_message);
        tvNegative = findViewById(R.id.tv_custom_alert_negative);
        tvPositive = findViewById(R.id.tv_custom_alert_positive);
        // The title shows only when showTitle is true and the title is non-empty; otherwise it is
        // GONE and takes no space, so showTitle true with "" still hides it.
        tvTitle.setVisibility(showTitle && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);
        tvNegative.setOnClickListener(v -> dismiss());
        tvPositive.setOnClickListener(v -> dismiss());
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        tvPositive.setText(text);
        // A non-null listener replaces dismissal, so that listener must close the dialog itself if
        // the dialog should close.
        tvPositive.setOnClickListener(listener != null ? listener : v -> dismiss());
    }

    public void setNegativeClickListener(String text, View.OnClickListener listener) {
        tvNegative.setText(text);
        tvNegative.setOnClickListener(listener != null ? listener : v -> dismiss());
    }
}
