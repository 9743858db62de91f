/*
 * Wraps a confirmation dialog in a Single that emits true when the positive button is tapped and
 * false when the negative button is tapped. The dialog is created and shown at subscription time,
 * so each subscription opens a new dialog. Subscribe on the main thread.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import android.content.Context;
import android.view.View;

import com.norteren.dadedynasty.ui.dialog.CustomAlertDialog;

import io.reactivex.Single;

public class RxLiveFloatPermissionDialog {
    public static Single<Boolean> showPermissionDialog(final Context context) {
        return Single.create(emitter -> {
            final CustomAlertDialog dialog = new CustomAlertDialog(context, false, null);
            dialog.setMessage("立即去开启悬浮播放权限？");
            // Because the dialog is not cancelable, the back key cannot close it without one of
            // the two answers.
            dialog.setCancelable(false);
            dialog.setPositiveButton("去开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    emitter.onSuccess(true);
                }
            });
            dialog.setNegativeClickListener("不再提示", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    emitter.onSuccess(false);
                }
            });
            dialog.show();
        });
    }
}
