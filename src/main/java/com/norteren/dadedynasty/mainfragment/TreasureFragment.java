/*
 * Builds the appraisal tab: a ViewPager of three TreasureListFragment pages linked to a TabLayout,
 * plus the publish and news entries. newInstance's index is a 0-based page position, clamped in
 * onCreateView. Each page's fragment gets that position plus one as its own INDEX. updateData
 * reads MainActivity's static answer counters to toggle the dot, and it returns quietly until
 * onCreateView has run. onClick checks the sign-in state first, so a signed-out user goes to
 * LoginActivity from either entry.
 */
package com.norteren.dadedynasty.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norteren.dadedynasty.LoginActivity;
import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.treasurefragment.PublishIdentificationActivity;
import com.norteren.dadedynasty.treasurefragment.TreasureListFragment;
import com.norteren.dadedynasty.treasurefragment.TreasureTheDynamicActivity;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

/**
 * The appraisal ("鉴宝") tab: the question feed in three tabs (TreasureListFragment with INDEX 1
 * all questions, 2 appraised, 3 waiting for an appraisal), opened on the tab given to
 * newInstance, with the entries to publish a question and to the user's appraisal news
 * (TreasureTheDynamicActivity), whose dot shows while MainActivity counts new answers. Both
 * entries ask a signed-out user to sign in first.
 */
public class TreasureFragment extends Fragment implements View.OnClickListener {

    /**
     * The number of titles is also the page count and the upper bound for the start page.
     */
    private static final String[] TITLES = {"全部", "已鉴定", "待鉴定"};

    private View view;
    private BGABadgeTextView dynamicTv;

    /**
     * index is a page position (0 all, 1 appraised, 2 waiting), not TreasureListFragment's INDEX.
     */
    public static TreasureFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", index);
        TreasureFragment fragment = new TreasureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_treasure, container, false);
        dynamicTv = (BGABadgeTextView) view.findViewById(R.id.tv_treasure_dynamic);
        dynamicTv.setOnClickListener(this);
        view.findViewById(R.id.tv_treasure_publish).setOnClickListener(this);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_treasure_viewpager);
        // getChildFragmentManager keeps the pages nested in this fragment's lifecycle.
        viewPager.setAdapter(new TreasurePagerAdapter(getChildFragmentManager()));
        ((TabLayout) view.findViewById(R.id.tab_treasure_title)).setupWithViewPager(viewPager);
        int index = getArguments() == null ? 0 : getArguments().getInt("INDEX", 0);
        // Clamped to the page range: -1 opens page 0 and 5 opens page 2.
        viewPager.setCurrentItem(Math.max(0, Math.min(TITLES.length - 1, index)));
        // Shows the dot from the counters as they are when the view is created.
        updateData();
        return view;
    }

    /** Shows or hides the new-answer dot from MainActivity's counters; may be called before the views exist. */
    public void updateData() {
        if (dynamicTv == null) {
            return;
        }
        // The dot shows when the two counters add up to more than 0, e.g. 0 + 2.
        if (MainActivity.mNewAnswerNum + MainActivity.mSelfNewAnswerNum > 0) {
            dynamicTv.showCirclePointBadge();
        } else {
            dynamicTv.hiddenBadge();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The sign-in check comes before the view id is read, so both entries lead to
        // LoginActivity with type 1 while signed out.
        if (!MainApplication.getInstance().isOnline()) {
            intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", 1);
        } else if (v.getId() == R.id.tv_treasure_publish) {
            intent = new Intent(getActivity(), PublishIdentificationActivity.class);
        } else {
            intent = new Intent(getActivity(), TreasureTheDynamicActivity.class);
            // Only mNewAnswerNum is passed on; mSelfNewAnswerNum affects only the dot.
            intent.putExtra("NEW_MESSAGE_NUM", MainActivity.mNewAnswerNum);
        }
        startActivity(intent);
    }

    private static class TreasurePagerAdapter extends FragmentPagerAdapter {

        TreasurePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            TreasureListFragment fragment = new TreasureListFragment();
            Bundle bundle = new Bundle();
            // Page position plus one gives TreasureListFragment's INDEX: page 0 is 1, page 1 is 2,
            // page 2 is 3.
            bundle.putInt("INDEX", position + 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position stays within TITLES because getCount returns its length.
            return TITLES[position];
        }
    }
}
