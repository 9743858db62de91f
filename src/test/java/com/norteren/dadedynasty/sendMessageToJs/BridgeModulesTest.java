/*
 * Drives the smaller bridge modules through the React Native test host, each test on a fresh host
 * over a new activity, and checks the effects outside the bridge. Those effects are tracker events
 * read back from a local backend, the loading dialog, unread-count events sent to JS after chat
 * messages from an IM server, and treasure-status events on the app's event bus. The backend is
 * shared by every test in the class, and the IM tests reset the server and log out so that later
 * tests start with no messages.
 */
package com.norteren.dadedynasty.sendMessageToJs;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static com.norteren.dadedynasty.rnhost.RnTestHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.svideo.eventbus.DataSyncBean;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.eventbus.EventBusUtils;
import com.nortatec.lib.basekit.R;
import com.nortatec.lib.basekit.dialog.JDLoadingDialog;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.MessageEventManager;
import com.nortatec.message.MessageTestSupport;
import com.nortatec.message.common.MsgRouter;
import com.nortatec.message.view.activity.MessageSessionActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.IMServer;
import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.rnhost.RnTestHost;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The small modules: statistics, loading HUD, unread count, treasure status. */
@RunWith(RobolectricTestRunner.class)
public class BridgeModulesTest {

    /**
     * Shared by all tests and started once; only the statistics test reads from it directly.
     */
    private static BackendServer backend;
    private RnTestHost host;

