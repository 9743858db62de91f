/*
 * Hosts two tabs in a ViewPager. Each tab is a TreasureTheDynamicFragment told its tab by an INDEX
 * argument of 0 or 1, and the tab titles come from mTitles. initView builds the fragments before
 * setting the pager adapter, which reads mFragmentList. It then links the tabs, opens the tab
 * named by the filter_key extra and shows a badge when the NEW_MESSAGE_NUM extra is positive. The
 * badge is hidden whenever the second tab is current, at start or on selection, and switching back
 * to the first tab does not show it again.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.TopActivity;
import com.norteren.dadedynasty.view.Utils;

import java.util.ArrayList;
import java.util.List;

public class TreasureTheDynamicActivity extends TopActivity {
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	public BGABadgeTextView mBgadgeTv;
	private String[] mTitles = new String[]{"我的关注", "我的鉴宝"};
	private List<Fragment> mFragmentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treasure_the_dynamic);
		initTopbar("鉴宝动态");
		initView();
	}

	private void initView() {
		int message_num = getIntent().getIntExtra("NEW_MESSAGE_NUM",0);
		mTabLayout = (TabLayout) findViewById(R.id.tab_treasure_the_dynamic_title);
		mViewPager = (ViewPager) findViewById(R.id.vp_treasure_the_dynamic_viewpager);
		mBgadgeTv = (BGABadgeTextView) findViewById(R.id.tv_treasure_the_dynamic_badge);
		// Has to run before setAdapter, since the adapter reads mFragmentList.
		getFragmetList();
		mViewPager.setAdapter(new DynamicViewpagerAdapter(getSupportFragmentManager()));
		mTabLayout.setupWithViewPager(mViewPager);

		mViewPager.setCurrentItem(getIntent().getIntExtra("filter_key", 0));

		// With new messages the badge is shown unless the starting tab is already the second one.
		// With none, the badge is hidden and its view removed.
		if (message_num > 0) {
			mBgadgeTv.setVisibility(View.VISIBLE);
			mBgadgeTv.showCirclePointBadge();
			if (mViewPager.getCurrentItem() == 1) {
				mBgadgeTv.hiddenBadge();
			}
		} else {
			mBgadgeTv.hiddenBadge();
			mBgadgeTv.setVisibility(View.GONE);
		}
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if(position == 1){
					mBgadgeTv.hiddenBadge();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Posted so that it runs after the tabs are laid out. It depends on setupWithViewPager
		// having run in onCreate, and it runs again on every onStart.
		mTabLayout.post(new Runnable() {

			@Override
			public void run() {
				// 注意：在显示tablayout之后调用,这个方法的调用需要在setUpWithViewPager(
				// viewPager)之后
				Utils.setIndicator(mTabLayout, 50, 50);
			}
		});
	}

	/**
	 * Creates one fragment per title, so the fragments and mTitles share the same indexes.
	 */
	private List<Fragment> getFragmetList() {
		mFragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < mTitles.length; i++) {
			TreasureTheDynamicFragment treasureTheDynamicFragment = new TreasureTheDynamicFragment();
			Bundle mBundle = new Bundle();
			mBundle.putInt("INDEX", i);
			treasureTheDynamicFragment.setArguments(mBundle);
			mFragmentList.add(treasureTheDynamicFragment);
		}
		return mFragmentList;
	}

	class DynamicViewpagerAdapter extends FragmentPagerAdapter {

		public DynamicViewpagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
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
