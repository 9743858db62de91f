/*
 * Feeds a ViewPager from a list of views built in advance. Pages are added to and removed from the
 * container by position. Each page's key object is the view itself, so isViewFromObject is an
 * identity check.
 */
package com.norteren.dadedynasty.ui.activity.VideoRecord;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    /**
     * The constructor replaces this initial list with the caller's list, which is stored as given,
     * so later changes to it show up in getCount.
     */
    private List<View> mLists = new ArrayList<>();

    public MyViewPagerAdapter(List<View> mLists) {
        this.mLists = mLists;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mLists.get(position));
        return mLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mLists.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
