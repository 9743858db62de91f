/*
 * Exercises the small video home from its route down to the detail player, under native graphics
 * and with a new backend for each test. openList() routes /SVideo/List and opens the result;
 * tabs() finds the tab fragment by the activity's simple name, and page() takes the pager's
 * fragment at a position. The first test follows the tags into tabs, pages and refreshes the grid,
 * then taps an item through the checking screen into the details pager. The second stops the
 * backend to see the default tabs and an error page, then starts a new one and checks the empty
 * collect tab.
 */
package com.nortatec.app.svideo.activity;

import static com.nortatec.app.svideo.SVideoTestSupport.itemCount;
import static com.nortatec.app.svideo.SVideoTestSupport.nextStartedActivity;
import static com.nortatec.app.svideo.SVideoTestSupport.open;
import static com.nortatec.app.svideo.SVideoTestSupport.openNext;
import static com.nortatec.app.svideo.SVideoTestSupport.savePng;
import static com.nortatec.app.svideo.SVideoTestSupport.startBackend;
import static com.nortatec.app.svideo.SVideoTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.SmallVideoListFragment;
import com.nortatec.app.svideo.fragment.SmallVideoTabFragment;
import com.nortatec.lib.router.ARouterUtils;
import com.norteren.backend.BackendServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The small video home (/SVideo/List): tabs from the backend's tags, each a 2-column paged grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallVideoMainListActivityTest {

    /**
     * Replaced in the offline test after a restart, so tearDown stops the newer server.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static SmallVideoMainListActivity openList() throws Exception {
        // The cast selects the overload that takes a params Map; null sends no params.
        ARouterUtils.build("/SVideo/List", (java.util.Map<String, Object>) null).navigation(RuntimeEnvironment.getApplication());
        return openNext(SmallVideoMainListActivity.class);
    }

    private static SmallVideoTabFragment tabs(SmallVideoMainListActivity activity) {
        return (SmallVideoTabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SmallVideoMainListActivity.class.getSimpleName());
    }

    private static SmallVideoListFragment page(SmallVideoMainListActivity activity, int position) {
        ViewPager pager = tabs(activity).getView().findViewById(R.id.view_pager);
        // The pager's adapter supplies the fragment at the position; callers read its view at
        // once, so that page must already be built.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (SmallVideoListFragment) fragment;
    }

    @Test
    public void listShowsTheTagTabsAndPagesTheGridWithPullToRefresh() throws Exception {
        SmallVideoMainListActivity activity = openList();
        TabLayout tabLayout = tabs(activity).getView().findViewById(R.id.tab_layout);
        // The backend's tags give three tabs; the third carries the tag "collect".
        waitUntil("tabs from tags", () -> tabLayout.getTabCount() == 3);
        assertEquals("推荐", ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());
        assertEquals("collect", tabLayout.getTabAt(2).getTag());

        View grid = page(activity, 0).getView();
        RecyclerView list = grid.findViewById(R.id.rv_sv_list);
        SmartRefreshLayout refresh = grid.findViewById(R.id.srl_sv_list);
        // The first page fills the grid with 10 items.
        waitUntil("first page", () -> itemCount(list) == 10);
        savePng(activity, "svideo-main-list");

        // the data's recommend list holds 12 released videos: page 2 brings the last 2 and ends paging
        refresh.autoLoadMore();
        waitUntil("second page", () -> itemCount(list) == 12);
        // Loading more went through the listToc POST.
        assertTrue(backend.getRequestLog().contains("POST video/v2/videoList/smallVideo/listToc"));

        // pull to refresh asks for page 1 again, which replaces the items
        refresh.autoRefresh();
        // The count falls back from 12 to 10, showing that page 1 replaced the items instead of
        // being appended.
        waitUntil("refreshed", () -> itemCount(list) == 10);

        // a tap opens the detail through jadeking://SVideoDetail, which hands the list on
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent checking = nextStartedActivity();
        assertEquals(SmallVideoDetailCheckingActivity.class.getName(), checking.getComponent().getClassName());
        // The list handed on holds the 10 items the grid shows after the refresh, not the earlier
        // 12.
        assertEquals(10, checking.getParcelableArrayListExtra("PARAMS_KEY_DATA").size());
        open(checking, SmallVideoDetailCheckingActivity.class);
        Intent details = nextStartedActivity();
        assertEquals(SmallVideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The index handed on matches the tapped position, 3.
        assertEquals(3, details.getIntExtra("PARAMS_KEY_INDEX", -1));
        // the details screen pages from that video: the 4th of the list
        SmallVideoDetailsActivity player = open(details, SmallVideoDetailsActivity.class);
        RecyclerView pages = player.getSupportFragmentManager().findFragmentByTag("SmallVideoDetailListFragment")
                .getView().findViewById(R.id.rv_sv_detail_list);
        // Row 3 must be bound before its title can be read.
        waitUntil("page 4 shown", () -> pages.findViewHolderForAdapterPosition(3) != null);
        assertTrue(((TextView) pages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_sv_detail_title))
                .getText().toString().startsWith("Imperial jade ring"));
    }

    @Test
    public void withoutTagsTheDefaultTabsShowAndAnEmptyCollectListSaysSo() throws Exception {
        // With the backend stopped, both the tag request and the list request fail.
        backend.stop();
        SmallVideoMainListActivity activity = openList();
        TabLayout tabLayout = tabs(activity).getView().findViewById(R.id.tab_layout);
        // Without tags, the screen still builds three default tabs, with "collect" third.
        waitUntil("default tabs", () -> tabLayout.getTabCount() == 3);
        assertEquals("collect", tabLayout.getTabAt(2).getTag());
        // the list request failed too: its page offers a retry
        View grid = page(activity, 0).getView();
        waitUntil("error shown", () -> grid.findViewById(R.id.tv_empty) != null && grid.findViewById(R.id.tv_empty).isShown());
        assertEquals("数据加载失败", ((TextView) grid.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals("重试", ((TextView) grid.findViewById(R.id.tv_retry)).getText().toString());

        // back online, the collect tab (nothing liked beyond the data's one, which is then unliked) says none
        backend = startBackend();
        // This request goes straight to the new backend with type=0 for video 1003, before the
        // collect tab loads.
        java.net.URL unlike = new java.net.URL(backend.getBaseUrl() + "video/v2/statistics/addOrCancel?videoId=1003&type=0");
        unlike.openStream().close();
        // Selecting the third tab makes its page load; it is read only after the selection.
        tabLayout.getTabAt(2).select();
        View collect = page(activity, 2).getView();
        waitUntil("no collect", () -> collect.findViewById(R.id.tv_empty) != null && collect.findViewById(R.id.tv_empty).isShown());
        assertEquals("暂无收藏", ((TextView) collect.findViewById(R.id.tv_empty)).getText().toString());
    }
}
