/*
 * Drives the video detail screens under Robolectric against a local backend, checking what they
 * show and where their actions lead. Most tests route to the detail with a vId, wait for the
 * checking activity to finish, then read and click the player list's first page. setUp starts the
 * backend and records every treasure-filter sync bean into synced, which the like and count tests
 * read. tearDown stops whichever backend is current, including one replaced by restartBackendWith,
 * which tests call before opening any screen. Waits poll through shown() rather than a held view,
 * so each poll sees the holder bound at that moment.
 */
package com.nortatec.app.svideo.fragment;

import static com.nortatec.app.svideo.SVideoTestSupport.nextStartedActivity;
import static com.nortatec.app.svideo.SVideoTestSupport.openNext;
import static com.nortatec.app.svideo.SVideoTestSupport.savePng;
import static com.nortatec.app.svideo.SVideoTestSupport.startBackend;
import static com.nortatec.app.svideo.SVideoTestSupport.tap;
import static com.nortatec.app.svideo.SVideoTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dueeeke.videoplayer.player.VideoView;
import com.facebook.react.ReactRootView;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.activity.SmallVideoDetailActivity;
import com.nortatec.app.svideo.activity.SmallVideoDetailCheckingActivity;
import com.nortatec.app.svideo.activity.SmallVideoDetailsActivity;
import com.nortatec.app.svideo.manage.SmallVideoOSSManage;
import com.nortatec.app.svideo.utils.digest.MD5;
import com.nortatec.app.svideo.controller.SmallVideoController;
import com.nortatec.app.svideo.eventbus.DataSyncBean;
import com.nortatec.app.svideo.eventbus.DataSynchronizer;
import com.nortatec.app.svideo.eventbus.DataSynchronizerDelegate;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.DataChangeListener;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.nortatec.lib.share.fragment.ShareDialogFragment;
import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.ui.activity.RNEntryActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The video detail player (jadeking://SVideoDetail with a vId): play, like, share and the other actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallVideoDetailListFragmentTest {

    /**
     * Gives restartBackendWith a fresh directory for its edited copy of the video data; JUnit
     * deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The server the screens call. restartBackendWith replaces it, so read it through this field
     * rather than keeping an earlier reference.
     */
    private BackendServer backend;
    /**
     * Every bean passed to syncTreasureFilterData, in arrival order; tests read the last one or
     * search all of them.
     */
    private final List<DataSyncBean> synced = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        // Installs a listener on the singleton delegate before any screen opens, so like and count
        // changes made in the screen land in synced; friend-zone syncs are ignored.
        DataSynchronizerDelegate.getInstance().setListener(new DataSynchronizer() {
            @Override
            public void syncFriendZoneData(DataSyncBean v) {
            }

            @Override
            public void syncTreasureFilterData(DataSyncBean v) {
                synced.add(v);
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the detail of a video by id, as the lists and messages do. */
    private static SmallVideoDetailActivity openDetail(String vId) throws Exception {
        // Routes with only a vId extra. The checking activity opens first and finishes once the
        // detail has loaded, and only then is the detail activity taken from the started intents.
        ARouterUtils.build(RuntimeEnvironment.getApplication(), "jadeking://SVideoDetail", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                postcard.withString("vId", vId);
            }
        });
        SmallVideoDetailCheckingActivity checking = openNext(SmallVideoDetailCheckingActivity.class);
        waitUntil("detail loaded", checking::isFinishing);
        return openNext(SmallVideoDetailActivity.class);
    }

    /** The player list (the share panel is added under the same tag, so it is found by type). */
    private static SmallVideoDetailListFragment fragment(FragmentActivity activity) {
        // Returns the first fragment of the list type. Throwing an AssertionError instead of
        // returning null makes a missing list fail with a clear message.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SmallVideoDetailListFragment) {
                return (SmallVideoDetailListFragment) f;
            }
        }
        throw new AssertionError("no player list");
    }

    private static View page(FragmentActivity activity) throws InterruptedException {
        // Only adapter position 0 is read, so after a scroll this is still the first page, which
        // for openDetail is the opened video.
        RecyclerView list = fragment(activity).getView().findViewById(R.id.rv_sv_detail_list);
        waitUntil("page laid out", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The page shown now (lookups inside waits). */
    private static View shown(FragmentActivity activity) {
        // Looked up again on every call so a poll sees the holder bound now. With no holder at
        // position 0 it falls back to the list itself, whose findViewById searches the list's
        // attached children.
        RecyclerView list = fragment(activity).getView().findViewById(R.id.rv_sv_detail_list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? list : holder.itemView;
    }

    /**
     * A depth-first search that checks the root before its children. It returns the first view of
     * the type in child order, or null when the tree has none, and is used to reach the player and
     * controller without their ids.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View page, int id) {
        // A missing id gives a NullPointerException here, and a view that is not a TextView gives
        // a ClassCastException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, long downTime, long eventTime) {
        // Builds a single-pointer event at (10, 10) with no meta keys. The down and up of one
        // press share the same downTime so they read as one gesture, and the event is recycled
        // after dispatch, as MotionEvent.obtain expects.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Restarts the backend on a copy of the small video data whose videos the edit changed. */
    private void restartBackendWith(Consumer<JSONArray> editVideos) throws Exception {
        // Stops the running server first. newFolder throws if data already exists, so this can run
        // only once per test.
        backend.stop();
        File data = folder.newFolder("data");
        new File(data, "svideo").mkdirs();
        // Reads the shared small-video data relative to the working directory and lets the edit
        // change its videos array in place. It then writes the result to
        // data/svideo/small_videos.json, so the server started on data sees the edited copy and
        // the shared file stays untouched.
        JSONObject json = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/backend-data/svideo/small_videos.json").toPath()), StandardCharsets.UTF_8));
        editVideos.accept(json.getJSONArray("videos"));
        Files.write(new File(data, "svideo/small_videos.json").toPath(), json.toJSONString().getBytes(StandardCharsets.UTF_8));
        backend = startBackend(data);
    }

    private String get(String path) throws Exception {
        // Appends path to the server's base URL and returns the whole body as UTF-8; an I/O or
        // HTTP error surfaces as an IOException.
        try (InputStream in = new URL(backend.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String post(String path, String json) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST. The JSON body is written before
        // getInputStream, which sends it and throws on an error status.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theVideoPlaysCountsTheViewAndALikeShowsOnTheNextDetailLoad() throws Exception {
        // Opens video 1004 and waits for STATE_PLAYING before checking the title and the starting
        // like count of 5 from the backend data.
        SmallVideoDetailActivity activity = openDetail("1004");
        View page = page(activity);
        VideoView player = find(page, VideoView.class);
        waitUntil("playing", () -> player.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertTrue(text(page, R.id.tv_sv_detail_title).startsWith("Imperial jade ring"));
        assertEquals("5", text(page, R.id.tv_sv_detail_like_num));
        // The native graphics mode set on the class lets the page draw real pixels for this
        // screenshot.
        savePng(activity, "svideo-detail");

        // One tap moves the count from 5 to 6. The wait rereads through shown() because the page
        // may be rebound with the new count, and the like icon's tag then holds the liked state as
        // a Boolean.
        page.findViewById(R.id.iv_sv_detail_like).performClick();
        waitUntil("liked", () -> "6".equals(text(shown(activity), R.id.tv_sv_detail_like_num)));
        assertEquals(Boolean.TRUE, page(activity).findViewById(R.id.iv_sv_detail_like).getTag());
        // the count goes to RN through the synchronizer
        DataSyncBean bean = synced.get(synced.size() - 1);
        // The newest bean describes this like: item 1004, collected, total 6.
        assertEquals(1004, bean.getItemId());
        assertEquals(Boolean.TRUE, bean.getCollect());
        assertEquals(Integer.valueOf(6), bean.getCollectNum());

        // the next load shows the like and the counted view; the view put the video first in the history
        SmallVideoModel again = fragment(openDetail("1004")).getArguments().<SmallVideoModel>getParcelableArrayList("PARAMS_KEY_DATA").get(0);
        assertTrue(again.isCollect());
        assertEquals(6, again.getStatisticsInfo().getLikeNum());
        // The view count is only required to exceed 90, not to equal a fixed number.
        assertTrue(again.getStatisticsInfo().getAttentionNum() > 90);
        // Asks for the first history page of 20. The response body doubles as the failure message,
        // and 1004 must appear in it before 1002.
        String history = post("video/v2/fcwcVideoHistory/getHistoryVideoList", "{\"currPage\":1,\"pageSize\":20}");
        assertTrue(history, history.indexOf("\"id\":1004") < history.indexOf("\"id\":1002"));

        // a second tap takes the like back
        View second = page(activity);
        second.findViewById(R.id.iv_sv_detail_like).performClick();
        waitUntil("unliked", () -> Boolean.FALSE.equals(shown(activity).findViewById(R.id.iv_sv_detail_like).getTag()));
    }

    @Test
    public void aDoubleTapLikesAndALongPressOffersToSaveTheVideo() throws Exception {
        // Storage permissions are granted before the screen opens because the save writes into
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SmallVideoDetailActivity activity = openDetail("1005");
        View page = page(activity);
        // The controller inside the page receives the raw touches and is found by type rather than
        // by id.
        SmallVideoController controller = find(page, SmallVideoController.class);
        assertNotNull(controller);
        // Two down/up pairs start 80 ms apart and each lasts 30 ms, so they read as a double tap
        // and raise the like count to 3.
        long t = SystemClock.uptimeMillis();
        touch(controller, MotionEvent.ACTION_DOWN, t, t);
        touch(controller, MotionEvent.ACTION_UP, t, t + 30);
        touch(controller, MotionEvent.ACTION_DOWN, t + 80, t + 80);
        touch(controller, MotionEvent.ACTION_UP, t + 80, t + 110);
        waitUntil("liked by double tap", () -> "3".equals(text(shown(activity), R.id.tv_sv_detail_like_num)));

        // A fresh down followed by a second of idled looper time keeps the finger down long enough
        // for a long press before the up is sent.
        t = SystemClock.uptimeMillis();
        touch(controller, MotionEvent.ACTION_DOWN, t, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(controller, MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis());
        // The tools dialog is a child of the list fragment, so it is looked up in that fragment's
        // child fragment manager, with its class name as the tag.
        SmallVideoDetailToolDialogFragment tools = (SmallVideoDetailToolDialogFragment) fragment(activity)
                .getChildFragmentManager().findFragmentByTag("SmallVideoDetailToolDialogFragment");
        assertNotNull("long press opens the tools", tools);
        // the video's object in the cloud storage, which the save downloads into the gallery folder
        byte[] bytes = "sv-1005 video bytes".getBytes(StandardCharsets.UTF_8);
        // Uploads the bytes the save will download and expects 200 before the tap, so a failed
        // upload is reported here rather than as a failed save.
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new URL(backend.getBaseUrl() + "video/sv-1005.mp4").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(bytes);
        assertEquals(200, put.getResponseCode());
        tools.getView().findViewById(R.id.tv_save).performClick();
        // The wait ends on either the success or the failure toast, so a failed download stops the
        // wait early and the next assertion reports it.
        waitUntil("save answered", () -> Arrays.asList("视频保存成功", "下载失败").contains(ShadowToast.getTextOfLatestToast()));
        assertEquals("视频保存成功", ShadowToast.getTextOfLatestToast());
        // The saved file sits in DCIM/<package>/ under external storage and is named by the MD5 of
        // the video's URL plus .mp4. It must hold exactly the uploaded bytes.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/" + activity.getPackageName() + "/"
                + MD5.getStringMD5("https://res.example/video/sv-1005.mp4") + ".mp4");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void shareBuyContactLiveAndVipGoWhereTheAppSends() throws Exception {
        // Turns VIP on in the shared data bus before the screen opens, so the VIP bar is there to
        // click.
        DataBusManager.getInstance().setData(PrefKeys.Config.IS_ENABLE_VIP, 1, false);
        List<Object> vipClicks = new ArrayList<>();
        // Collects every KEY_VIP_CLICK payload; the VIP bar click is expected to publish the
        // clicked video's model, checked by its id of 1001.
        DataBusManager.getInstance().register(new DataChangeListener() {
            @Override
            public <T> void onDataChange(String key, T data) {
                if ("KEY_VIP_CLICK".equals(key)) {
                    vipClicks.add(data);
                }
            }

            @Override
            public void onDataRemoved(String key) {
            }
        });
        // Clears what the share API recorded before and marks the WEIXIN channel installed, so a
        // share through the panel can be recorded and read back with getLastShare.
        UMShareAPI.resetStandIn();
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        SmallVideoDetailActivity activity = openDetail("1001");
        View page = page(activity);
        waitUntil("playing", () -> find(page, VideoView.class).isPlaying());

        // Each action starts a new activity, and nextStartedActivity hands them over in order.
        // Buy, service and live are therefore checked one after another: the order URI with
        // orderType=8, the message session screen, then the live room with liveId=3001.
        page.findViewById(R.id.tv_sv_detail_buy).performClick();
        Intent buy = nextStartedActivity();
        assertTrue(buy.getDataString(), buy.getDataString().contains("ConfirmOrder") && buy.getDataString().contains("orderType=8"));
        page.findViewById(R.id.tv_sv_detail_service).performClick();
        assertEquals("com.nortatec.message.view.activity.MessageSessionActivity", nextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tv_sv_detail_living).performClick();
        assertTrue(nextStartedActivity().getDataString().contains("liveId=3001"));
        page.findViewById(R.id.iv_vip_bar).performClick();
        assertEquals(1001, ((SmallVideoModel) vipClicks.get(0)).getId());

        // The share panel appears only after the looper runs, so it is idled before the activity's
        // fragments are scanned; the last ShareDialogFragment in the list is kept.
        page.findViewById(R.id.iv_sv_detail_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialogFragment share = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialogFragment) {
                share = (ShareDialogFragment) f;
            }
        }
        assertNotNull("share panel", share);
        RecyclerView channels = share.getView().findViewById(com.nortatec.lib.share.R.id.recycler_view);
        // The channel list is measured and laid out by hand so that child 0 exists to tap. As raw
        // ints, 1080 and 2000 carry no mode bits, so they measure as UNSPECIFIED.
        channels.measure(1080, 2000);
        channels.layout(0, 0, 1080, 2000);
        tap(channels.getChildAt(0).findViewById(com.nortatec.lib.share.R.id.iv_icon));
        // A share through the first channel raises the share count to 4 and records WEIXIN as the
        // platform and the video's title as the shared media title.
        waitUntil("share counted", () -> "4".equals(text(shown(activity), R.id.tv_sv_detail_share_num)));
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.getLastShare().getPlatform());
        assertEquals("Jade bangle, icy green", UMShareAPI.getLastShare().getMedia().getTitle());

        // the clicks were reported to the statistics tracker
        waitUntil("tracked", () -> {
            try {
                String events = get("tracker/v2?pn=productpage");
                return events.contains("click_buy") && events.contains("click_productshare");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void buyingHandsTheOrderPageTheGoodsAndStoreNameAsSent() throws Exception {
        // Gives the second video in the data, which the test opens as 1002, a title with a percent
        // sign and non-ASCII text. Any extra URL encoding or decoding on the way to the order page
        // would then change goodsName.
        restartBackendWith(videos -> videos.getJSONObject(1).put("title", "和田玉100%籽料"));
        SmallVideoDetailActivity activity = openDetail("1002");
        page(activity).findViewById(R.id.tv_sv_detail_buy).performClick();
        // the RN order page, started through the router's jadeking://rn relay
        RNEntryActivity order = Robolectric.buildActivity(RNEntryActivity.class, nextStartedActivity()).setup().get();
        ViewGroup content = order.findViewById(android.R.id.content);
        Bundle params = ((ReactRootView) content.getChildAt(0)).getAppProperties().getBundle("pageParams");
        // title carries the store name, while goods is a JSON string carrying the goods name and
        // id.
        assertEquals("和田玉坊", params.getString("title"));
        JSONObject goods = JSON.parseObject(params.getString("goods"));
        assertEquals("和田玉100%籽料", goods.getString("goodsName"));
        assertEquals(1002, goods.getIntValue("goodsId"));
    }

    @Test
    public void swipingToTheNextVideoPlaysItAndNearTheEndOfTheListTheNextPageLoads() throws Exception {
        // the list screen's first page, handed over as RN's smallVideoCom params, entered at its 8th video
        JSONObject params = new JSONObject();
        params.put("pageType", "smallVideoCom");
        params.put("index", 7);
        params.put("listName", "recommend");
        params.put("data", JSON.parseObject(post("video/v2/videoList/smallVideo/listToc",
                "{\"currPage\":1,\"pageSize\":10,\"listName\":\"recommend\"}")).getJSONArray("data"));
        ARouterUtils.build(RuntimeEnvironment.getApplication(), "jadeking://SVideoDetail", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                postcard.withString("params", params.toJSONString());
            }
        });
        // Unlike openDetail, the params route opens SmallVideoDetailsActivity once the checking
        // activity finishes.
        SmallVideoDetailCheckingActivity checking = openNext(SmallVideoDetailCheckingActivity.class);
        waitUntil("checked", checking::isFinishing);
        SmallVideoDetailsActivity activity = openNext(SmallVideoDetailsActivity.class);
        RecyclerView pages = fragment(activity).getView().findViewById(R.id.rv_sv_detail_list);
        waitUntil("page 2 of the list appended", () -> pages.getAdapter().getItemCount() == 12);

        // Scrolls one page past the entry at 7. Position 8's holder must exist and its VideoView
        // be playing before its title is read.
        pages.smoothScrollToPosition(8);
        waitUntil("next video playing", () -> {
            RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(8);
            return holder != null && find(holder.itemView, VideoView.class).isPlaying();
        });
        assertTrue(text(pages.findViewHolderForAdapterPosition(8).itemView, R.id.tv_sv_detail_title).startsWith("Carved jade dragon pendant"));
    }

    @Test
    public void countsChangedInRnShowOnThePlayingVideo() throws Exception {
        SmallVideoDetailActivity activity = openDetail("1001");
        page(activity);
        // Feeds a change as RN would send it, for item 1001 with a like total of 99 and a share
        // total of 7; both must show on the first page.
        SmallVideoOSSManage.onSmallViewDataChanged("{\"itemId\":1001,\"collect\":true,\"collectNum\":99,\"shareNum\":7}");
        waitUntil("counts shown", () -> "99".equals(text(shown(activity), R.id.tv_sv_detail_like_num))
                && "7".equals(text(shown(activity), R.id.tv_sv_detail_share_num)));
        // the view count of the opened video may be synced after it
        assertTrue(synced.stream().anyMatch(bean -> Integer.valueOf(99).equals(bean.getCollectNum())));
    }

    /**
     * Cloning keeps the original first video unchanged while the copy becomes id 1015 with the
     * deracinate status. Fetching each status with pageSize 1 then yields exactly one published
     * and one off-shelf model, in that order, which the list shows at positions 0 and 1.
     */
    @Test
    public void inTheOwnStoreOnlyTheOffShelfVideoIsMarkedSoldOut() throws Exception {
        // an off-shelf copy of the own store's video 1001
        restartBackendWith(videos -> videos.add(((JSONObject) videos.getJSONObject(0).clone()).fluentPut("id", 1015).fluentPut("status", "deracinate")));
        // the own store's first published and off-shelf videos (listToB), opened as the personal centre's detail list
        ArrayList<SmallVideoModel> own = new ArrayList<>();
        // Each request takes the first data entry of its status and parses it into SmallVideoModel
        // so the pair can travel in the route as a parcelable list.
        for (String status : new String[] {"release", "deracinate"}) {
            own.add(JSON.parseObject(post("video/v2/videoTOBList/smallVideo/listToB", "{\"currPage\":1,\"pageSize\":1,\"status\":\"" + status + "\"}"))
                    .getJSONArray("data").getObject(0, SmallVideoModel.class));
        }
        ARouterUtils.build(RuntimeEnvironment.getApplication(), "jadeking://SVideoDetail", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                // Passes the models themselves instead of a vId, with PARAMS_KEY_TAG and
                // PARAMS_KEY_TYPE both set to 1.
                postcard.withInt("PARAMS_KEY_TAG", 1).withInt("PARAMS_KEY_TYPE", 1).withParcelableArrayList("PARAMS_KEY_DATA", own);
            }
        });
        // The checking activity is not waited on here; the details activity is taken as soon as it
        // has been started.
        openNext(SmallVideoDetailCheckingActivity.class);
        RecyclerView pages = fragment(openNext(SmallVideoDetailsActivity.class)).getView().findViewById(R.id.rv_sv_detail_list);
        waitUntil("published video shown", () -> pages.findViewHolderForAdapterPosition(0) != null);
        // The sold-out mark stays GONE on the published video and turns VISIBLE only on the
        // off-shelf one, reached by scrolling to position 1.
        assertEquals(View.GONE, pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sv_detail_sold_out).getVisibility());

        pages.smoothScrollToPosition(1);
        waitUntil("off-shelf video shown", () -> pages.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_sv_detail_sold_out).getVisibility());
    }
}
