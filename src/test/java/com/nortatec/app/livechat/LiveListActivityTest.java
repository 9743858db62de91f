/*
 * Drives the live list screen end to end under Robolectric against one backend shared by the whole
 * class. navigate() opens a route through ARouter with a JSON "params" extra, and the recorded
 * intent is built into a real activity. The tests then reach the activity's web view fragment,
 * read the loaded page over plain HTTP to get its room data, and call the registered JS object
 * directly, as a tap in the page would. Every started screen is found by polling, because ARouter
 * records the start only after its own asynchronous work.
 */
package com.nortatec.app.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortatec.app.livechat.activity.LiveChatPlayerActivity;
import com.nortatec.app.livechat.activity.LiveListActivity;
import com.nortatec.app.livechat.webview.LiveListJavascriptInterface;
import com.nortatec.lib.webview.WebViewFragment;
import com.norteren.backend.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live list (/LiveChat/LiveList): the backend's list page in a web view whose JS object opens a room. */
@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {

    /**
     * One instance serves every test of the class; it is started before the first test and stopped
     * after the last.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start().useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Opens the route with params {"url": ...} as the app's routes do and returns the started screen.
     * ARouter keeps the context of the first Application of the JVM, so this test's is given.
     */
    static Intent navigate(String path, String pageUrl) throws Exception {
        ARouter.getInstance().build(path).withString("params", new JSONObject().put("url", pageUrl).toString())
                .navigation(RuntimeEnvironment.getApplication());
        // navigation() returns before the start is recorded, so the intent is fetched by polling
        // rather than read at once.
        return nextStartedActivity();
    }

    /** ARouter runs its interceptors off the main thread and starts the screen on it. */
    static Intent nextStartedActivity() throws InterruptedException {
        // 500 tries with a 10 ms sleep each give about five seconds before giving up with null.
        return nextStartedActivity(500);
    }

    static Intent nextStartedActivity(int tries) throws InterruptedException {
        // Each try drains the main looper first so a start posted there gets recorded, and the
        // sleep lets ARouter's background thread move on; callers that expect nothing pass a small
        // count.
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so each started screen is returned once.
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    static WebView webViewOf(androidx.fragment.app.FragmentActivity activity, Class<?> tagClass) {
        // The fragment is found under the simple name of the class passed in, so callers pass the
        // activity's own class.
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag(tagClass.getSimpleName());
        assertNotNull("no web page", fragment);
        return fragment.getWebView();
    }

    @Test
    public void enteringARoomOfTheListOpensThePlayerWithTheRoomPage() throws Exception {
        Intent intent = navigate("/LiveChat/LiveList", backend.absoluteUrl("livechat/list.html"));
        assertEquals(LiveListActivity.class.getName(), intent.getComponent().getClassName());
        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class, intent).setup().get();

        WebView webView = webViewOf(activity, LiveListActivity.class);
        // Only the prefix is checked: the page URL with a statusBarH query parameter appended,
        // whatever its value.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(backend.absoluteUrl("livechat/list.html?statusBarH=")));
        // The object registered as "AndroidNative" is called directly from Java, so no script runs
        // in the web view.
        LiveListJavascriptInterface page = (LiveListJavascriptInterface) shadowOf(webView).getJavascriptInterface("AndroidNative");

        // the page lists the live rooms of the data file; a tap hands the room's page URL to the JS object
        JSONArray rooms = new JSONArray(scriptValue(read(shadowOf(webView).getLastLoadedUrl()), "rooms"));
        // The rooms come from the page text as served, so the URL handed on is one the page really
        // lists.
        assertEquals(2, rooms.length());
        String roomUrl = rooms.getJSONObject(0).getString("url");
        // The call takes the same JSON shape that navigate() builds, {"url": roomUrl}.
        page.JD_EnterIdentificationLive(new JSONObject().put("url", roomUrl).toString());

        Intent player = nextStartedActivity();
        assertEquals(LiveChatPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the room URL unchanged inside its own params JSON.
        assertEquals(roomUrl, new JSONObject(player.getStringExtra("params")).getString("url"));
    }

    @Test
    public void enterCallsWithoutAUrlOpenNothing() throws Exception {
        Intent intent = navigate("/LiveChat/LiveList", backend.absoluteUrl("livechat/list.html"));
        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class, intent).setup().get();
        LiveListJavascriptInterface page = (LiveListJavascriptInterface) shadowOf(webViewOf(activity, LiveListActivity.class))
                .getJavascriptInterface("AndroidNative");

        // These are three rejected inputs: text that is not JSON, an object with an empty url, and
        // null; none may start a screen or throw.
        page.JD_EnterIdentificationLive("not json");
        page.JD_EnterIdentificationLive("{\"url\":\"\"}");
        page.JD_EnterIdentificationLive(null);
        // Twenty tries keep this check that nothing started to about 200 ms.
        assertNull(nextStartedActivity(20));
    }

    static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The JSON a page's script holds as "var NAME = ...;". */
    static String scriptValue(String page, String name) {
        // The name goes into the regex unescaped, and the greedy group runs to the last ";" on
        // that line because "." stops at line ends; for example, "var rooms = [1,2];" yields
        // "[1,2]".
        Matcher m = Pattern.compile("var " + name + " = (.*);").matcher(page);
        // The whole page is the failure message, so a missing variable shows what was served.
        assertTrue(page, m.find());
        return m.group(1);
    }
}
