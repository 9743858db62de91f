/*
 * One image page of a mixed image and video preview pager. newInstance stores the MediaFileInfo in
 * the arguments, and onCreate reads it back. onViewCreated loads the item's image URL with Glide
 * and forwards taps to the hosting Activity when it implements OnConverClickListener.
 */
package com.nortatec.lib.mediafilepreview.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.nortatec.lib.mediafilepreview.R;
import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;
import com.nortatec.lib.mediafilepreview.common.PreviewIntentKey;
import com.nortatec.lib.mediafilepreview.listener.OnConverClickListener;

/**
 * @Description: 图片|视频混合预览中的单张图片页
 */
public class ImagePreviewFragment extends Fragment {

    private MediaFileInfo mMediaInfo = null;
    private ImageView mPreviewImg = null;

    public static ImagePreviewFragment newInstance(MediaFileInfo mediaFileInfo) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PreviewIntentKey.MEDIA_INFO, mediaFileInfo);
        // Arguments survive the framework recreating the fragment, unlike constructor parameters.
        // putSerializable requires MediaFileInfo to be Serializable.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mMediaInfo stays null when no arguments were set, and the later code checks for
            // that.
            mMediaInfo = (MediaFileInfo) getArguments().getSerializable(PreviewIntentKey.MEDIA_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_image_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Glide.with(this) ties the request to this fragment's lifecycle. Missing info loads a
        // null model, which ends on the error drawable.
        mPreviewImg = view.findViewById(R.id.preview_img);
        // 与 ImagePreviewPagerAdapter 一致：加载中与失败都显示默认图
        Glide.with(this).load(mMediaInfo == null ? null : mMediaInfo.getImgUrl())
                .placeholder(R.drawable.preview_default_icon)
                .error(R.drawable.preview_default_icon)
                .into(mPreviewImg);
        // 点击图片切换全屏预览，由宿主页面处理
        mPreviewImg.setOnClickListener(v -> {
            // false marks a plain tap rather than a playback start. A host that does not implement
            // the listener makes the tap do nothing.
            if (getActivity() instanceof OnConverClickListener) {
                ((OnConverClickListener) getActivity()).onConverClck(v, false);
            }
        });
    }
}
