/*
 * Builds one preview fragment per MediaFileInfo for a ViewPager: VIDEO items get a
 * VideoPreviewFragment and every other type, including the default IMGE, gets an
 * ImagePreviewFragment. Only the page on screen is resumed, so off-screen pages stay at most
 * started. Returning POSITION_NONE from getItemPosition makes notifyDataSetChanged rebuild all
 * fragments instead of reusing them.
 */
package com.nortatec.lib.mediafilepreview.adpater;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;
import com.nortatec.lib.mediafilepreview.bean.MediaFileType;
import com.nortatec.lib.mediafilepreview.view.fragment.ImagePreviewFragment;
import com.nortatec.lib.mediafilepreview.view.fragment.VideoPreviewFragment;

import java.util.List;

public class MediaFilePreviewPagerAdapter extends FragmentStatePagerAdapter {
    private List<MediaFileInfo> mDataList = null;

    public MediaFilePreviewPagerAdapter(@NonNull FragmentManager fm, @NonNull List<MediaFileInfo> dataList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mDataList = dataList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The list is constructor-annotated as non-null; getCount still handles null, but this
        // lookup does not.
        MediaFileInfo mediaFileInfo = mDataList.get(position);
        if (mediaFileInfo.getType() == MediaFileType.VIDEO) {
            return VideoPreviewFragment.newInstance(mediaFileInfo);
        } else {
            return ImagePreviewFragment.newInstance(mediaFileInfo);
        }
    }

    @Override
    public int getCount() {
        return mDataList==null?0:mDataList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
