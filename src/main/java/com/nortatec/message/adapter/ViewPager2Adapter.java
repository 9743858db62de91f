/*
 * Supplies a ViewPager2 with pages from a caller's list of fragments, hosted by either an activity
 * or a parent fragment. The page count is the list size, with a null list giving no pages, and
 * createFragment returns the list entry at the requested position.
 */
package com.nortatec.message.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class ViewPager2Adapter extends FragmentStateAdapter {

    private List<Fragment> mFragmentsList = null;

    /**
     * The list is kept by reference, so later changes to it affect the page count that later calls
     * see.
     */
    public ViewPager2Adapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragmentsList) {
        super(fragmentActivity);
        this.mFragmentsList = fragmentsList;
    }

    public ViewPager2Adapter(@NonNull Fragment fragment, List<Fragment> fragmentsList) {
        super(fragment);
        this.mFragmentsList = fragmentsList;
    }

    @Override
    public int getItemCount() {
        return mFragmentsList == null ? 0 : mFragmentsList.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (mFragmentsList != null && mFragmentsList.size() >= position) {
            return mFragmentsList.get(position);
        }
        return null;
    }

}
