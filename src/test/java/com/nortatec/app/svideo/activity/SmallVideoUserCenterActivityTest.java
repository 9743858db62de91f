/*
 * Covers the store page reached from a video. The router is handed a SmallVideoModel parcel whose
 * store info selects the store, and the page loads its header, follow state and videos from a
 * local backend started for each test. One test follows and unfollows, checks the requests in the
 * backend's log, and reopens the page to see the follower count change. The same test then opens
 * the share card from the toolbar. A video with no store info closes the page at once. The
 * own-store variant is tested by hosting SmallVideoPersonFragment directly in a bare
 * FragmentActivity.
 */
package com.nortatec.app.svideo.activity;

import static com.nortatec.app.svideo.SVideoTestSupport.itemCount;
import static com.nortatec.app.svideo.SVideoTestSupport.openNext;
import static com.nortatec.app.svideo.SVideoTestSupport.savePng;
import static com.nortatec.app.svideo.SVideoTestSupport.startBackend;
import static com.nortatec.app.svideo.SVideoTestSupport.tap;
import static com.nortatec.app.svideo.SVideoTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.SmallVideoPersonFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.http.model.respone.StoreInfoModel;
import com.nortatec.lib.router.ARouterUtils;
import com.norteren.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The store page of a video (/SVideo/UserCenter with "videoData"): header, follow, its videos, share card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallVideoUserCenterActivityTest {

    /**
     * Started in setUp and stopped in tearDown; its request log shows which follow calls were
     * sent.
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

    /**
     * Fills in the video id, a fixed uid and a StoreInfoModel carrying the store id, then passes
     * the model under the videoData key.
     */
    private static SmallVideoUserCenterActivity openStoreOf(int videoId, String storeId) throws Exception {
        SmallVideoModel video = new SmallVideoModel();
        video.setId(videoId);
        video.setUid(9002);
        StoreInfoModel store = new StoreInfoModel();
        store.setStoreId(storeId);
        video.setStoreInfo(store);
        // The cast selects the build overload that takes a Map of parameters.
        ARouterUtils.build("/SVideo/UserCenter", (java.util.Map<String, Object>) null).withParcelable("videoData", video)
                .navigation(RuntimeEnvironment.getApplication());
        return openNext(SmallVideoUserCenterActivity.class);
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStorePageShowsItsHeaderAndVideosFollowsAndOpensTheShareCard() throws Exception {
        SmallVideoUserCenterActivity activity = openStoreOf(1002, "102");
        // Header text comes from the backend, so the test waits for the store name; 310 is this
        // store's follower count before the follow.
        waitUntil("store header", () -> "和田玉坊".equals(text(activity, R.id.tv_sv_person_top_name)));
        assertEquals("310 关注", text(activity, R.id.tv_sv_person_top_follow_num));
        RecyclerView videos = activity.findViewById(R.id.rv_sv_list);
        // the released videos of store 102 (crustList)
        waitUntil("store videos", () -> itemCount(videos) == 4);
        savePng(activity, "svideo-user-center");

        // Following flips both the header button and the toolbar button to 已关注 and sends POST
        // stores/follow.
        tap(activity.findViewById(R.id.tv_sv_person_top_follow));
        waitUntil("followed", () -> "已关注".equals(text(activity, R.id.tv_sv_person_top_follow)));
        assertEquals("已关注", text(activity, R.id.tv_sv_toolbar_follow));
        assertTrue(backend.getRequestLog().contains("POST stores/follow"));
        // the store now counts the follower
        SmallVideoUserCenterActivity again = openStoreOf(1002, "102");
        waitUntil("follower counted", () -> "311 关注".equals(text(again, R.id.tv_sv_person_top_follow_num)));

        // Tapping again on the first page unfollows, which the log shows as a DELETE on the same
        // path.
        tap(activity.findViewById(R.id.tv_sv_person_top_follow));
        waitUntil("unfollowed", () -> "关注".equals(text(activity, R.id.tv_sv_person_top_follow)));
        assertTrue(backend.getRequestLog().contains("DELETE stores/follow"));

        // The more button opens the share card as a child dialog of the person fragment, which the
        // activity holds under its class simple name.
        tap(activity.findViewById(R.id.iv_sv_toolbar_more));
        Fragment person = activity.getSupportFragmentManager().findFragmentByTag(SmallVideoUserCenterActivity.class.getSimpleName());
        // The dialog is committed asynchronously, so the test waits for the personShareDialog tag
        // before reading its views.
        waitUntil("card shown", () -> person.getChildFragmentManager().findFragmentByTag("personShareDialog") != null);
        Fragment card = person.getChildFragmentManager().findFragmentByTag("personShareDialog");
        // The card title repeats the store name read in the header above.
        assertEquals("和田玉坊", ((TextView) card.getView().findViewById(R.id.tv_sv_person_share_title)).getText().toString());
        assertEquals("和田玉籽料", ((TextView) card.getView().findViewById(R.id.tv_sv_person_share_desc)).getText().toString());
    }

    @Test
    public void aVideoWithoutStoreClosesTheScreen() throws Exception {
        // An empty SmallVideoModel has no store info, so the screen is expected to be finishing as
        // soon as it has opened.
        ARouterUtils.build("/SVideo/UserCenter", (java.util.Map<String, Object>) null).withParcelable("videoData", new SmallVideoModel())
                .navigation(RuntimeEnvironment.getApplication());
        assertTrue(openNext(SmallVideoUserCenterActivity.class).isFinishing());
    }

    @Test
    public void theOwnStorePageShowsTheStatusTabsAndTheEditMode() throws Exception {
        // A plain FragmentActivity hosts the fragment, so no videoData parcel is involved; the
        // fragment is built with newInstance(1).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SmallVideoPersonFragment.newInstance(1), "me").commitNow();
        waitUntil("own store header", () -> "翠玉轩".equals(text(host, R.id.tv_sv_person_top_name)));
        com.google.android.material.tabs.TabLayout tabs = host.findViewById(R.id.tab_sv_person);
        // The own store shows four status tabs, the first labelled 已发布.
        assertEquals(4, tabs.getTabCount());
        assertEquals("已发布", tabs.getTabAt(0).getText().toString());
        // a status tab lists the own store's videos of that status (listToB) and offers the edit mode
        tabs.getTabAt(1).select();
        androidx.viewpager.widget.ViewPager pager = host.findViewById(R.id.vp_sv_person);
        // Fetches the page fragment for position 1 through the pager adapter to reach the list on
        // that tab.
        RecyclerView unpublished = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.rv_sv_list);
        waitUntil("unpublished videos", () -> itemCount(unpublished) == 1);
        // The edit button becomes visible on this status tab, which the test waits for before
        // tapping it.
        waitUntil("edit offered", () -> host.findViewById(R.id.tv_sv_toolbar_edit).getVisibility() == View.VISIBLE);
        // Entering edit mode relabels the button 完成 and adds a delete control; a second tap
        // returns the label to 编辑.
        tap(host.findViewById(R.id.tv_sv_toolbar_edit));
        assertEquals("完成", text(host, R.id.tv_sv_toolbar_edit));
        assertNotNull(host.findViewById(R.id.tv_svideo_person_delete));
        tap(host.findViewById(R.id.tv_sv_toolbar_edit));
        assertEquals("编辑", text(host, R.id.tv_sv_toolbar_edit));
    }
}
