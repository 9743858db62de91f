/*
 * Wraps a retry/cancel AlertDialog in a Single. Subscribing shows the dialog, which emits true
 * when the user taps retry and false when they tap cancel.
 */
package com.norteren.dadedynasty.mvvm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import io.reactivex.Single;

/**
 * 显示对话框提示
 */
public class RxDialog
{
    public static Single<Boolean> showErrorDialog(final Context context, final String error)
    {
        // The dialog is built and shown inside the create callback, so nothing appears until
        // something subscribes. Because the dialog cannot be cancelled, the Single completes only
        // through one of its two buttons.
        return Single.create(emitter -> new AlertDialog.Builder(context).setTitle("错误")
                .setMessage("您收到了一个异常:" + error + ",是否重试本次请求？")
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //重试
                        emitter.onSuccess(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //取消
                        emitter.onSuccess(false);
                    }
                })
                .show());
    }
}
