package com.norteren.dadedynasty.hepeng;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the category screen, one ClassifyFragment per catalogue. The titles follow
 * ClassifyActivity's tab order (setupWithViewPager takes the tab texts from here).
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"翡翠王朝", "南红之谜", "珠宝乐园", "玉雕界", "奈莎珠宝"};

    private final List<? extends Fragment> fragments;

    public MyPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < TITLES.length ? TITLES[position] : null;
    }
}
