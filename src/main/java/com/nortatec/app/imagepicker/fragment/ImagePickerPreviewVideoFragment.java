package com.nortatec.app.imagepicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.listener.OnPhotoSimpleClickListener;
import com.nortatec.app.imagepicker.listener.OnVideoSimpleClickListener;
import com.nortatec.app.imagepicker.manager.ConfigManager;

/**
 * 预览一个视频：显示封面和播放按钮。点播放交给宿主的 OnVideoSimpleClickListener（用外部播放器打开），
 * 点画面交给 OnPhotoSimpleClickListener（切换全屏）。
 */
public class ImagePickerPreviewVideoFragment extends Fragment {

    private static final String ARG_PATH = "path";

    public static ImagePickerPreviewVideoFragment newInstance(String path) {
        ImagePickerPreviewVideoFragment fragment = new ImagePickerPreviewVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PATH, path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_picker_preview_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String path = getArguments() == null ? null : getArguments().getString(ARG_PATH);
        ImageView coverView = view.findViewById(R.id.iv_preview_image);
        try {
            ConfigManager.getInstance().getImageLoader().loadPreviewImage(coverView, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        coverView.setOnClickListener(v -> {
            if (getActivity() instanceof OnPhotoSimpleClickListener) {
                ((OnPhotoSimpleClickListener) getActivity()).onPhotoSimpleClick(path);
            }
        });
        view.findViewById(R.id.iv_preview_play).setOnClickListener(v -> {
            if (getActivity() instanceof OnVideoSimpleClickListener) {
                ((OnVideoSimpleClickListener) getActivity()).onVideoSimpleClick(path);
            }
        });
    }
}
