package com.nortatec.message.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.nortatec.message.R;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 权限申请的说明弹窗（AndPermission 的 Rationale）
 */
public class MsgPermissionUtils {

    /**
     * 说明为什么需要这些权限：继续则再次申请，取消则结束申请（按拒绝处理）。
     */
    public static void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.prompt)
                .setMessage(R.string.message_permission_rationale)
                .setPositiveButton(R.string.confirm, (dialog, which) -> executor.execute())
                .setNegativeButton(R.string.cancel, (dialog, which) -> executor.cancel())
                .show();
    }
}
