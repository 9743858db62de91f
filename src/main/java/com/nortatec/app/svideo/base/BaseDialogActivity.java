/*
 * Base activity for dialog-style screens: it fades in and out, keeps text at a fixed font scale,
 * and offers a lazily built handler and a single reusable loading dialog. Both are torn down in
 * onDestroy, so subclasses can show loading or post messages without cleaning them up themselves.
 */
package com.nortatec.app.svideo.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.nortatec.lib.basekit.dialog.JDLoadingDialog;
import com.nortatec.lib.basekit.handler.JDHandlerInterface;
import com.nortatec.lib.basekit.handler.JDWeakHandler;

public abstract class BaseDialogActivity extends AppCompatActivity implements JDHandlerInterface {

    protected Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fade is set here for opening and again after finish for closing, so both transitions
        // use the same animation pair.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public Handler getHandler() {
        if (mHandler == null) {
            // Built on first request with this activity as its JDHandlerInterface; dealMessage is
            // that interface's callback and is left empty here for subclasses to override.
            mHandler = new JDWeakHandler<>(this);
        }
        return mHandler;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it is not left showing on a
        // destroyed window.
        dismissLoading();
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so nothing posted earlier
            // runs after destroy; the field is cleared so getHandler would build a new one.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /******************************************************************************************
     ************************************* dispatch message ******************************************
     *****************************************************************************************/

    @Override
    public void dealMessage(Message msg) {

    }

    /******************************************************************************************
     ***************************************** loading ******************************************
     *****************************************************************************************/

    protected Dialog mLoadingDialog;

    protected void showLoading() {
        showLoading(null);
    }

    protected void showLoading(String msg) {
        showLoading(msg, null);
    }

    protected void showLoading(String msg, DialogInterface.OnDismissListener listener) {
        // One dialog instance is reused; each call replaces the title and dismiss listener, so
        // passing null clears a listener set earlier, while a cancel listener set by the
        // three-argument overload stays in place.
        if (mLoadingDialog == null) {
            mLoadingDialog = new JDLoadingDialog(this);
        }
        mLoadingDialog.setTitle(msg);
        mLoadingDialog.setOnDismissListener(listener);
        mLoadingDialog.show();
    }

    protected void showLoading(String msg, DialogInterface.OnDismissListener listener, DialogInterface.OnCancelListener cancelListener) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new JDLoadingDialog(this);
        }
        mLoadingDialog.setTitle(msg);
        mLoadingDialog.setOnDismissListener(listener);
        mLoadingDialog.setOnCancelListener(cancelListener);
        mLoadingDialog.show();
    }

    protected void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 设置字体不缩放
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here reapplies the font-scale reset before super handles the new
        // configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // When the system font scale is anything but 1, a default Configuration (font scale 1) is
        // applied, so text ignores the user's font-size setting; later calls then see 1 and skip
        // the update.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }


}
