/*
 * Shows watch history as a ViewPager with one WatchHistoryListFragment per title from a
 * string-array resource; the tab strip is hidden. The toolbar's right text opens a confirm dialog,
 * and confirming calls cleanWatchHistory on the server. When that succeeds, the button is hidden
 * and the fragment at index 0 is told to clear. Each fragment reports its item count and title
 * through sendListCount, which shows or hides the button and records which fragment is current.
 */
package com.nortatec.app.svideo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.base.BaseActivity;
import com.nortatec.app.svideo.fragment.WatchHistoryListFragment;
import com.nortatec.app.svideo.http.SmallVideoServices;
import com.nortatec.app.svideo.view.dialog.SVDialog;
import com.nortatec.lib.basekit.adapter.CommonPagerStateAdapter;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/SVideo/WatchHistory")
public class WatchHistoryActivity extends BaseActivity implements WatchHistoryListFragment.HistoryListener {
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> tabTitle = new ArrayList<>();
    private CommonPagerStateAdapter mViewPagerAdapter;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    private TextView tvBarRight;

    /**
     * Read from the intent extra "type", defaulting to 0, and used only as the pager's starting
     * page.
     */
    private int type;

    /**
     * Set by sendListCount from the reporting fragment's title. Clearing reaches a fragment only
     * when this is 0.
     */
    private int currFragmentIndex;

    public static final int WATCH_HISTORY_TYPE_LIVE = 1;

    public static final int WATCH_HISTORY_TYPE_SMALL_VIDEO = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_watch_history;
    }

    @Override
    protected boolean isTitleBar() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sv_toolbar, menu);
        MenuItem item = menu.findItem(R.id.menuRight);
        View view = item.getActionView();
        // tvBarRight stays null until the menu is built, which is why every use of it checks for
        // null.
        tvBarRight = view.findViewById(R.id.tv_sv_toolbar_edit);
        if (tvBarRight != null) {
            tvBarRight.setTextColor(Color.BLACK);
            tvBarRight.setText("清空");
            tvBarRight.setOnClickListener(v -> {
                showCleanDialog();
            });
        }
        return true;
    }

    private void initView() {
        if (getTitleBar() != null) {
            getTitleBar().setNavigationOnClickListener(v -> {
                finish();
            });
            getTitleBar().setTitle("观看历史");
        }
        type = getIntent().getIntExtra("type", 0);
        mTabLayout = findViewById(R.id.tb_watch_history);
        mViewPager = findViewById(R.id.vp_watch_history);
        // The adapter is created while mFragmentList and tabTitle are still empty. initData fills
        // them and then calls notifyDataSetChanged.
        mViewPagerAdapter = new CommonPagerStateAdapter(getSupportFragmentManager(), mFragmentList, tabTitle);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTabLayout.setupWithViewPager(mViewPager);
        // The tabs are linked to the pager but hidden, so the pager alone shows the pages.
        mTabLayout.setVisibility(View.GONE);
    }

    private void initData() {
        String[] tabTitle = getResources().getStringArray(R.array.svideo_watch_history_titles);
        this.tabTitle.addAll(Arrays.asList(tabTitle));
        for (String title : this.tabTitle) {
            // Each title is passed to its fragment and later serves as the key that sendListCount
            // uses to find the fragment's index.
            mFragmentList.add(WatchHistoryListFragment.getInstance(title));
        }
        mViewPagerAdapter.notifyDataSetChanged();
        if (mViewPager != null) {
            // Set after the data change, so the page at index type exists. With the default type
            // 0, the first title is shown.
            mViewPager.setCurrentItem(type);
        }
    }

    private void showCleanDialog() {
        // Cancel only closes the dialog. Confirm closes it first and then starts the server
        // request.
        SVDialog.showMessagePrompt(this, "确认清空所有历史记录？", "取消", (dialog, which) -> {
            SVDialog.dismiss();
        }, "确定", (dialog, which) -> {
            SVDialog.dismiss();
            cleanHistory();
        }, true);
    }

    private void cleanHistory() {
        HttpManager.getInstance()
                .build()
                .create(SmallVideoServices.class)
                .cleanWatchHistory()
                .observe(this, new ResponseLiveDataObserver<Object>() {
                    @Override
                    protected void onSuccess(String msg, Object result) {
                        getHandler().post(() -> {
                            if (tvBarRight != null) {
                                tvBarRight.setVisibility(View.GONE);
                            }
                            // Only the fragment at index 0 is cleared locally; for other indexes
                            // only the button is hidden.
                            if (currFragmentIndex == 0) {
                                ((WatchHistoryListFragment) mFragmentList.get(currFragmentIndex)).cleanHistory();
                            }
                        });
                    }

                    // Failures and errors are ignored, so the button stays visible and the list is
                    // not changed.
                    @Override
                    protected void onFailure(String msg) {

                    }

                    @Override
                    protected void onError(int code, String msg) {

                    }
                });
    }

    @Override
    public void sendListCount(int count, String title) {
        if (tvBarRight != null) {
            tvBarRight.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        // An empty or unknown title leaves currFragmentIndex unchanged.
        if (!TextUtils.isEmpty(title) && tabTitle.contains(title)) {
            currFragmentIndex = tabTitle.indexOf(title);
        }
    }
}
