/*
 * Runs the friend-zone feed end to end. The detail deep link is opened with a JSON params string,
 * a checking screen finishes, and FriendVideoListActivity shows the feed in
 * FriendVideoListFragment against a local backend started for each test. setUp stores a base bbs
 * URL in DataBusManager and installs a DataSynchronizer that records every friend-zone sync into
 * synced, which the like assertions read back. The first test covers paging, autoplay, like,
 * share, comments and the author link on one page view. The second likes and then unlikes,
 * checking the count goes 5, 6, then 5.
 */
package com.nortatec.app.svideo.fragment;

import static com.nortatec.app.svideo.SVideoTestSupport.itemCount;
import static com.nortatec.app.svideo.SVideoTestSupport.nextStartedActivity;
import static com.nortatec.app.svideo.SVideoTestSupport.openNext;
import static com.nortatec.app.svideo.SVideoTestSupport.savePng;
import static com.nortatec.app.svideo.SVideoTestSupport.startBackend;
import static com.nortatec.app.svideo.SVideoTestSupport.tap;
import static com.nortatec.app.svideo.SVideoTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.activity.FriendVideoListActivity;
import com.nortatec.app.svideo.activity.SmallVideoDetailCheckingActivity;
import com.nortatec.app.svideo.eventbus.DataSyncBean;
import com.nortatec.app.svideo.eventbus.DataSynchronizer;
import com.nortatec.app.svideo.eventbus.DataSynchronizerDelegate;
import com.nortatec.app.svideo.http.model.friend.FriendVideoModel;
import com.nortatec.databus.DataBusManager;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.nortatec.lib.share.fragment.ShareDialogFragment;
import com.norteren.backend.BackendServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The friend-zone feed (jadeking://SVideoDetail, pageType celebrityTalk): paging, like, share, comments, links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendVideoListFragmentTest {

    /**
     * Started in setUp and stopped in tearDown; its request log shows the info and share-count
     * calls.
     */
    private BackendServer backend;
    /**
     * Collects each DataSyncBean passed to syncFriendZoneData in arrival order; tests read the
     * last element as the latest like state.
     */
    private final List<DataSyncBean> synced = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        // Base URL for the share and comment links; the URLs asserted later are built from this
        // value plus the video id.
        DataBusManager.getInstance().setData("key_store_bbs_url", "https://bbs.example/", false);
        // Installs the listener that records friend-zone syncs; treasure-filter syncs are ignored.
        DataSynchronizerDelegate.getInstance().setListener(new DataSynchronizer() {
            @Override
            public void syncFriendZoneData(DataSyncBean v) {
                synced.add(v);
            }

            @Override
            public void syncTreasureFilterData(DataSyncBean v) {
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads friend_videos.json from the working directory on each call and returns the entry with
     * the given id, failing the test if none matches.
     */
    private static JSONObject friendVideo(int id) throws Exception {
        JSONArray videos = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/backend-data/svideo/friend_videos.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("videos");
        for (int i = 0; i < videos.size(); i++) {
            if (videos.getJSONObject(i).getIntValue("id") == id) {
                return videos.getJSONObject(i);
            }
        }
        throw new AssertionError("no friend video " + id);
    }

    /** Opens the feed at a video as RN does, with the video in "data" or (single) loaded by id. */
    private static FriendVideoListActivity openFeed(int id, boolean single) throws Exception {
        // All fields travel as one JSON string in the params extra, added in onFound once the
        // router has resolved the route.
        JSONObject params = new JSONObject();
        params.put("pageType", "celebrityTalk");
        params.put("id", id);
        params.put("source", "square");
        params.put("single", single);
        params.put("data", new JSONArray().fluentAdd(friendVideo(id)));
        ARouterUtils.build(RuntimeEnvironment.getApplication(), "jadeking://SVideoDetail", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                postcard.withString("params", params.toJSONString());
            }
        });
        // The link first opens SmallVideoDetailCheckingActivity; waiting for it to finish ensures
        // the next started activity is the feed.
        SmallVideoDetailCheckingActivity checking = openNext(SmallVideoDetailCheckingActivity.class);
        waitUntil("checked", checking::isFinishing);
        return openNext(FriendVideoListActivity.class);
    }

    private static RecyclerView feed(FriendVideoListActivity activity) {
        // The feed fragment is looked up by its tag, FriendVideoListFragment.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("FriendVideoListFragment");
        return fragment.getView().findViewById(R.id.rv_sv_detail_list);
    }

    private static View shown(FriendVideoListActivity activity) {
        RecyclerView.ViewHolder holder = feed(activity).findViewHolderForAdapterPosition(0);
        // Falls back to the RecyclerView itself while position 0 has no holder, so later lookups
        // search whatever rows are attached instead of throwing.
        return holder == null ? feed(activity) : holder.itemView;
    }

    private static String text(View page, int id) {
        TextView view = page.findViewById(id);
        // A missing view reads as an empty string, so polling lambdas keep waiting instead of
        // throwing.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void theFeedPagesOnLikesSharesAndOpensCommentsAndAuthor() throws Exception {
        // Clears share state left by earlier tests and marks WEIXIN installed before the share
        // sheet is built.
        UMShareAPI.resetStandIn();
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        // With single false the feed starts from the passed video and loads more after it.
        FriendVideoListActivity activity = openFeed(501, false);
        RecyclerView feed = feed(activity);
        // the next videos of the square feed after 501
        waitUntil("next page", () -> itemCount(feed) == 6);
        // Autoplay of the first row is awaited through the VideoView inside its item.
        waitUntil("playing", () -> shown(activity).findViewById(R.id.cache_video_view) != null
                && ((VideoView) shown(activity).findViewById(R.id.cache_video_view)).isPlaying());
        // The like count is read only after ContentInfoById was requested, so it reflects the info
        // response.
        waitUntil("info asked", () -> backend.getRequestLog().contains("GET v1/Community/ContentInfoById"));
        View page = shown(activity);
        assertEquals("5", text(page, R.id.tv_sv_detail_like_num));
        savePng(activity, "svideo-friend-feed");

        // Liking raises 5 to 6 and syncs a bean with collect true and collectNum 6 to the recorded
        // listener.
        page.findViewById(R.id.iv_sv_detail_like).performClick();
        waitUntil("liked", () -> "6".equals(text(shown(activity), R.id.tv_sv_detail_like_num)));
        DataSyncBean bean = synced.get(synced.size() - 1);
        assertEquals(Boolean.TRUE, bean.getCollect());
        assertEquals(Integer.valueOf(6), bean.getCollectNum());

        // the like shows on the next load of the video, which also counted the reads
        FriendVideoListActivity single = openFeed(501, true);
        // The checking step put the video loaded by id into the videoList extra, so its fields
        // show what the backend stored.
        FriendVideoModel loaded = single.getIntent().<FriendVideoModel>getParcelableArrayListExtra("videoList").get(0);
        assertTrue(loaded.isCollected());
        assertEquals(6, loaded.getCollectNumber());
        // Only a lower bound on the read count is checked.
        assertTrue(loaded.getClickNumber() > 40);
        // With single true the feed holds just that one video.
        assertEquals(1, itemCount(feed(single)));

        page.findViewById(R.id.iv_sv_detail_share).performClick();
        // Idles the main looper so the share dialog transaction runs before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialogFragment share = null;
        // Keeps the last ShareDialogFragment among the activity's fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialogFragment) {
                share = (ShareDialogFragment) f;
            }
        }
        RecyclerView channels = share.getView().findViewById(com.nortatec.lib.share.R.id.recycler_view);
        // The channel list is measured and laid out by hand at 1080 by 2000 so its first child
        // exists to tap.
        channels.measure(1080, 2000);
        channels.layout(0, 0, 1080, 2000);
        tap(channels.getChildAt(0).findViewById(com.nortatec.lib.share.R.id.iv_icon));
        // Sharing through the first channel posts AddShareNumber and raises the share count from 0
        // to 1.
        waitUntil("share counted", () -> "1".equals(text(shown(activity), R.id.tv_sv_detail_share_num)));
        assertTrue(backend.getRequestLog().contains("POST v1/Community/AddShareNumber"));
        // The shared web link is built from the stored base URL, the video id and a uid parameter.
        assertEquals("https://bbs.example/detail/501?isShowTitle=false&uid=7001",
                ((com.umeng.socialize.media.UMWeb) UMShareAPI.getLastShare().getMedia()).getUrl());

        page.findViewById(R.id.iv_sv_comment).performClick();
        // Idling runs the comment dialog transaction, which the feed fragment adds to its child
        // manager under commentDialog.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment friends = activity.getSupportFragmentManager().findFragmentByTag("FriendVideoListFragment");
        Fragment comments = friends.getChildFragmentManager().findFragmentByTag("commentDialog");
        // The dialog's url argument is the base URL's comment path for video 501.
        assertEquals("https://bbs.example/comment/501?isShowTitle=false", comments.getArguments().getString("url"));

        page.findViewById(R.id.iv_sv_detail_avatar).performClick();
        // The avatar opens the author's profile; the test checks only that the started intent's
        // data string contains profile.
        Intent author = nextStartedActivity();
        assertTrue(author.getDataString(), author.getDataString().contains("profile"));
    }

    @Test
    public void takingTheLikeBackLowersTheCountAgain() throws Exception {
        // single true gives a one-video feed, so position 0 is the video under test.
        FriendVideoListActivity activity = openFeed(501, true);
        waitUntil("shown", () -> "5".equals(text(shown(activity), R.id.tv_sv_detail_like_num)));
        tap(shown(activity).findViewById(R.id.iv_sv_detail_like));
        waitUntil("liked", () -> "6".equals(text(shown(activity), R.id.tv_sv_detail_like_num)));
        tap(shown(activity).findViewById(R.id.iv_sv_detail_like));
        // The unlike is awaited through the last synced bean rather than the label; then both the
        // label and the bean must read 5 again.
        waitUntil("like taken back", () -> Boolean.FALSE.equals(synced.get(synced.size() - 1).getCollect()));
        assertEquals("5", text(shown(activity), R.id.tv_sv_detail_like_num));
        assertEquals(Integer.valueOf(5), synced.get(synced.size() - 1).getCollectNum());
    }
}
