/*
 * Shows two TreasureToAnswerFragment pages in a ViewPager with linked tabs titled from mTitles.
 * Each fragment gets its position as "INDEX", and the tab opened first comes from the "filter_key"
 * extra, 0 by default.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.TopActivity;
import com.norteren.dadedynasty.view.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待回答
 */
public class TreasureToAnswerActivity extends TopActivity {

    //tablayout
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Title order matches the INDEX each fragment receives: position 0 first, position 1 second.
     */
    private String[] mTitles = {"待回答", "已回答"};
    private List<TreasureToAnswerFragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_to_answer);
        initTopbar("鉴宝回答");
        initView();


    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_treasure_to_answer_title);
        mViewPager = (ViewPager) findViewById(R.id.vp_treasure_to_answer_viewpager);
        // Must run before the adapter is set, because the adapter reads mFragmentList for its
        // count and items.
        getFragmetList();

        mViewPager.setAdapter(new AnswerViewpagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(getIntent().getIntExtra("filter_key", 0));
    }

    private List<TreasureToAnswerFragment> getFragmetList() {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            TreasureToAnswerFragment mFragment = new TreasureToAnswerFragment();
            Bundle mBundle = new Bundle();
            mBundle.putInt("INDEX",i);
            mFragment.setArguments(mBundle);
            mFragmentList.add(mFragment);
        }
        return mFragmentList;
    }

    // 设置下划线宽度
    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the call until after the current layout pass, when the tab views exist
        // and have been measured.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                Utils.setIndicator(mTabLayout, 60, 60);
            }
        });
    }

    class AnswerViewpagerAdapter extends FragmentPagerAdapter {


        public AnswerViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in getFragmetList; FragmentPagerAdapter calls this only
            // when no fragment exists yet for a position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
