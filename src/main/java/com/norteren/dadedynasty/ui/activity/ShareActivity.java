/*
 * Runs a share flow with no layout of its own. On create it asks for runtime permissions on API 23
 * and up, and shares only once that request returns; on older versions it shares at once. The
 * share reads its data from the launching intent's extras. It either shares a web link through
 * UMeng's ShareAction or, when a "type" extra is present, opens the Share library's dialog
 * fragment. Both paths report back to the caller with setResult codes 1124, 1125 or 1126 and a
 * "result" string extra.
 */
package com.norteren.dadedynasty.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.nortatec.lib.share.fragment.ShareDialogFragment;
import com.nortatec.lib.share.http.model.response.ShareAdResponseModel;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.manager.Share;
import com.nortatec.lib.share.utils.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareActivity extends AppCompatActivity {
    /**
     * UMeng callbacks for the web path. Each outcome sets a result code with a "result" extra, and
     * error and cancel also show a toast and close the activity.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Success records code 1124 but does not finish here; closing is left to
            // onActivityResult.
            setResult(1124,new Intent().putExtra("result","分享成功"));
            
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ShareActivity.this, "分享失败，可能是未安装对应的app，请安装", Toast.LENGTH_SHORT).show();
            setResult(1126, new Intent().putExtra("result", "分享失败"));
            ShareActivity.this.finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(ShareActivity.this, "分享被取消", Toast.LENGTH_SHORT).show();
            setResult(1125,new Intent().putExtra("result","分享被取消"));
            ShareActivity.this.finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("data", "shareActivity");
        checkPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned result is handed to ShareUtils before the activity closes, whatever the
        // request code.
        ShareUtils.shareOnActivityResult(this, requestCode, resultCode, data);
        finish();
    }

    private void shareWeb() {
        // Any non-null "type" value switches to the Share library dialog; the value itself is
        // never inspected.
        if(getIntent().getStringExtra("type") != null){
            shareNative();
            return;
        }


        String title = getIntent().getStringExtra("title");
        String desc = getIntent().getStringExtra("desc");
        String thumb = getIntent().getStringExtra("thumb");
        String url = getIntent().getStringExtra("url");
        // The key is spelled "platfromId" and must match the caller's spelling. A missing extra
        // gives -1, which falls to the default branch.
        int index = getIntent().getIntExtra("platfromId", -1);
        UMImage image = new UMImage(this, thumb);
        UMWeb web = new UMWeb(url);
        web.setThumb(image);  //缩略图
        web.setDescription(desc);//描述
        web.setTitle(title);//标题
        ShareAction action = new ShareAction(this);
        action.withMedia(web);
        action.setCallback(umShareListener);
        // Ids 2, 3 and 4 select SINA, QQ and QZONE. Any other id, for example the -1 default,
        // shows an error toast and finishes without calling setResult.
        switch (index) {
            case 2:
                Log.e("data", "新浪微博" + title);
                action.setPlatform(SHARE_MEDIA.SINA).share();
                break;
            case 3:
                Log.e("data", "QQ" + title);
                action.setPlatform(SHARE_MEDIA.QQ);
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
                    action.share();
                } else {
                    action.share();
                }
                break;
            case 4:
                Log.e("data", "QQ空间" + title);
                action.setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            default:
                Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();
                finish();
        }
    }

    /**
     * 调用新的分享功能
     */
    private void shareNative(){
        // The builder takes title, desc, url, logo and the mini-program path and username from the
        // intent. build().share then shows the dialog fragment, tagged with ShareDialogFragment's
        // simple class name.
        Share.with().
                setTitle(getIntent().getStringExtra("title")).
                setDescription(getIntent().getStringExtra("desc")).
                setUrl(getIntent().getStringExtra("url")).
                setLogo(getIntent().getStringExtra("logo")).
                setSmallRoutinePath(getIntent().getStringExtra("minProjectPath")).
                setSmallRoutineUsername(getIntent().getStringExtra("minProjectUsername")).
                onShareListener(new ShareListener() {
                    @Override
                    public void onDismiss(boolean isSuccess) {
                        // The activity closes on dismiss only when isSuccess is true; otherwise it
                        // stays open.
                        if(isSuccess) finish();
                    }
                    @Override
                    public void clickShareAd(ShareAdResponseModel model) {

                    }
                }).
                onShareCallBack(new ShareCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        // These are the same codes and extras as the UMeng path, so the caller
                        // handles both paths alike.
                        setResult(1124,new Intent().putExtra("result","分享成功"));
                        finish();
                    }

                    @Override
                    public void onError(String s) {
                        setResult(1126, new Intent().putExtra("result", "分享失败"));
                        finish();
                    }

                    @Override
                    public void onCancel(String s) {
                        setResult(1125, new Intent().putExtra("result", "分享被取消"));
                        finish();
                    }

                }).build().share(getSupportFragmentManager(),ShareDialogFragment.class.getSimpleName());
    }

    private void checkPermission(){
        // Before API 23 there are no runtime permissions, so sharing starts immediately instead of
        // waiting for a permission callback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.WRITE_APN_SETTINGS};
            Log.e("data", "获取权限" );
            // 4113 is the request code matched in onRequestPermissionsResult, which is what
            // eventually starts the share.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 4113);
        } else {
            shareWeb();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not examined, so the share starts whatever the user chose.
        if(requestCode == 4113){
            Log.e("data", "获取权限完毕" );
            shareWeb();
        }
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored on API 26
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){

        } else {
            // Versions other than API 26 pass the request through unchanged.
            super.setRequestedOrientation(requestedOrientation);
        }

    }

}
