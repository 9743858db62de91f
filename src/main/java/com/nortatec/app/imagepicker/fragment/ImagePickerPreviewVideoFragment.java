package com.nortatec.app.imagepicker.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.listener.OnVideoSimpleClickListener;

/**
 * 预览一个视频：显示封面和播放按钮。点播放交给宿主的 OnVideoSimpleClickListener（用外部播放器打开），
 * 点画面交给 OnPhotoSimpleClickListener（切换全屏）。
 */
public class ImagePickerPreviewVideoFragment extends ImagePickerPreviewImageFragment {

    public static ImagePickerPreviewVideoFragment newInstance(String path) {
        return withPath(new ImagePickerPreviewVideoFragment(), path);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_picker_preview_video;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String path = getPath();
        view.findViewById(R.id.iv_preview_play).setOnClickListener(v -> {
            if (getActivity() instanceof OnVideoSimpleClickListener) {
                ((OnVideoSimpleClickListener) getActivity()).onVideoSimpleClick(path);
            }
        });
    }
}
