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
import com.nortatec.app.imagepicker.manager.ConfigManager;

/**
 * 预览一张图片，点击时交给宿主的 OnPhotoSimpleClickListener
 */
public class ImagePickerPreviewImageFragment extends Fragment {

    private static final String ARG_PATH = "path";

    public static ImagePickerPreviewImageFragment newInstance(String path) {
        return withPath(new ImagePickerPreviewImageFragment(), path);
    }

    static <F extends ImagePickerPreviewImageFragment> F withPath(F fragment, String path) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PATH, path);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The page's layout, with the picture in iv_preview_image. */
    protected int getLayoutId() {
        return R.layout.fragment_image_picker_preview_image;
    }

    protected String getPath() {
        return getArguments() == null ? null : getArguments().getString(ARG_PATH);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String path = getPath();
        ImageView imageView = view.findViewById(R.id.iv_preview_image);
        try {
            ConfigManager.getInstance().getImageLoader().loadPreviewImage(imageView, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(v -> {
            if (getActivity() instanceof OnPhotoSimpleClickListener) {
                ((OnPhotoSimpleClickListener) getActivity()).onPhotoSimpleClick(path);
            }
        });
    }
}
