/*
 * Base activity without a title-bar frame. It repeats BaseActivity's lazily created handler,
 * loading dialog and font-scale reset, and passes layouts to AppCompatActivity unchanged. Fades
 * replace the window animations both on opening and on closing. onCreate sets the fade before
 * super.onCreate, and finish sets it right after super.finish.
 */
package com.nortatec.lib.basekit.base.activity;

import android.app.Dialog;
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

/**
 * 提供了无标题栏方案
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class BaseDialogActivity extends AppCompatActivity implements JDHandlerInterface {

    /**
     * 通用接收消息Handler
     */
    protected Handler mHandler;

    protected Dialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the fade replaces the default animation of the transition
        // that opened this activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect directly after finish, replacing the closing
        // animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public Handler getHandler() {
        if (mHandler == null) {
            // Created on first use; onDestroy removes all its pending messages and nulls it.
            mHandler = new JDWeakHandler<>(this);
        }
        return mHandler;
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    protected void showLoadingDialog(String message) {
        // One dialog per activity, reused with a new title on each call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new JDLoadingDialog(this);
        }
        mLoadingDialog.setTitle(message);
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A scale such as 1.3 is replaced by resetting the whole configuration to defaults, only
        // when isResetFontScale returns true.
        if (isResetFontScale() && res.getConfiguration().fontScale != 1) {
            //非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void dealMessage(Message msg) {

    }

    /**
     * 是否重置字体大小
     *
     * @return true：重置字体大小
     */
    protected boolean isResetFontScale() {
        return false;
    }
}
