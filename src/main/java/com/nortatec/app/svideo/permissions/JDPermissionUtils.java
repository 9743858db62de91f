package com.nortatec.app.svideo.permissions;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * Permission helpers for AndPermission requests.
 */
public class JDPermissionUtils {

    private JDPermissionUtils() {
    }

    /**
     * Rationale step of an AndPermission request: says which permissions are needed and lets the
     * user go on with the request (execute) or drop it (cancel, which ends in the denied action).
     */
    public static void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        List<String> names = Permission.transformText(context, permissions);
        String message = "需要以下权限才能继续：\n" + TextUtils.join("\n", names);
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("继续", (dialog, which) -> executor.execute())
                .setNegativeButton("取消", (dialog, which) -> executor.cancel())
                .show();
    }
}
