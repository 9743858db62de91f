/*
 * Shows a dialog in one of two modes. "constraint" shows a single confirm button, and "select"
 * shows a row with cancel and OK. Both confirm buttons call the yes listener, and cancel calls the
 * no listener. Text and listeners set before show() are stored and copied into the views in
 * onCreate. After that, setTitle and setMessage update the views directly.
 */
package com.norteren.dadedynasty.utils.VersionUpdating;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.R;

public class SingleChoiceDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the text until the views exist, because the setters can run before onCreate.
     */
    private String titleStr, messageStr, yesStr, noStr;
    private TextView messageTv;
    private TextView titleTv;
    private TextView yes;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    private LinearLayout linearLayout;
    private TextView no, ok;
    /**
     * Selects the mode. Any value other than "constraint" or "select" wires no click listeners. A
     * null value throws in initView.
     */
    private String type;

    /**
     * A null label keeps the previous label, but the listener is replaced even when it is null.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public SingleChoiceDialog(Context context, String type) {
        super(context, R.style.AlertDialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mysinglechoicedialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();

    }

    private void initData() {
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }

        if (messageStr != null) {
            messageTv.setText(messageStr);
        }

        if (yesStr != null) {
            yes.setText(yesStr);
        }

        if (noStr != null) {
            no.setText(noStr);
        }

    }

    /**
     * Must run after setContentView so findViewById can find the views. Only the buttons of the
     * chosen mode get this class as their click listener, so in "constraint" mode the no button
     * stays unwired.
     */
    private void initView() {
        yes = (TextView) findViewById(R.id.tv_ok);
        no = (TextView) findViewById(R.id.tv_no);
        ok = (TextView) findViewById(R.id.tv_okk);
        linearLayout = (LinearLayout) findViewById(R.id.view_select);

        if (type.equals("constraint")) {
            linearLayout.setVisibility(View.GONE);
            yes.setVisibility(View.VISIBLE);
            yes.setOnClickListener(this);
        } else if (type.equals("select")) {
            linearLayout.setVisibility(View.VISIBLE);
            yes.setVisibility(View.GONE);
            no.setOnClickListener(this);
            ok.setOnClickListener(this);
        }
        titleTv = (TextView) findViewById(R.id.tv_title);
        messageTv = (TextView) findViewById(R.id.tv_msg);

    }

    /**
     * Before onCreate, titleTv is null, so the title is only stored and is applied later by
     * initData.
     */
    public void setTitle(String str) {
        this.titleStr = str;

        if (titleTv != null) {
            titleTv.setText(titleStr);
        }
    }

    public void setMessage(String msg) {
        this.messageStr = msg;
        if (messageTv != null) {
            messageTv.setText(messageStr);
        }
    }

    @Override
    public void onClick(View v) {
        // Both tv_ok and tv_okk confirm, so one yes listener serves both modes.
        switch (v.getId()) {
            case R.id.tv_ok:
            case R.id.tv_okk:
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
                break;
            case R.id.tv_no:
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            default:
                break;
        }

    }

    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }
}
