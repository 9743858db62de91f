/*
 * Supplies a ViewPager with fragment pages and tab titles from two caller lists matched by index.
 * Only the fragment list sets the page count, so the title list needs an entry for each page.
 */
package com.nortatec.message.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<String> mTitleList = null;
    private List<Fragment> mFragmentsList = null;

    public ViewPagerFragmentAdapter(@NonNull FragmentManager fm, List<String> titleList, List<Fragment> fragmentsList) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED and moves only
        // the visible page to RESUMED, so page fragments should start visible-only work in
        // onResume.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mTitleList = titleList;
        this.mFragmentsList = fragmentsList;
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragmentsList != null && mFragmentsList.size() >= position) {
            return mFragmentsList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mFragmentsList == null ? 0 : mFragmentsList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list yields a null title for every page.
        if (mTitleList != null && mTitleList.size() >= position) {
            return mTitleList.get(position);
        }
        return null;
    }

}
