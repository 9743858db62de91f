package com.nortatec.app.svideo.activity;

import static com.nortatec.app.svideo.SVideoTestSupport.nextStartedActivity;
import static com.nortatec.app.svideo.SVideoTestSupport.openNext;
import static com.nortatec.app.svideo.SVideoTestSupport.startBackend;
import static com.nortatec.app.svideo.SVideoTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.svideo.http.model.friend.FriendVideoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;
import com.norteren.backend.BackendServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The checking screen behind jadeking://SVideoDetail chooses the detail screen by its extras: a vId
 * (loaded first), the list extras, or "params" of pageType smallVideoCom / celebrityTalk.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoDetailCheckingActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens jadeking://SVideoDetail with one string extra, as the app's callers and RN do. */
    private static SmallVideoDetailCheckingActivity check(String key, String value) throws Exception {
        // onFound adds the extra to the postcard before ARouter starts the screen; a null key
        // sends the route with no extras.
        ARouterUtils.build(RuntimeEnvironment.getApplication(), "jadeking://SVideoDetail", new ARouterNavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                if (key != null) {
                    postcard.withString(key, value);
                }
            }
        });
        // openNext fails unless the started screen is the checking activity, and then creates and
        // shows it.
        return openNext(SmallVideoDetailCheckingActivity.class);
    }

    private static Intent startedFrom(SmallVideoDetailCheckingActivity checking) throws Exception {
        // Waiting for the checking screen to finish first means its decision is complete,
        // including any backend load, before the next intent is read.
        waitUntil("checking screen done", checking::isFinishing);
        return nextStartedActivity();
    }

    @Test
    public void aVideoIdIsLoadedAndOpensTheDetailWithThatVideo() throws Exception {
        // vId 1002 is loaded from the backend and arrives parcelled under "videoData", with its
        // store info filled in.
        Intent detail = startedFrom(check("vId", "1002"));
        assertEquals(SmallVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        SmallVideoModel video = detail.getParcelableExtra("videoData");
        assertEquals(1002, video.getId());
        assertEquals("和田玉坊", video.getStoreInfo().getStoreName());
        // The request log shows the model was fetched, not built from the extras.
        assertTrue(backend.getRequestLog().contains("GET video/v2/videoList/smallVideo/detail"));
    }

    @Test
    public void anUnknownVideoIdOpensNothing() throws Exception {
        SmallVideoDetailCheckingActivity checking = check("vId", "999");
        waitUntil("checking screen done", checking::isFinishing);
        // An unknown id ends the screen with a toast; the nextStartedActivity call below waits its
        // full 20 s before returning null.
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());
    }

    @Test
    public void withoutVideoIdOrParamsTheListExtrasGoToTheDetailsScreen() throws Exception {
        // With only a list name, the extra is passed through unchanged to the details screen.
        Intent details = startedFrom(check("PARAMS_KEY_LIST_NAME", "recommend"));
        assertEquals(SmallVideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("recommend", details.getStringExtra("PARAMS_KEY_LIST_NAME"));
    }

    @Test
    public void smallVideoComParamsOpenTheDetailsWithTheirListOrLoadTheirVideo() throws Exception {
        // These params carry the list itself: index 1 and two items with ids 1001 and 1002, so
        // item 1 of the handed-on list must be 1002.
        JSONObject params = new JSONObject();
        params.put("pageType", "smallVideoCom");
        params.put("index", 1);
        params.put("listName", "newest");
        JSONArray data = new JSONArray();
        for (int id : new int[]{1001, 1002}) {
            data.add(new JSONObject().fluentPut("id", id).fluentPut("title", "video " + id));
        }
        params.put("data", data);
        Intent details = startedFrom(check("params", params.toJSONString()));
        assertEquals(SmallVideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("PARAMS_KEY_INDEX", -1));
        ArrayList<SmallVideoModel> list = details.getParcelableArrayListExtra("PARAMS_KEY_DATA");
        assertEquals(1002, list.get(1).getId());

        // Adding videoId to the same params switches from the list path to loading one video, so
        // the detail screen gets video 1006 with the backend's title.
        params.put("videoId", "1006");
        Intent detail = startedFrom(check("params", params.toJSONString()));
        assertEquals(SmallVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("翡翠雕刻过程", ((SmallVideoModel) detail.getParcelableExtra("videoData")).getTitle());
    }

    @Test
    public void celebrityTalkParamsOpenTheFriendVideosWithTheirListOrTheLoadedOne() throws Exception {
        // The video id is given as a number here and reaches FriendVideoListActivity as the string
        // "502".
        JSONObject params = new JSONObject();
        params.put("pageType", "celebrityTalk");
        params.put("id", 502);
        params.put("userId", 7002);
        params.put("source", "square");
        params.put("data", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", 502).fluentPut("title", "listed")));
        Intent friends = startedFrom(check("params", params.toJSONString()));
        assertEquals(FriendVideoListActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals("502", friends.getStringExtra(FriendVideoListActivity.PARAM_KEY_VIDEO_ID));
        ArrayList<FriendVideoModel> listed = friends.getParcelableArrayListExtra("videoList");
        assertEquals("listed", listed.get(0).getTitle());

        // With single set, the list carries the video loaded from the backend instead of the
        // "listed" item, and the single flag is passed on too.
        params.put("single", true);
        Intent single = startedFrom(check("params", params.toJSONString()));
        assertEquals(FriendVideoListActivity.class.getName(), single.getComponent().getClassName());
        assertTrue(single.getBooleanExtra(FriendVideoListActivity.PARAM_KEY_SINGLE, false));
        ArrayList<FriendVideoModel> loaded = single.getParcelableArrayListExtra("videoList");
        assertEquals("翡翠打灯教程", loaded.get(0).getTitle());
    }
}
