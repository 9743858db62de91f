/*
 * Checks under Robolectric that the application the manifest creates is MainApplication, and that
 * its start-up has configured each library the app depends on. A single test walks through them in
 * turn. It reads the registered domain URLs, the router tables and the IM, share, push, ads,
 * install-attribution, player and RxJava settings. It then posts a statistics event to a local
 * HTTP server and checks its payload, and finally builds an activity to see it tracked. Each check
 * reads global state left behind when the application was created before the test ran.
 */
package com.norteren.dadedynasty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.fm.openinstall.OpenInstall;
import com.nortatec.app.svideo.activity.SmallVideoSearchActivity;
import com.nortatec.lib.network.HttpOptions;
import com.nortatec.statistics.StatisticsManager;
import com.netease.nimlib.standin.NimCore;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;
import com.norteren.dadedynasty.appbase.manager.BaseApplication;
import com.qq.gdt.action.GDTAction;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: MainApplication, as the manifest creates it, runs every start part's work. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationStartTest {

    @Test
    public void startRunsEveryPartsWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // BaseApplication.getInstance() must return the very object Robolectric created, so code
        // that reaches the application statically sees the same instance.
        assertSame(app, BaseApplication.getInstance());
        assertNotNull(((MainApplication) app).getReactNativeHost());

        // network: the base URL of every Domain-Name key
        for (String key : new String[]{"java_api", "OPERATE_API", "live_chat_api", "new_api", "api_activity",
                "rn_api", "statistics", "splash_ads_api"}) {
            // Passing the key as the message makes a failure name the domain that start-up left
            // unregistered.
            assertNotNull(key, HttpOptions.getInstance().getDomain(key));
        }
        // router: the generated route tables are loaded
        Postcard postcard = ARouter.getInstance().build("/SVideo/Search");
        // completion resolves the path against the loaded route tables and fills in the
        // destination; without the tables the destination stays unset and the next assertion
        // fails.
        LogisticsCenter.completion(postcard);
        assertEquals(SmallVideoSearchActivity.class, postcard.getDestination());
        // IM, share, push, ads, install attribution, player, RxJava
        assertTrue(NimCore.get().isInitialized());
        assertEquals("YOUR_WX_APP_ID", PlatformConfig.getAppId(SHARE_MEDIA.WEIXIN));
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertTrue(GDTAction.isInitialized());
        assertTrue(OpenInstall.isInitialized());
        assertTrue(VideoViewManager.getConfig().isEnableParallelPlay());
        assertNotNull(RxJavaPlugins.getErrorHandler());

        // statistics: initialised for the "rn" platform, an event is posted to the statistics domain
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
        // Port 0 lets the OS choose a free port, read back below with getAddress().getPort(), so
        // the test never collides with another listener.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // offer does not block: the queue holds one body and any later post is dropped, so the
            // handler always goes on to reply.
            posted.offer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"code\":0,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The statistics domain is redirected only after start-up, so the event below goes to
            // this server rather than to the configured URL.
            HttpOptions.getInstance().addDomain("statistics", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            StatisticsManager.onClick("home", "Home", "{}", "tap", "{}");
            // Waits up to 10 seconds for the handler to record a body; null means nothing arrived
            // in time.
            String event = posted.poll(10, TimeUnit.SECONDS);
            assertNotNull("no statistics event posted", event);
            assertTrue(event, event.contains("\"pf\":\"rn\""));
        } finally {
            server.stop(0);
        }

        // activity bookkeeping
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setup() drives the activity through create, start and resume, after which the activity
        // manager must report it as the top activity.
        assertSame(activity, AppActivityManager.getInstance().getTopActivity());
    }
}
