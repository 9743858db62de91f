package com.norteren.dadedynasty.mvvm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norteren.dadedynasty.R;

public class UpdateDialog {


    private ProgressBar progressBar;
    private TextView tv_msg;
    private AlertDialog dialog;

    /**
     * Must be called before setMessage or setProgress, since they use the views looked up here.
     * The dialog cannot be cancelled by the user; dismiss closes it when the work is done.
     */
    public void createLoadingDialog(
            Context context, String title, String msg){

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_progress_horizontal, null);// 得到加载view
       progressBar =  v.findViewById(R.id.pb_bar);
        tv_msg = v.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setCancelable(false)
                .setView(v);
        dialog = builder.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setMessage( String msg){
        tv_msg.setText(msg);
    }
    /**
     * Replaces the bar that setProgress drives.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
    public ProgressBar getProgressBar() {
        return progressBar;
    }
    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

}
