/*
 * Shows a centered dialog with a poster image loaded from a URL, plus buttons to save it to the
 * gallery, share it to the WEIXIN or WEIXIN_CIRCLE targets, or close. The URL and objectId come
 * from the arguments bundle. In onCreate the URL is preloaded into Glide's disk cache with the
 * RESOURCE strategy, so the later display in initView and the bitmap download for saving can reuse
 * the stored image. Saving first goes through PermissionsUtils, which calls back passPermissons or
 * forbitPermissons on this fragment. A single loadingDialog field is shared by the share and save
 * paths: showLoading creates one only when none exists, and hideLoading, onPause and onDestroy
 * dismiss it and clear the field.
 */
package com.nortatec.lib.share.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nortatec.lib.share.R;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.preference.SharePreference;
import com.nortatec.lib.share.utils.DisplayUtils;
import com.nortatec.lib.share.utils.ImageUtils;
import com.nortatec.lib.share.utils.PermissionsUtils;
import com.nortatec.lib.share.utils.ShareUtils;
import com.nortatec.lib.share.view.ShareLoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class PosterDialogFragment extends BaseDialogFragment implements View.OnClickListener, PermissionsUtils.IPermissionsResult {

    /**
     * Log tag for the target in loadImage; getTAG builds its value from the class name, not from
     * this field.
     */
    private static String TAG = "PosterDialogFragment";
    // 海报加载
    private ProgressBar pbPoster;
    /**
     * Stays null until initView runs in onViewCreated, so setImage returns early if it is called
     * before then.
     */
    private ImageView ivPoster;
    // 海报地址
    private String posterUrl;

    /**
     * Read from the arguments in getData and passed unchanged to both share calls in onClick.
     */
    private String objectId;

    // 防止重复弹窗
    private ShareLoadingDialog loadingDialog;

    /**
     * 获取海报Fragment
     *
     * @param posterUrl 海报地址
     */
    public static PosterDialogFragment getInstance(String posterUrl, String objectId, ShareCallBack shareCallBack, ShareListener shareListener) {
        // The bundle keys must match the keys read back in getData. The callback and listener go
        // through setters rather than into the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("posterUrl", posterUrl);
        bundle.putString("objectId", objectId);
        PosterDialogFragment dialogFragment = new PosterDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.setShareCallBack(shareCallBack);
        dialogFragment.setShareListener(shareListener);
        return dialogFragment;
    }

    @Override
    public String getTAG() {
        return PosterDialogFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the default dialog theme; the window's background, size, gravity and animation are
        // set later in onStart.
        setStyle(STYLE_NORMAL, 0);
        getData();
    }

    /**
     * Reads the arguments and warms Glide's disk cache. A null or empty URL skips the preload, and
     * setImage then returns without loading anything.
     */
    private void getData() {
        if (getArguments() != null) {
            posterUrl = getArguments().getString("posterUrl");
            objectId = getArguments().getString("objectId");
            if (!TextUtils.isEmpty(posterUrl)) {
                Glide.with(this)
                        .load(posterUrl)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .preload();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_share_poster_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Both the root view and the context are needed to look up views and compute the screen
        // width.
        if (getView() == null || getContext() == null) {
            return;
        }
        pbPoster = getView().findViewById(R.id.pb_poster);
        pbPoster.setVisibility(View.VISIBLE);
        ivPoster = getView().findViewById(R.id.iv_poster);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivPoster.getLayoutParams();
        // The poster is 80% of the screen width, and its height keeps a 600:1040 aspect. For a
        // 1080 px screen the width is 864, and the height is 864 * 1040 / 600 = 1497.6, truncated
        // to 1497. The cast assumes the image's parent is a FrameLayout, and the params object is
        // changed in place.
        double width = DisplayUtils.getScreenWidth(getContext()) * 0.8;
        params.width = (int) width;
        params.height = (int) (width * 1040d / 600d);

        // All four clickable views share onClick, which dispatches on the view id.
        getView().findViewById(R.id.ll_poster_save).setOnClickListener(this);
        getView().findViewById(R.id.ll_poster_wx).setOnClickListener(this);
        getView().findViewById(R.id.ll_poster_wx_moments).setOnClickListener(this);
        getView().findViewById(R.id.iv_poster_close).setOnClickListener(this);

        // Runs only after ivPoster and pbPoster are assigned, which setImage and its listener
        // depend on.
        setPoster();
    }

    /**
     * 展示海报
     */
    private void setPoster() {
        setImage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a window or context there is nothing to size. The background is made transparent
        // so that only the layout's own background shows.
        if (getDialog() == null || getDialog().getWindow() == null || getContext() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // The width uses the same 0.8 factor as the poster in initView. It is taken here from the
        // activity's display metrics, for example 1080 * 0.8 = 864 px. The height wraps the
        // content.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取当前Dialog的属性
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置显示位置
        params.gravity = Gravity.CENTER;
        // 设置显示宽度
        params.width = (int) (dm.widthPixels * 0.8);
        // 设置显示高度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.ShareFadeAnimation;
        // 将属性设置给窗体
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The two share branches differ only in the SHARE_MEDIA target passed to ShareUtils.
        int i = v.getId();
        if (i == R.id.ll_poster_save) {
            // 保存至手机相册
            checkPermissions();
        } else if (i == R.id.ll_poster_wx) {
            // 微信分享
            if (getActivity() != null) {
                // The loading dialog is shown before the share call. If shareToWechatCirclePoster
                // returns false, the dialog is hidden at once; otherwise it stays until
                // hideLoading runs, for example from onPause when another screen takes over.
                showLoading("请稍候...");
                if (!ShareUtils.shareToWechatCirclePoster(getActivity(), posterUrl,
                        PosterDialogFragment.this, objectId, SHARE_MEDIA.WEIXIN)) {
                    hideLoading();
                }
            }
        } else if (i == R.id.ll_poster_wx_moments) {
            // 微信朋友圈分享
            if (getActivity() != null) {
                showLoading("请稍候...");
                if (!ShareUtils.shareToWechatCirclePoster(getActivity(), posterUrl,
                        PosterDialogFragment.this, objectId, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    hideLoading();
                }
            }
        } else if (i == R.id.iv_poster_close) {
            // 关闭
            dismissAllowingStateLoss();
        }
    }

    /**
     * 加载图片
     */
    private void setImage() {
        // This is the load that actually displays the poster. Glide puts share_poster_bg in place
        // as the placeholder and on error.
        if (getContext() == null || ivPoster == null || TextUtils.isEmpty(posterUrl)) {
            return;
        }
        Glide.with(getContext())
                .load(posterUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks hide the progress bar, posting the change to the UI
                        // thread through the activity. Returning false lets Glide go on to set the
                        // loaded drawable, or the error drawable, into ivPoster.
                        if (getActivity() != null && pbPoster != null) {
                            getActivity().runOnUiThread(() ->pbPoster.setVisibility(View.GONE));

                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (getActivity() != null && pbPoster != null) {
                            getActivity().runOnUiThread(() -> pbPoster.setVisibility(View.GONE));
                        }
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.share_poster_bg)//占位图
                .error(R.drawable.share_poster_bg)//加载失败显示占位图
                .dontAnimate()//不使用渐变效果
                .into(ivPoster);
    }

    /**
     * Loads the poster while bypassing both the disk and the memory cache, then sets the drawable
     * into ivPoster from a custom target. onLoadCleared leaves the image as it is.
     */
    private void loadImage() {
        @SuppressLint("CheckResult")
        CustomTarget<Drawable> customTarget = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ivPoster.setImageDrawable(resource);
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.d(TAG, "onStart: ");
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        };

        Glide.with(this)
                .load(posterUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(customTarget);
    }

    @Override
    public void onDestroy() {
        // Dismisses any loading dialog that is still showing, so it does not outlive the fragment.
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }

    // 下载图片
    @SuppressLint("CheckResult")
    private void downloadImage() {
        // Decodes the poster as a Bitmap with the same RESOURCE disk strategy as the preload, so
        // the cached file can be reused. Success hands the bitmap to saveImage, which hides the
        // loading dialog. Failure hides it and shows a toast. With no context nothing loads, and
        // the dialog stays until onPause or onDestroy.
        if (getContext() != null) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(posterUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            saveImage(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            hideLoading();
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    // 保存图片到系统相册
    private void saveImage(Bitmap bitmap) {
        // A null bitmap returns without hiding the loading dialog.
        if (bitmap == null) {
            return;
        }
        // The folder comes from SharePreference when one is set; otherwise it falls back to
        // DCIM/Camera under external storage. The file name is the current millisecond timestamp
        // plus .jpeg.
        String path = SharePreference.getInstance().getImagePath();
        if (TextUtils.isEmpty(path)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + "/Camera";
        }
        String fileName = System.currentTimeMillis() + ".jpeg";
        // On success the same path plus "/" plus fileName is registered in the MediaStore so the
        // gallery lists the new image. Both outcomes hide the loading dialog before showing a
        // toast.
        boolean result = ImageUtils.saveImageToGallery(bitmap, path, fileName);
        if (result) {
            hideLoading();
            if (getContext() != null) {
                // 系统相册插入数据，方便Notify update
                ImageUtils.insertImageToMediaStore(getContext(), path + "/" + fileName,
                        System.currentTimeMillis(), bitmap.getWidth(), bitmap.getHeight());
                Toast.makeText(getContext(), "图片已保存到手机相册", Toast.LENGTH_SHORT).show();
            }
        } else {
            hideLoading();
            if (getContext() != null) {
                Toast.makeText(getContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 弹窗加载
    private void showLoading(String message) {
        // 避免重复弹窗
        if (loadingDialog == null) {
            // Without a context no dialog is created, and loadingDialog stays null, so a later
            // call can try again.
            if (getContext() != null) {
                loadingDialog = new ShareLoadingDialog(getContext());
                loadingDialog.setText(message);
                loadingDialog.showLoading();
            }
        }
    }

    /**
     * Clearing the field lets the next showLoading build a fresh dialog with its own message.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }

    // 判断权限
    private void checkPermissions() {
        if (getActivity() == null) {
            return;
        }
        // Requests both storage permissions through PermissionsUtils, passing this fragment to
        // receive passPermissons or forbitPermissons.
        String[] permissions = new String[2];
        permissions[0] = "android.permission.READ_EXTERNAL_STORAGE";
        permissions[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
        PermissionsUtils.getInstance().chekPermissions(getActivity(), permissions,
                this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionsUtils so that it can call the matching callback
        // on this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance()
                .onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void passPermissons() {
        // Runs once storage access is allowed. It shows the loading dialog first, because
        // downloadImage's callbacks and saveImage are the ones that hide it.
        showLoading("图片保存中");
        downloadImage();
    }

    @Override
    public void forbitPermissons() {
        // Only a toast is shown; no loading dialog was opened on this path.
        if (getContext() != null) {
            Toast.makeText(getContext(), "您已禁用存储卡读写权限，无法保存图片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        // Hides the loading dialog whenever the fragment pauses, for example while another app
        // handles a share.
        super.onPause();
        hideLoading();
    }

}
