package com.norteren.dadedynasty.hepeng;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norteren.dadedynasty.PostUrl.PostUrl;
import com.norteren.dadedynasty.utils.CommonUtils;
import com.norteren.dadedynasty.utils.DeviceUtils.DeviceUtils;
import com.norteren.dadedynasty.utils.HttpUtils.DownLoadAsyncTask;
import com.norteren.dadedynasty.utils.HttpUtils.DownLoadListener;
import com.norteren.dadedynasty.utils.HttpUtils.NetWorkAsyncTask;
import com.norteren.dadedynasty.utils.VersionUpdating.AppUpdateDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The version check of the native screens (settings "check update", a push asking for it): asks
 * the server (Sign/upgradeCheck) about the app's version. A new app version (update type 1) is
 * offered in AppUpdateDialog and, when accepted, downloaded and handed to the installer; otherwise
 * the user is told the app is up to date. Resource (hot) updates are the RN screens' business
 * (utils/VersionUpdating/CheckVersionTask).
 */
public class checkVersionTask implements DownLoadListener {

    /** What the callers pass when the user asked: the "up to date" answer is then shown. */
    private static final String ASKED = "zuixin";

    private final Context context;
    private ProgressDialog progressDialog;

    public checkVersionTask(Context context) {
        this.context = context;
    }

    /** Checks for a newer version; from is ASKED when the user asked for the check. */
    public void zuixin(final String from) {
        String data;
        try {
            data = "phoneOs=1&version=" + URLEncoder.encode(DeviceUtils.getVersionName(context), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        new NetWorkAsyncTask(context, new NetWorkAsyncTask.CallBack() {
            @Override
            public void sendData(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject info = json.optJSONObject("info");
                    if (json.optInt("status", -1) == 0 && info != null && info.optInt("updateType") == 1) {
                        offer(info.getString("curVersion"), info.optString("desc"), info.getString("updateUrl"), info.optString("md5Value"));
                    } else if (ASKED.equals(from)) {
                        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("update", "bad reply " + result, e);
                    if (ASKED.equals(from)) {
                        Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).execute(PostUrl.UPDATE_VISION, data);
    }

    private void offer(String version, String desc, final String url, final String md5) {
        AppUpdateDialog dialog = new AppUpdateDialog(context, version, desc, false);
        dialog.setAppDialogClickListener(new AppUpdateDialog.AppDialogClickListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载更新");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new DownLoadAsyncTask(md5, url, CommonUtils.getSDPath(context) + "/nortatec/", "Nortatec.apk",
                        checkVersionTask.this).execute();
            }
        });
        dialog.show();
    }

    @Override
    public void downLoadStart() {
    }

    @Override
    public void downLoadFileLength(int length) {
        progressDialog.setMax(Math.max(1, length / 1024));
    }

    @Override
    public void downLoadProgress(int progress) {
    }

    @Override
    public void downLoadProgressApk(int progress) {
        progressDialog.setProgress(progress / 1024);
    }

    /** Hands the downloaded package to the installer. */
    @Override
    public void downLoadSuccess(File file) {
        progressDialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 on, the installer is lent the file through the FileProvider.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file)
                : Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    public void downLoadFailure(String err) {
        progressDialog.dismiss();
        Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
    }
}
