/*
 * Tests WebViewActivity as the target of URLs routed through ARouterUtils, and the AndroidNative
 * JavaScript object that WebViewActivity and WebViewFragment register. Routing yields an intent
 * with the jadeking scheme, which then builds the activity; it loads the page, takes its title bar
 * settings from query parameters, and registers a JDJavascriptInterface bound to its WebView. The
 * fragment test checks that a host-supplied object is registered instead and that its page calls
 * are answered back as javascript: URLs.
 */
package com.nortatec.lib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.nortatec.lib.router.ARouterUtils;
import com.norteren.backend.BackendServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** WebViewActivity as the H5 target of ARouterUtils, and the AndroidNative object of WebViewFragment. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private BackendServer backend;
    /**
     * Serves only as the caller of ARouterUtils.build, so the intent it starts can be captured.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Takes the intent the route started, checks its scheme, builds WebViewActivity from it and
     * idles so posted page work runs.
     */
    private WebViewActivity openRoute(String route) {
        ARouterUtils.build(host, route);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("jadeking", intent.getData().getScheme());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** What the WebView engine would do with the page: fetch it and report its title. */
    private static String titleOf(String url) throws Exception {
        // The non-greedy group takes the first title element; null means the page has none.
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : null;
        }
    }

    @Test
    public void httpRouteOpensThePageWithAndroidNative() throws Exception {
        // statusBarColor is given without '#'; the activity turns it into the title bar tint
        // checked below.
        String page = backend.getBaseUrl() + "app/page/sweepcode.html?uid=42&statusBarColor=ff6600";
        WebViewActivity activity = openRoute(page);

        WebView webView = activity.getWebView();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // The JS object is registered under the name AndroidNative and holds the very WebView it
        // belongs to.
        Object androidNative = shadowOf(webView).getJavascriptInterface("AndroidNative");
        assertTrue(androidNative instanceof JDJavascriptInterface);
        assertSame(webView, ((JDJavascriptInterface) androidNative).getWebView());
        // the page's title reaches the title bar, shown in the statusBarColor tint
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, titleOf(shadowOf(webView).getLastLoadedUrl()));
        Toolbar titleBar = activity.findViewById(R.id.title_bar);
        // The title the page reports is shown in the toolbar.
        assertEquals("面对面扫码", String.valueOf(titleBar.getTitle()));
        assertTrue(activity.getSupportActionBar().isShowing());
        // The tint equals Color.parseColor("#ff6600"), so the parameter was read as that hex
        // color.
        assertEquals(Color.parseColor("#ff6600"), titleBar.getBackgroundTintList().getDefaultColor());

        // AndroidNative answers the page's callback; WebViewUtils calls the page's functions
        ((JDJavascriptInterface) androidNative).callbackMethod("onShared", "'wx'");
        // The looper is idled so any posted evaluation runs before the last evaluated script is
        // read.
        ShadowLooper.idleMainLooper();
        // The callback name and the argument string form the call; the argument goes in as given,
        // so the caller adds the quotes.
        assertEquals("javascript:onShared('wx')", shadowOf(webView).getLastEvaluatedJavascript());
        WebViewUtils.callReload(webView);
        ShadowLooper.idleMainLooper();
        // callReload calls JD_Reload on the page's JDApp object.
        assertEquals("javascript:JDApp.JD_Reload()", shadowOf(webView).getLastEvaluatedJavascript());
        WebViewUtils.sendCommonJS(webView, "JD_Share", "{\"ok\":1}");
        ShadowLooper.idleMainLooper();
        // sendCommonJS calls the named function on JDApp with the JSON text as its argument.
        assertEquals("javascript:JDApp.JD_Share({\"ok\":1})", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void titleHiddenAndFileUrlAndNoUrl() {
        // isShowTitle=false hides the action bar.
        WebViewActivity noTitle = openRoute(backend.getBaseUrl() + "app/page/sweepcode.html?isShowTitle=false");
        assertFalse(noTitle.getSupportActionBar().isShowing());

        // a path without http/file scheme is loaded as a local file
        Intent file = new Intent(Intent.ACTION_VIEW, Uri.parse("jadeking://WebPage?url=" + Uri.encode("/sdcard/h5/index.html?a=1")));
        WebViewActivity local = Robolectric.buildActivity(WebViewActivity.class, file).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("file:///sdcard/h5/index.html?a=1", shadowOf(local.getWebView()).getLastLoadedUrl());

        // no url: the screen closes
        Intent empty = new Intent(Intent.ACTION_VIEW, Uri.parse("jadeking://WebPage"));
        // With no url parameter the activity finishes right after setup.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, empty).setup().get().isFinishing());
    }

    /** The JS object a host supplies is added as AndroidNative instead; a page call on it is answered back to the page. */
    @Test
    public void hostsJsObjectReceivesThePagesCall() throws Exception {
        // A host activity for the fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment fragment = WebViewFragment.newInstance(backend.getBaseUrl() + "app/page/sweepcode.html");
        // The supplier is set before commitNow creates the fragment's view, so PageBridge is the
        // object registered.
        fragment.setOnWebViewJavaMethodInterface(() -> new PageBridge(activity));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        Object androidNative = shadowOf(fragment.getWebView()).getJavascriptInterface("AndroidNative");
        assertTrue(androidNative instanceof PageBridge);
        // getJavascriptInterface hands back the same object that was registered.
        assertSame(fragment.getJavascriptInterface(), androidNative);
        // the page runs AndroidNative.getUid('{"block":"onUid"}'); only @JavascriptInterface methods are reachable
        Method call = androidNative.getClass().getMethod("getUid", String.class);
        assertNotNull(call.getAnnotation(JavascriptInterface.class));
        // The block value "onUid" names the page function, so the answer is onUid('42').
        call.invoke(androidNative, "{\"block\":\"onUid\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onUid('42')", shadowOf(fragment.getWebView()).getLastEvaluatedJavascript());
    }

    /** A host's JS object, as LiveListJavascriptInterface is one: answers the page through callbackMethod. */
    public static class PageBridge extends JDJavascriptInterface {
        /**
         * Only passes the context on to JDJavascriptInterface.
         */
        PageBridge(android.content.Context context) {
            super(context);
        }

        @JavascriptInterface
        public void getUid(String json) {
            // getCallBackMethod reads the function name from the JSON's block field; the uid is
            // quoted so the page receives it as a string.
            callbackMethod(WebViewUtils.getCallBackMethod(json), "'42'");
        }
    }
}
