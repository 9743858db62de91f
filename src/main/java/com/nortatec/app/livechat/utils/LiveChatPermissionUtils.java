/*
 * Builds and shows a confirmation dialog that lists the runtime permissions being requested. Its
 * buttons are wired to the permission library's RequestExecutor: confirming continues the pending
 * request and cancelling aborts it. getRationalMessage converts the permission strings into
 * display names and joins them into the dialog message.
 */
package com.nortatec.app.livechat.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.nortatec.app.livechat.R;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class LiveChatPermissionUtils {

    /**
     * 显示权限申请弹窗
     * @param context
     * @param permissions
     * @param executor
     * @return
     */
    public static AlertDialog showRationale(Context context,
                                      List<String> permissions,
                                      final RequestExecutor executor) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.prompt)
                .setMessage(getRationalMessage(context, permissions))
                .setPositiveButton(R.string.confirm, (dialog, which) -> executor.execute())
                .setNegativeButton(R.string.cancel, (dialog, which) -> executor.cancel())
                .create();
        // The dialog is shown before it is returned, so callers only need the returned reference
        // to dismiss it later.
        alertDialog.show();

        return alertDialog;
    }

    private static String getRationalMessage(Context context, List<String> permissions) {
        StringBuilder stringBuilder = new StringBuilder();
        final List<String> permissionsName = Permission.transformText(context, permissions);
        // Each display name is quoted and followed by the enumeration comma, so names A and B give
        // "A"、"B"、 before the trailing separator is trimmed.
        for (String permissionName : permissionsName) {
            stringBuilder.append("\"");
            stringBuilder.append(permissionName);
            stringBuilder.append("\"");
            stringBuilder.append("、");
        }
        // The separator is one character, so deleting the last character removes exactly the
        // trailing one. An empty permission list skips this step and formats an empty string.
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        return context.getString(R.string.livechat_permission_format_rationale, stringBuilder.toString());
    }
}