    /** The statistics tracker and the unread count of the message centre come from the backend. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start().useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        // A new host for each test, so events recorded by one test do not reach the next.
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void everyStatisticsCallFromJsIsPostedWithEachArgumentInItsField() {
        // Each call passes page name, page title and then per-event fields; the trailing JSON
        // strings become nested objects in the tracked event.
        host.call("StatisticsBridgeModule", "onLoad", "GoodsDetail", "商品详情", "{\"goodsId\":5}");
        host.call("StatisticsBridgeModule", "onBack", "GoodsDetail", "商品详情", "");
        host.call("StatisticsBridgeModule", "onClick", "GoodsDetail", "buy", "购买", "button", "{\"goodsId\":5}");
        host.call("StatisticsBridgeModule", "onShowDialog", "GoodsDetail", "coupon", "领券", "dialog", "");
        host.call("StatisticsBridgeModule", "onScroll", "GoodsDetail", "photos", "图片", "banner", "{\"index\":2}");
        host.call("StatisticsBridgeModule", "report", "mall", "{\"from\":\"push\"}", "GoodsDetail", "share", "{\"to\":\"wx\"}", "备注");
        Map<String, JSONObject> byType = new HashMap<>();
        // The tracker is polled until all six types appear; each poll rewrites the map, so if a
        // type is tracked twice the last copy read wins.
        RnTestHost.await("all six tracked", () -> {
            for (Object event : tracked()) {
                byType.put(((JSONObject) event).getString("et"), (JSONObject) event);
            }
            return byType.keySet().containsAll(Arrays.asList("load", "back", "click", "popup", "scroll", "report"));
        });
        // The "pp" object holds the parsed last argument of onLoad: "{\"goodsId\":5}" gives
        // goodsId 5.
        assertEquals(5, byType.get("load").getJSONObject("pp").getIntValue("goodsId"));
        JSONObject click = byType.get("click");
        // For a click, "ep" holds the element name and type together with the fields of the JSON
        // argument, so goodsId 5 sits beside elName and elType.
        assertEquals(Arrays.asList("GoodsDetail", "buy", "购买", "button", 5), Arrays.asList(click.getString("pn"), click.getString("en"),
                click.getJSONObject("ep").getString("elName"), click.getJSONObject("ep").getString("elType"), click.getJSONObject("ep").get("goodsId")));
        assertEquals("coupon", byType.get("popup").getString("en"));
        assertEquals(2, byType.get("scroll").getJSONObject("ep").getIntValue("index"));
        JSONObject report = byType.get("report");
        // The six report arguments land in mn, pp, pn, en, ep and ep.remark; here "push" comes
        // from the second argument's JSON and "备注" from the last argument.
        assertEquals(Arrays.asList("mall", "GoodsDetail", "push", "share", "备注"), Arrays.asList(report.getString("mn"), report.getString("pn"),
                report.getJSONObject("pp").getString("from"), report.getString("en"), report.getJSONObject("ep").getString("remark")));
    }

    /** The events the backend stand-in's tracker kept. */
    private static JSONArray tracked() {
        try (InputStream in = new URL(backend.getBaseUrl() + "tracker/v2").openStream()) {
            // The IOException is wrapped unchecked so that this method can be called inside the
            // await lambda, which declares no checked exceptions.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void loadingHudShowsItsTitleAndClosesAfterTheDelay() {
        host.call("JDProgressBridge", "nortatecShowLoadingWithMessage", "上传中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof JDLoadingDialog);
        assertTrue(dialog.isShowing());
        assertEquals("上传中", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

        // The progress call reuses the open dialog and only changes its text, so the latest dialog
        // is still the same object.
        host.call("JDProgressBridge", "nortatecShowProgress", 40, "处理中");
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("处理中", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

        host.call("JDProgressBridge", "nortatecProgressDismiss", 0.2);
        // The dialog closes after a delay and not at once, so the test waits instead of checking
        // immediately.
        RnTestHost.await("the HUD closed", () -> !dialog.isShowing());
    }

    @Test
    public void unreadCountGoesToJsOnRequest() {
        // Clears earlier messages so that only the two sent below count as unread.
        IMServer.get().reset();
        RnTestHost.Answer login = host.call("ChatReactManager", "Login", "alice", "secret", "Alice", CALLBACK);
        RnTestHost.await("login", login::isSettled);
        IMServer.get().sendFrom("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "1"));
        IMServer.get().sendFrom("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "2"));
        RnTestHost.await("both received", () -> IMUtils.getTotalUnreadCount() == 2);
        // The number of count events before the request is the baseline, so that only an event
        // sent in answer to getUnReadMsgCount counts.
        int before = host.events("unReadMsgCountChanged").size();

        host.call("AppBridgeModule", "getUnReadMsgCount");
        RnTestHost.await("the count event", () -> host.events("unReadMsgCountChanged").size() > before);
        List<Object> events = host.events("unReadMsgCountChanged");
        Map<?, ?> last = (Map<?, ?>) events.get(events.size() - 1);
        // Numbers come back from JS maps as doubles, so the expected value is a double: 2 unread
        // chat messages plus the news centre's unread count.
        assertEquals(2.0 + MessageEventManager.getNewsUnreadCount(), last.get("count"));
        // Logging out and resetting leaves no session or messages behind for later tests.
        host.call("ChatReactManager", "logout");
        IMServer.get().reset();
    }

    @Test
    public void readingAChatSendsTheLowerCountToJs() throws Exception {
        IMServer.get().reset();
        RnTestHost.Answer login = host.call("ChatReactManager", "Login", "alice", "secret", "Alice", CALLBACK);
        RnTestHost.await("login", login::isSettled);
        IMServer.get().sendFrom("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "在吗"));
        List<Object> events = host.events("unReadMsgCountChanged");
        // The size of the list taken before the message arrived is the baseline; the first new
        // event is the count caused by the incoming message.
        RnTestHost.await("the count of the message", () -> host.events("unReadMsgCountChanged").size() > events.size());

        MessageTestSupport.openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_SESSION)
                .withString(MessageSessionActivity.EXTRA_SESSION_ID, "bob"), MessageSessionActivity.class);
        // Opening the chat with bob must bring a second new event, so the wait is for more than
        // baseline plus one.
        RnTestHost.await("the count after reading", () -> host.events("unReadMsgCountChanged").size() > events.size() + 1);
        List<Object> after = host.events("unReadMsgCountChanged");
        // Once the single message is read the chat count is 0, leaving only the news count.
        assertEquals(0.0 + MessageEventManager.getNewsUnreadCount(), ((Map<?, ?>) after.get(after.size() - 1)).get("count"));
        host.call("ChatReactManager", "logout");
        IMServer.get().reset();
    }

    public static class TreasureSubscriber {
        /**
         * offer adds nothing once all four slots are full, so a burst of events cannot block the
         * thread that posts them.
         */
        final BlockingQueue<Event<?>> events = new ArrayBlockingQueue<>(4);

        @Subscribe
        public void onEvent(Event<?> event) {
            events.offer(event);
        }
    }

    @Test
    public void treasureStatusReachesTheSmallVideoPagesAndJs() throws Exception {
        TreasureSubscriber subscriber = new TreasureSubscriber();
        EventBusUtils.register(subscriber);
        try {
            // The JS map carries itemId 77, collect true and collectNum 12; the bus event must
            // carry the same id and count.
            host.call("JDTreasurePickModule", "setTreasureStatus", map("itemId", 77, "collect", true, "collectNum", 12));
            // Waits up to five seconds and returns null if nothing was posted, which the next
            // assertion reports.
            Event<?> event = subscriber.events.poll(5, TimeUnit.SECONDS);
            assertNotNull(event);
            assertEquals("EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED", event.getAction());
            DataSyncBean bean = (DataSyncBean) event.getData();
            assertEquals(77, bean.getItemId());
            assertEquals(Integer.valueOf(12), bean.getCollectNum());

            List<Object> synced = host.events("setTreasureState");
            // Exactly one setTreasureState event goes to JS, and its payload is a JSON string and
            // not a map.
            assertEquals(1, synced.size());
            assertTrue(JSON.parseObject((String) synced.get(0)).getBooleanValue("collect"));
        } finally {
            // Unregistered in finally so that the subscriber stops receiving events even when an
            // assertion fails.
            EventBusUtils.unregister(subscriber);
        }
    }
}
