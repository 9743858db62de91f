/*
 * Base activity for live chat player screens: it keeps the room id and info, one link-mic video
 * renderer, and the file and Uri of the latest camera capture. onCreate calls the parseIntent
 * hook, so subclass overrides run inside super.onCreate. findLinkMicViews must run before the
 * renderer helpers do anything; until then they return early. requestLivePermission asks for
 * storage, camera, audio and phone-state permissions and calls the requestPermissionSuccess hook
 * when they are granted. getPhotoFromCamera starts the camera app with a timestamped output file,
 * and the result comes back under CAMERY_REQUEST_CODE.
 */
package com.nortatec.app.livechat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatec.app.livechat.R;
import com.nortatec.app.livechat.bean.AVChatRoomInfo;
import com.nortatec.app.livechat.common.RemindType;
import com.nortatec.app.livechat.utils.LiveChatPermissionUtils;
import com.nortatec.app.livechat.widget.MoveCusAVChatTextureViewRenderer;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.base.activity.BaseActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

public class LiveChatPlayerBaseActivity extends BaseActivity {
    public static final String TAG = "LiveChat";

    /**
     * Request code given to startActivityForResult by getPhotoFromCamera; onActivityResult
     * receives the capture result with this value.
     */
    protected static final int CAMERY_REQUEST_CODE = 1;

    /**
     * Stays null until findLinkMicViews runs, and the show, hide and close helpers return early
     * while it is null.
     */
    protected LinkMicView mLinkMicView = null;

    //房间id
    protected String mRoomId = null;
    //房间信息
    protected AVChatRoomInfo mRoomInfo = null;

    /**
     * Set by getPhotoFromCamera to the file the camera app is asked to write.
     */
    protected File mFile = null;

    protected String filePath = null;

    /**
     * Uri of mFile passed as EXTRA_OUTPUT: a content Uri on Android N and later, a file Uri below
     * that.
     */
    protected Uri imgUri = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass overrides of parseIntent run inside this call, so the fields they set are ready
        // once a subclass's super.onCreate returns.
        parseIntent();
    }

    protected void parseIntent() {

    }

    /**
     * Must run after the content view holding by_pass_video_render is set; otherwise findViewById
     * yields null and the next line throws.
     */
    protected void findLinkMicViews() {
        mLinkMicView = new LinkMicView();
        mLinkMicView.byPassVideoRender = findViewById(R.id.by_pass_video_render);
        // The renderer starts hidden, and showRemoteView reveals it.
        mLinkMicView.byPassVideoRender.setVisibility(View.GONE);
        mLinkMicView.byPassVideoRender.setOnCusAVChatViewClickListener(v -> {

        });
    }

    /**
     * Shows the renderer with the loading reminder, which stays until hideRendererRemind is
     * called.
     */
    protected void showRemoteView() {
        if (this.mLinkMicView == null) return;
        this.mLinkMicView.byPassVideoRender.setVisibility(View.VISIBLE);
        this.mLinkMicView.byPassVideoRender.showRemindView(RemindType.TYPE_LOADING);
    }

    protected void showNetRemind() {
        // isShown is false if the renderer or any ancestor is not visible, so the network reminder
        // only appears over a renderer that is on screen.
        if (this.mLinkMicView == null || !this.mLinkMicView.byPassVideoRender.isShown()) return;
        this.mLinkMicView.byPassVideoRender.showRemindView(RemindType.TYPE_NETWORK_UNAVAILABLE);
    }

    protected void hideRendererRemind() {
        if (this.mLinkMicView == null) return;
        this.mLinkMicView.byPassVideoRender.hideRemind();
    }

    /**
     * Hides the end view, releases the renderer, then hides it and clears account, leaving the
     * same LinkMicView ready for the next link.
     */
    protected void closeOtherLinkMicView() {
        if (mLinkMicView == null) {
            return;
        }
        this.mLinkMicView.byPassVideoRender.hideEndLinkMicView();
        this.mLinkMicView.byPassVideoRender.release();
        this.mLinkMicView.byPassVideoRender.setVisibility(View.GONE);
        this.mLinkMicView.account = null;
    }

    /**
     * Hook called from the granted callback of requestLivePermission; the base does nothing.
     */
    protected void requestPermissionSuccess() {

    }

    /**
     * The first call with a tag adds the given fragment. Later calls with that tag show the
     * existing instance and ignore the fragment passed in. Other fragments in the container are
     * not hidden.
     */
    protected void showFragment(@IdRes int idRes, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
        if (targetFragment == null) {
            transaction.add(idRes, fragment, tag);
        } else {
            transaction.show(targetFragment);
        }
        transaction.commit();
    }

    /**
     * 请求运行时权限
     */
    @SuppressLint("WrongConstant")
    protected void requestLivePermission() {
        // On grant, requestPermissionSuccess runs; on denial, only a toast is shown and nothing is
        // retried.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE};

        // 请求运行时权限
        AndPermission.with(this).runtime()
                .permission(permissions)
                .rationale(LiveChatPermissionUtils::showRationale)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        requestPermissionSuccess();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        ToastUtils.shortToast("缺少使用该功能所需的权限");
                    }
                })
                .start();
    }

    protected void getPhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name comes from the current millis, so each capture gets a new file such as
        // 1712345678901.jpg at the external storage root.
        mFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        imgUri = getUriForFile(this, mFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, CAMERY_REQUEST_CODE);
    }

    /**
     * 将文件转换成Uri
     *
     * @param context 上下文
     * @param file    文件
     * @return the uri
     */
    private Uri getUriForFile(Context context, File file) {
        // A null context or file fails fast with an explicit NullPointerException.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider". It must match a FileProvider
            // declared in the manifest whose paths cover the file, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), getApplication().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs the link-mic renderer with the account string; closeOtherLinkMicView resets account to
     * null.
     */
    class LinkMicView {
        MoveCusAVChatTextureViewRenderer byPassVideoRender = null;
        String account = null;
    }
}
