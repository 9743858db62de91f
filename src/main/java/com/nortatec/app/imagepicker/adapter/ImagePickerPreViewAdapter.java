/*
 * Pages through media for preview. Each page is a fragment chosen by the item's path: video paths
 * get the video preview fragment and all other paths get the image fragment. The data list may
 * hold MediaFile objects or plain path strings. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page instead of keeping stale fragments. Only the current
 * page's fragment is moved to the resumed state.
 */
package com.nortatec.app.imagepicker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.fragment.ImagePickerPreviewImageFragment;
import com.nortatec.app.imagepicker.fragment.ImagePickerPreviewVideoFragment;
import com.nortatec.app.imagepicker.utils.MediaFileUtil;

import java.util.List;

/**
 * 预览使用的适配器
 *
 */
public class ImagePickerPreViewAdapter extends FragmentStatePagerAdapter {

    /**
     * Raw list whose elements must be MediaFile or String; getItemPath casts any other element to
     * String, which throws ClassCastException.
     */
    private List data;

    public ImagePickerPreViewAdapter(@NonNull FragmentManager fm, @NonNull List data) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.data = data;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String path = getItemPath(position);
        // The page type depends only on the path, so the same path always opens the same kind of
        // fragment.
        if (MediaFileUtil.isVideoFileType(path)) {
            return ImagePickerPreviewVideoFragment.newInstance(path);
        } else {
            return ImagePickerPreviewImageFragment.newInstance(path);
        }
    }

    private String getItemPath(int position) {
        Object object = data.get(position);
        if (object instanceof MediaFile) {
            return ((MediaFile) object).getPath();
        } else {
            return (String) object;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
