/*
 * Asks a server which update fits the installed version and acts on the answer: type 1 offers a
 * new APK, type 2 a resource zip, and type 3 passes the URL and md5 to the caller. run() posts the
 * request and parses the reply, the dialogs start a download, and DownLoadAsyncTask reports back
 * through the DownLoadListener methods, which install the APK or unpack the zip. Unpack results
 * come back through the UnZipListener methods. run() sets updateType and curVersion from the
 * reply, and the later callbacks read them. The stored "version" preference is written only after
 * a successful APK download or resource unpack.
 */
package com.norteren.dadedynasty.utils.VersionUpdating;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.norteren.dadedynasty.utils.ZipUtils.UnZipAsyncTask;
import com.norteren.dadedynasty.utils.ZipUtils.UnZipListener;
import com.norteren.dadedynasty.utils.ZipUtils.ZipUtil;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionTask implements DownLoadListener, UnZipListener, Runnable {
    /**
     * Version sent to the server. If it is null, URLEncoder.encode throws inside run(), the outer
     * catch only prints the error, and no request is sent.
     */
    private String versionNameSp = null;
    private ProgressDialog pd;
    /**
     * Taken from the reply's updateType (1, 2 or 3). downLoadSuccess uses it to choose between
     * installing and unpacking.
     */
    private int updateType;
    private SingleChoiceDialog selfDialog;
    /**
     * The server's current version, which is saved under "version" once an APK download or unpack
     * succeeds.
     */
    private String curVersion;//版本号
    private Context mContext;

    /**
     * Gets the outcome of each stage. The one-argument constructor supplies LOG_ONLY here.
     */
    private CallBack callBack;

    /**
     * sendMsg is called once per status-0 reply, with one flag set for types 1 to 3.
     * sendHotUpdateData is called only for type 3. sendResult reports false on a download or
     * unpack failure and true after a resource unpack.
     */
    public interface CallBack {
        public void sendResult(boolean result);

        public void sendHotUpdateData(String downloadURl, String md5, String curVersion);

        public void sendMsg(boolean haveVersion, boolean haveHotUpdate, boolean haveResFile);
    }

    /**
     * All "version" and "code" writes go through mEditor and are saved with commit().
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    public CheckVersionTask(Context mContext) {
        // Run on its own (CheckVision): the version compared is the hot update's kept in
        // "NortatecRn", else the app's, and the outcome is only logged.
        this(mContext, mContext.getSharedPreferences("NortatecRn", Context.MODE_PRIVATE), null, LOG_ONLY);
        this.versionNameSp = mSharedPreferences.getString("version", DeviceUtils.getVersionName(mContext));
    }

    /**
     * Writes each callback to the log only. A type 3 update is logged and never downloaded.
     */
    private static final CallBack LOG_ONLY = new CallBack() {
        public void sendResult(boolean result) { Log.e("update", "result " + result); }
        public void sendHotUpdateData(String downloadURl, String md5, String curVersion) { Log.e("update", "silent update " + curVersion + " left out"); }
        public void sendMsg(boolean haveVersion, boolean haveHotUpdate, boolean haveResFile) { Log.e("update", haveVersion + " " + haveHotUpdate + " " + haveResFile); }
    };

    /**
     * Uses versionName exactly as passed, with no fallback. The one-argument constructor instead
     * reads it from preferences.
     */
    public CheckVersionTask(Context mContext, SharedPreferences mSharedPreferences, String versionName, CallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
        this.mSharedPreferences = mSharedPreferences;
        this.mEditor = mSharedPreferences.edit();
        this.versionNameSp = versionName;
    }

    /*
    *向后台请求版本更新信息
    * */
    @Override
    public void run() {
        String url = PostUrl.UPDATE_VISION;
        try {
            // Builds a form body such as "phoneOs=1&version=1.2.0" for a version of "1.2.0". The
            // dots come through unencoded.
            String data = URLEncoder.encode("phoneOs", "UTF-8") + "=" + 1 + "&" + "version=" + URLEncoder.encode(versionNameSp, "UTF-8");
            Log.e("isFirstRun", data);
            new NetWorkAsyncTask(mContext, new NetWorkAsyncTask.CallBack() {
                @Override
                public void sendData(String result) {
                    Log.e("update", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Only status 0 is acted on. Any other status, or an updateType outside 1
                        // to 3, produces no callback at all. A missing key throws JSONException,
                        // which is only printed.
                        if (status == 0) {
                            JSONObject info = jsonObject.getJSONObject("info");
                            curVersion = info.getString("curVersion");//版本号
                            String updateUrl = info.getString("updateUrl");//下载链接
                            updateType = info.getInt("updateType");//更新类型
                            String tips = info.getString("tips");//提示信息
                            String desc = info.getString("desc");//描述信息
                            String md5 = info.getString("md5Value");
                            switch (updateType) {
                                case 1:
                                    callBack.sendMsg(true, false, false);
                                    showUpdataDialog(updateUrl, tips, desc, md5);
                                    break;
                                case 2:
                                    callBack.sendMsg(false, true, false);
                                    showHotUpdataDialog(updateUrl, tips, desc, md5);
                                    break;
                                case 3:
                                    callBack.sendMsg(false, false, true);
                                    callBack.sendHotUpdateData(updateUrl, md5, curVersion);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute(url, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void showHotUpdataDialog(final String downloadUrl, String tips, String desc, final String md5) {
        // In "constraint" mode only the confirm button is shown. Together with the non-cancellable
        // settings, the user can only accept.
        selfDialog = new SingleChoiceDialog(mContext, "constraint");
        selfDialog.setTitle(tips);
        selfDialog.setMessage(desc);
        selfDialog.setCancelable(false);
        selfDialog.setCanceledOnTouchOutside(false);
        selfDialog.setYesOnclickListener("确认", new SingleChoiceDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
                // Saves the zip as android.zip under /nortatec/ on the storage root.
                // downLoadSuccess unpacks it from that same path.
                downLoadZip(md5, downloadUrl, "/nortatec/", "android.zip");
            }
        });
        selfDialog.show();
    }


    protected void showUpdataDialog(final String downloadUrl, String tips, String desc, final String md5) {
        selfDialog = new SingleChoiceDialog(mContext, "constraint");
        selfDialog.setTitle(tips);
        selfDialog.setMessage(desc);
        selfDialog.setCancelable(false);
        selfDialog.setCanceledOnTouchOutside(false);
        selfDialog.setYesOnclickListener("确认", new SingleChoiceDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
                downLoadApk(downloadUrl, "/nortatec/", "Nortatec.apk", md5);
            }
        });
        selfDialog.setNoOnclickListener("取消", new SingleChoiceDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        selfDialog.show();
    }

    /**
     * Shows a non-cancellable horizontal progress dialog, then downloads with md5 attached. pd is
     * kept so the progress, length and failure callbacks can update or close it.
     */
    public void downLoadApk(String strurl, String outPutPath, String saveName, String md5) {
        String pathString = CommonUtils.getSDPath(mContext);
        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);
        pd.show();
        new DownLoadAsyncTask(md5, strurl, pathString + outPutPath, saveName, this).execute();
    }

    /**
     * Does the same as downLoadApk, but takes md5 as its first argument instead of its last.
     */
    public void downLoadZip(String md5, String strurl, String outPutPath, String saveName) {
        String pathString = CommonUtils.getSDPath(mContext);
        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载资源");
        pd.setCancelable(false);
        pd.show();
        new DownLoadAsyncTask(md5, strurl, pathString + outPutPath, saveName, this).execute();
    }

    /**
     * Ends this app's process right after handing the file to the installer, so nothing runs after
     * startActivity.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // From Android 7 on, the installer is lent the file through the FileProvider.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file)
                        : Uri.fromFile(file),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void downLoadStart() {
    }

    @Override
    public void downLoadSuccess(File file) {
        // Type 1 saves the version and resets "code" to 0 before installApk, because installApk
        // ends the process. Type 2 clears the bundle directory and then unpacks into it.
        switch (updateType) {
            case 1:
                Log.e("isFirst", "下载成功");
                mEditor.putString("version", curVersion);
                mEditor.putInt("code", 0);
                mEditor.commit();
                installApk(file);
                break;
            case 2:
                // Deletes the old bundle first, so files from an earlier resource zip do not
                // remain beside the new ones.
                ZipUtil.deleteDirWihtFile(new File(CommonUtils.getSDPath(mContext) + "/nortatec/bundle"));
                // This unpack's listener only logs. The success and failure of the update come
                // from the second unpack below, which reports to this object.
                new UnZipAsyncTask(mContext, "", "android_src.zip", CommonUtils.getSDPath(mContext) + "/nortatec/bundle/", true, new UnZipListener() {
                    @Override
                    public void UnZipSuccess() {
                        Log.e("isFirstRun", "解压成功");
                    }

                    @Override
                    public void UnZipFailure() {

                    }

                    @Override
                    public void UnZipProgress(int progress) {

                    }
                }).execute();
                // Unpacks the downloaded android.zip into the bundle directory. Its result reaches
                // UnZipSuccess or UnZipFailure on this object.
                new UnZipAsyncTask(mContext, CommonUtils.getSDPath(mContext) + "/nortatec/android.zip", "", CommonUtils.getSDPath(mContext) + "/nortatec/bundle", true, this).execute();
                break;
            default:
                break;
        }

        // For type 2, the dialog closes while unpacking goes on in the background.
        pd.dismiss();
    }

    @Override
    public void downLoadProgress(int progress) {
        Log.e("update", progress + "");
    }

    @Override
    public void downLoadProgressApk(int progress) {
        if (pd != null) {
            // The integer division by 1024 runs before Math.round, so the bar counts whole units
            // of 1024, with fractions dropped. For example, 5000 becomes 4.
            pd.setProgress(Math.round(progress / 1024));
        }
    }

    @Override
    public void downLoadFailure(String msg) {
        // pd is only set once a download starts, so the null check covers a failure before any
        // dialog exists.
        if (pd != null) {
            pd.dismiss();
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        callBack.sendResult(false);
    }

    @Override
    public void downLoadFileLength(int sum) {
        if (pd != null) {
            // Uses the same 1024 scale as downLoadProgressApk, so the maximum and the progress
            // values match.
            pd.setMax(Math.round(sum / 1024));
        }
    }

    @Override
    public void UnZipSuccess() {
        Toast.makeText(mContext, "资源更新成功", Toast.LENGTH_SHORT).show();
        // Saving the new version means the next check sends it to the server as the current one.
        mEditor.putString("version", curVersion);
        mEditor.commit();
        callBack.sendResult(true);
    }

    @Override
    public void UnZipFailure() {
        callBack.sendResult(false);
    }

    @Override
    public void UnZipProgress(int progress) {

    }

}
