/*
 * Backs a ViewPager with a caller-owned list of ready Fragment instances and an optional parallel
 * title list. Because the adapter keeps the list references, edits the caller makes followed by
 * notifyDataSetChanged are picked up. getItemPosition tells the pager which existing pages are
 * still present.
 */
package com.nortatec.lib.basekit.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 通用 ViewPager 适配器：Fragment 列表 + 可选标题列表。
 * <p>直接持有调用方的列表，修改列表后调用 notifyDataSetChanged 即可刷新。</p>
 * <p>Pages learn that they are shown through setUserVisibleHint (the small video lists load then).</p>
 */
public class CommonPagerStateAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public CommonPagerStateAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public CommonPagerStateAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the mode in which setUserVisibleHint reports which
        // page is current.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Relies on the pager asking only for positions below getCount.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A shorter or missing title list just gives null titles for the pages it does not cover.
        if (mTitles != null && position >= 0 && position < mTitles.size()) {
            return mTitles.get(position);
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 列表变化后重新创建页面，避免显示旧的 Fragment
        int index = mFragments == null ? -1 : mFragments.indexOf(object);
        // Example: after the first of three fragments is removed, the former second one reports 0
        // and moves, while the removed one reports POSITION_NONE and is destroyed.
        return index >= 0 ? index : POSITION_NONE;
    }
}
