package com.norteren.dadedynasty.sendMessageToJs;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static com.norteren.dadedynasty.rnhost.RnTestHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortatec.app.svideo.eventbus.DataSyncBean;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.eventbus.EventBusUtils;
import com.nortatec.lib.basekit.R;
import com.nortatec.lib.basekit.dialog.JDLoadingDialog;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.lib.network.HttpOptions;
import com.nortatec.message.MessageEventManager;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.IMServer;
import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

    private static BackendServer backend;
    private RnTestHost host;

    /** The unread count of the message centre comes from the backend. */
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
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void statisticsEventsFromJsArePosted() throws Exception {
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted.offer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"code\":0,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            HttpOptions.getInstance().addDomain("statistics", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            host.call("StatisticsBridgeModule", "onLoad", "GoodsDetail", "商品详情", "{\"goodsId\":5}");
            String event = posted.poll(10, TimeUnit.SECONDS);
            assertNotNull("no statistics event posted", event);
            assertTrue(event, event.contains("商品详情") && event.contains("goodsId"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loadingHudShowsItsTitleAndClosesAfterTheDelay() {
        host.call("JDProgressBridge", "nortatecShowLoadingWithMessage", "上传中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof JDLoadingDialog);
        assertTrue(dialog.isShowing());
        assertEquals("上传中", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

        host.call("JDProgressBridge", "nortatecShowProgress", 40, "处理中");
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("处理中", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

        host.call("JDProgressBridge", "nortatecProgressDismiss", 0.2);
        RnTestHost.await("the HUD closed", () -> !dialog.isShowing());
    }

    @Test
    public void unreadCountGoesToJsOnRequest() {
        IMServer.get().reset();
        RnTestHost.Answer login = host.call("ChatReactManager", "Login", "alice", "secret", "Alice", CALLBACK);
        RnTestHost.await("login", login::isSettled);
        IMServer.get().sendFrom("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "1"));
        IMServer.get().sendFrom("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "2"));
        RnTestHost.await("both received", () -> IMUtils.getTotalUnreadCount() == 2);
        int before = host.events("unReadMsgCountChanged").size();

        host.call("AppBridgeModule", "getUnReadMsgCount");
        RnTestHost.await("the count event", () -> host.events("unReadMsgCountChanged").size() > before);
        List<Object> events = host.events("unReadMsgCountChanged");
        Map<?, ?> last = (Map<?, ?>) events.get(events.size() - 1);
        assertEquals(2.0 + MessageEventManager.getNewsUnreadCount(), last.get("count"));
        host.call("ChatReactManager", "logout");
        IMServer.get().reset();
    }

    public static class TreasureSubscriber {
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
            host.call("JDTreasurePickModule", "setTreasureStatus", map("itemId", 77, "collect", true, "collectNum", 12));
            Event<?> event = subscriber.events.poll(5, TimeUnit.SECONDS);
            assertNotNull(event);
            assertEquals("EVENT_SV_TREASURE_FILTER_ON_DATA_CHANGED", event.getAction());
            DataSyncBean bean = (DataSyncBean) event.getData();
            assertEquals(77, bean.getItemId());
            assertEquals(Integer.valueOf(12), bean.getCollectNum());

            List<Object> synced = host.events("setTreasureState");
            assertEquals(1, synced.size());
            assertTrue(JSON.parseObject((String) synced.get(0)).getBooleanValue("collect"));
        } finally {
            EventBusUtils.unregister(subscriber);
        }
    }
}
