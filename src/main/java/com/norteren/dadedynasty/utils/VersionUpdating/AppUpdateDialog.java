/*
 * Shows an update prompt with a version and description that the back key and outside taps cannot
 * close, and hands the user's choice to an AppDialogClickListener. The constructor stores the
 * texts and the force flag. onCreate inflates the layout, blocks cancelling and then calls
 * initView, which wires the buttons. onClick passes the tap to the listener and then dismisses, so
 * the listener must be set before the user taps.
 */
package com.norteren.dadedynasty.utils.VersionUpdating;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norteren.dadedynasty.R;

public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * When true, the "later" button is never made visible or wired, leaving "update now" as the
     * only way out.
     */
    private boolean isForce;          // 是否强制更新
    private String msg;              // 版本更新描述
    private String version;          // 版本号

    public void setAppDialogClickListener(AppDialogClickListener appDialogClickListener){

        mAppDialogClickListener = appDialogClickListener;
    }

    private AppDialogClickListener mAppDialogClickListener;


    public interface  AppDialogClickListener{

       /*
        更新取消之时回调
        */
        void onNegativeClick();

        /*
        更新立即前往之时回调
         */
        void onPositiveClick();
    }


    public AppUpdateDialog(Context context, String version, String msg, boolean isForce) {
        super(context, R.style.AlertDialog);
        this.isForce = isForce;
        this.msg = msg;
        this.version = version;
        Log.e("update", "isForce " + isForce + "  ,msg " + msg + "  ,version " + version);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_update);
        // With both cancel paths off, the dialog closes only through dismiss() in onClick.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        TextView tv_update_now = findViewById(R.id.tv_update_now);
        TextView tv_update_later = findViewById(R.id.tv_update_later);
        TextView tv_msg = findViewById(R.id.tv_msg);

        // The "later" button is made visible only here, so a forced update never shows it.
        if (!isForce) {
            tv_update_later.setVisibility(View.VISIBLE);
            tv_update_later.setOnClickListener(this);
        }
        tv_update_now.setOnClickListener(this);
        // Fills app_update_desc with version as the first format argument and msg as the second.
        tv_msg.setText(getContext().getResources().getString(R.string.app_update_desc, this.version, this.msg));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update_now:
                // dismiss() sits inside the null check, so with no listener set a tap does nothing
                // and the dialog stays open.
                if(mAppDialogClickListener != null){

                    mAppDialogClickListener.onPositiveClick();
                    dismiss();
                }
                break;
            case R.id.tv_update_later:
                if(mAppDialogClickListener != null){

                    mAppDialogClickListener.onNegativeClick();
                    dismiss();
                }
                break;
        }
    }
}
