package com.nortatec.lib.share.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分享弹窗中的页面适配器：分享页与面对面分享页
 * <p>
 * Both pages stay resumed (no resume-only-current behaviour): ShareFragment closes the dialog when
 * it pauses, so switching to the face page must not pause it.
 */
public class ShareAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ShareAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
