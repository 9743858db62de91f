/*
 * Dialog anchored to the bottom of the screen that offers to download one picture, all pictures or
 * the video, or to cancel. getInstance packs three options into the arguments, and initView reads
 * them to hide choices that do not apply and to label the all-pictures count. onStart stretches
 * the window full width at the bottom with a slide animation. A click dismisses the dialog and
 * then reports the chosen code to the callback. Both panels are clipped to rounded rectangles by
 * OutlineProvider.
 */
package com.nortatec.app.svideo.fragment;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.impl.SmallVideoClickCallback;
import com.nortatec.lib.basekit.DensityUtils;

/**
 * @描述 下载文件弹窗
 */

public class DownLoadFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Kept only in this field and not in the arguments, so it must be set again whenever a new
     * fragment object is made.
     */
    private SmallVideoClickCallback clickCallback;

    /**
     * Codes passed to the callback, one for each download option. Cancel sends none.
     */
    public static final int DOWNLOAD_SINGLE = 1;
    public static final int DOWNLOAD_ALL = 2;
    public static final int DOWNLOAD_VIDEO = 3;

    /**
     * Example: getInstance(false, false, 3) hides the video option, keeps the single-picture
     * option and labels the all-pictures option with 3.
     */
    public static DownLoadFragment getInstance(boolean hasVideo, boolean isVideo, int pictureCount) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasVideo", hasVideo);
        bundle.putBoolean("isVideo", isVideo);
        bundle.putInt("pictureCount", pictureCount);
        DownLoadFragment fragment = new DownLoadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setClickCallback(SmallVideoClickCallback callback) {
        this.clickCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets the dialog pick its default theme for this style.
        setStyle(DialogFragment.STYLE_NORMAL, 0);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_layout, container, false);
    }


    /**
     * The API requirement comes from the outline and clipping calls in initView, which need API
     * 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView(View view) {
        if (view == null) {
            return;
        }
        if (getArguments() != null) {
            //图文-》视频 按钮展示
            if (!getArguments().getBoolean("hasVideo")) {
                view.findViewById(R.id.tv_sv_com_download_video).setVisibility(View.GONE);
            }
            //视频-》图片 按钮展示
            if (getArguments().getBoolean("isVideo")) {
                view.findViewById(R.id.tv_sv_com_download_picture).setVisibility(View.GONE);
            }
            //图文-》多图展示
            int pictureCount = getArguments().getInt("pictureCount", 0);
            // The label is set before the count check, so it is filled even when the option then
            // gets hidden.
            if (getContext() != null) {
                ((TextView) view.findViewById(R.id.tv_sv_com_download_picture_all)).setText(getContext().getString(R.string.svideo_down_picture_all, pictureCount));
            }

            if (pictureCount <= 0) {
                view.findViewById(R.id.tv_sv_com_download_picture_all).setVisibility(View.GONE);
            }
        }

        (view.findViewById(R.id.tv_sv_com_download_cancel)).setOnClickListener(this);
        (view.findViewById(R.id.tv_sv_com_download_picture)).setOnClickListener(this);
        (view.findViewById(R.id.tv_sv_com_download_picture_all)).setOnClickListener(this);
        (view.findViewById(R.id.tv_sv_com_download_video)).setOnClickListener(this);

        // Clipping to the outline is what makes the rounded corners visible; the provider alone
        // only defines the shape.
        view.findViewById(R.id.ll_sv_com_tool).setOutlineProvider(new OutlineProvider());
        view.findViewById(R.id.ll_sv_com_tool).setClipToOutline(true);

        view.findViewById(R.id.ll_sv_com_option).setOutlineProvider(new OutlineProvider());
        view.findViewById(R.id.ll_sv_com_option).setClipToOutline(true);


    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window dialogWindow = getDialog().getWindow();
            // The transparent window background lets the clipped panels show their rounded
            // corners.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //获取屏幕尺寸
            if (getActivity() == null) {
                // Leaving early keeps the transparent background but skips the bottom position,
                // width and animation.
                return;
            }
            DisplayMetrics d = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);

            //设置dialog的位子
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            //位子一设置在下方
            lp.gravity = Gravity.BOTTOM;

            // Full width with content height, so the dialog spans the screen bottom and grows only
            // as tall as the visible options.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //出现动画
            lp.windowAnimations = R.style.DownSlideAnimation;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before any callback runs. Cancel matches no branch, so it only
        // closes the dialog.
        dismiss();
        if (id == R.id.tv_sv_com_download_picture) {
            if (clickCallback != null) {
                clickCallback.callback(DOWNLOAD_SINGLE);
            }
        } else if (id == R.id.tv_sv_com_download_picture_all) {
            if (clickCallback != null) {
                clickCallback.callback(DOWNLOAD_ALL);
            }
        } else if (id == R.id.tv_sv_com_download_video) {
            if (clickCallback != null) {
                clickCallback.callback(DOWNLOAD_VIDEO);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class OutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // The outline covers the whole view with an 8dp corner radius, converted to pixels for
            // the current screen density.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (float) DensityUtils.dp2px(view.getContext(), 8));
        }
    }

}
