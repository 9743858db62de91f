/*
 * Shows red-card vouchers in three tabs (unused, used, expired), each a RedCardVoucherFragment
 * given a one-based INDEX. The voucher count from the launching Intent is stored in
 * MainApplication before the tabs are built. Fragments report back through setcounts, which
 * appends their count to the matching tab title through the adapter.
 */
package com.norteren.dadedynasty.my;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norteren.dadedynasty.Fragment.RedCardVoucherFragment;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.view.TopActivity;

import java.util.ArrayList;
import java.util.List;

public class RedCardVoucherActivity extends TopActivity implements RedCardVoucherFragment.FragmentCallBack {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private SimpleFragmentAdapter adapter;
    private List<String> mTabTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_card_voucher);
        initTopbar("红包卡券");
        initView();
    }


    /**
     * Filled by getFragments and read by the adapter; its order sets the page order.
     */
    private List<Fragment> mFragmentLists;

    private void initView() {
        int num = getIntent().getIntExtra("redCardNum", 0);
        MainApplication.getInstance().setRedCardNum(num);

        // The titles must be added before getFragments runs, because its loop runs once per title.
        mTabTitles.add("未使用");
        mTabTitles.add("已使用");
        mTabTitles.add("已过期");
        mViewPager = (ViewPager) findViewById(R.id.vp_red_card_viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tb_red_card_tablayout);
        mFragmentLists = getFragments();
        adapter = new SimpleFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED); // 设置tab模式
    }

    private List<Fragment> getFragments() {
        mFragmentLists = new ArrayList<>();
        // i runs from 1 to 3, so fragment INDEX values are one-based while pager positions are
        // zero-based.
        for (int i = 1; i < mTabTitles.size() + 1; i++) {
            RedCardVoucherFragment fragment = new RedCardVoucherFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", i);
            fragment.setArguments(bundle);
            mFragmentLists.add(fragment);
        }
        return mFragmentLists;
    }

    @Override
    public void setcounts(int index, int counts) {
        if (counts > 0) {
            String str = mTabTitles.get(index - 1) + "(" + counts + ")";
            adapter.updateTitle(index - 1, str);
        }
    }

    class SimpleFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Kept separate from mTabTitles, so counts decorate these copies while the base labels
         * stay plain.
         */
        private String tabTitles[] = new String[]{"未使用", "已使用", "已过期"};

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentLists.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentLists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        public void updateTitle(int index, String title) {
            tabTitles[index] = title;
            // Notifying lets the TabLayout bound with setupWithViewPager re-read the page titles.
            notifyDataSetChanged();
        }
    }
}
