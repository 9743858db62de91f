/*
 * Runtime-permission helper used as a process-wide singleton. chekPermissions records the caller's
 * callback, asks only for the permissions that are not yet granted, and answers at once when none
 * are missing. The host that made the request must pass its result to onRequestPermissionsResult,
 * which checks the request code, clears the stored callback, and calls passPermissons or
 * forbitPermissons.
 */
package com.nortatec.lib.share.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 * <p>
 * chekPermissions answers at once when every permission is already granted; otherwise it asks for
 * the missing ones (through the callback itself when it is an attached Fragment, else through the
 * activity) and the answer comes when that host passes the result to onRequestPermissionsResult.
 */
public class PermissionsUtils {

    /**
     * Fixed request code used to tell this helper's requests apart in onRequestPermissionsResult;
     * results with any other code are ignored.
     */
    private static final int REQUEST_CODE = 0x5a1;

    /**
     * Holder class, so the single instance is created on first use by the JVM's thread-safe class
     * initialisation.
     */
    private static class SingleTonHolder {
        private static final PermissionsUtils INSTANCE = new PermissionsUtils();
    }

    public static PermissionsUtils getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Only one pending callback is held. A second chekPermissions call before the first result
     * arrives replaces it, and the first callback is never answered.
     */
    private IPermissionsResult permissionsResult;

    public void chekPermissions(Activity context, String[] permissions, @NonNull IPermissionsResult permissionsResult) {
        this.permissionsResult = permissionsResult;
        // Below API 23 permissions are granted at install time, so the check passes at once
        // without reading the array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.passPermissons();
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // An empty array leaves denied empty, so an empty request always passes.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionsResult.passPermissons();
        } else if (permissionsResult instanceof Fragment && ((Fragment) permissionsResult).isAdded()) {
            // 由Fragment发起，结果回到它的 onRequestPermissionsResult 再交给本工具
            ((Fragment) permissionsResult).requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(context, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * 权限申请结果，只处理本工具发起的申请
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other codes, or those arriving with no pending request, do nothing.
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        IPermissionsResult result = permissionsResult;
        // The callback is cleared before it is called, so a repeated delivery of the same result
        // does nothing.
        permissionsResult = null;
        // An empty grantResults, as Android delivers for an interrupted request, counts as denied.
        // With [GRANTED, DENIED] the loop stops at the second entry and calls forbitPermissons.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
