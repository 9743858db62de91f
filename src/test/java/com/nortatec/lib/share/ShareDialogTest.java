/*
 * Robolectric tests that open the share dialog through the builder's share(fm, tag) on a fresh
 * FragmentActivity and drive it by tapping cells of its channel grid. Results are read from the
 * share API's recorded shares, the ShareCallBack and ShareListener lists, started intents, toasts,
 * the clipboard and a local BackendServer. The server is started once for the class and answers
 * the promo ad, short link, poster and tracker requests. setUp clears the click debounce times and
 * the share API's recorded state, marks three clients installed and sets the user id before each
 * test. waitFor pumps the main looper while it polls for results that arrive off the main thread.
 */
package com.nortatec.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.databus.DataBusManager;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.share.fragment.PosterDialogFragment;
import com.nortatec.lib.share.fragment.ShareDialogFragment;
import com.nortatec.lib.share.http.model.response.ShareAdResponseModel;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.manager.Share;
import com.norteren.backend.BackendServer;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareRecord;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The share dialog of Share.with()...build().share(fm, tag): channel grid, promo ad, the share
 * stand-in as the share target, the backend stand-in for ad, short link and poster.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Static and started once in startBackend, so its request log and tracker events hold what
     * earlier tests in the class sent as well.
     */
    private static BackendServer backend;

    /**
     * Callback outcomes in arrival order as "kind:channel label"; tests compare the whole list, so
     * both order and count matter.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * ShareListener events in arrival order: "dismiss:<isSuccess>" strings and the
     * ShareAdResponseModel handed to clickShareAd.
     */
    private final List<Object> listened = new ArrayList<>();
    /**
     * Built again in every setUp, so dialogs and started intents never carry over between tests.
     */
    private FragmentActivity activity;

    /**
     * Gives posterDialogSharesAndSavesThePoster a fresh empty folder to use as the save path, so
     * counting its files sees only the saved poster.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        // getBaseUrl and getRequestLog are read from this instance in the tests.
        backend = BackendServer.start().useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        // the clock starts again with each test, the app's click debounce times do not
        Arrays.fill(DebounceOnClickListener.HINTS, 0);
        // Reset comes first so the three setInstalled calls below are not cleared; every other
        // client starts uninstalled, and one test turns Moments off afterwards.
        UMShareAPI.resetStandIn();
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN_CIRCLE, true);
        UMShareAPI.setInstalled(SHARE_MEDIA.QQ, true);
        // The "42" is the uid the tests expect in shared URLs, the face page URL and short-link
        // targets; smsWithoutUserFallsBackToTheDefaultLink overwrites it with "".
        DataBusManager.getInstance().setData("key_user_id", "42", false);
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the dialog.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * A live-room share with fixed title, description, URL, logo and object id 3001; the tests
     * assert against these values, and the two anonymous listeners record into results and
     * listened.
     */
    private Share.Builder liveShare() {
        return Share.with().setTitle("和田玉手镯").setDescription("直播间好物推荐：")
                .setUrl("https://app.vendor.example/live?id=3001").setLogo("https://img.example/logo.png")
                .setObjectId("3001").setScene(Share.Builder.SCENE_LIVE)
                .onShareCallBack(new ShareCallBack() {
                    public void onSuccess(String where) { results.add("success:" + where); }
                    public void onError(String where) { results.add("error:" + where); }
                    public void onCancel(String where) { results.add("cancel:" + where); }
                })
                .onShareListener(new ShareListener() {
                    public void onDismiss(boolean isSuccess) { listened.add("dismiss:" + isSuccess); }
                    public void clickShareAd(ShareAdResponseModel model) { listened.add(model); }
                });
    }

    /**
     * Polls at most 200 times with 25 ms sleeps, about 5 s in all, and runs posted main-looper
     * tasks between checks so background replies can post back. The condition is checked first, so
     * one that already holds returns without idling, and a timeout fails with an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /**
     * share only commits the transaction; idling runs it, so findFragmentByTag finds the dialog.
     * The result is null if nothing was added.
     */
    private ShareDialogFragment open(Share.Builder builder) {
        builder.build().share(activity.getSupportFragmentManager(), "share");
        ShadowLooper.idleMainLooper();
        return (ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
    }

    /**
     * Reads each laid-out child's tv_name in child order; that order is the index tap uses to pick
     * a child.
     */
    private static List<String> labels(ShareDialogFragment dialog) {
        RecyclerView grid = grid(dialog);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(String.valueOf(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText()));
        }
        return labels;
    }

    /**
     * A RecyclerView creates its child views only during a layout pass, so it is measured exactly
     * at 1080 x 1600 and laid out before its children are read.
     */
    private static RecyclerView grid(ShareDialogFragment dialog) {
        RecyclerView grid = dialog.getView().findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        return grid;
    }

    /** Taps a channel (after the 500 ms debounce of the app's click listener). */
    private static void tap(ShareDialogFragment dialog, String label) {
        // The index into labels is also the child index, because both come from the same grid's
        // child order.
        int index = labels(dialog).indexOf(label);
        assertTrue(label, index >= 0);
        // The click goes to the cell's icon, not the cell itself.
        click(grid(dialog).getChildAt(index).findViewById(R.id.iv_icon));
    }

    private static void click(View view) {
        // Moving the clock 600 ms, past the 500 ms window, before every click lets two clicks in
        // one test both pass the debounce; idling afterwards runs what the click posted.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the whole response body from the backend as UTF-8 text.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Checks the activity first and then the application, since a start can go through either
     * context.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void dialogListsChannelsAndSharesToWeChat() throws Exception {
        // The platform config is already set before any dialog opens.
        assertEquals("YOUR_WX_APP_ID", PlatformConfig.getAppId(SHARE_MEDIA.WEIXIN)); // ShareManager init at start
        ShareDialogFragment dialog = open(liveShare());
        View ad = dialog.getView().findViewById(R.id.iv_share_ad);
        // The ad view becomes visible only once the ad reply has arrived, so the test waits for it
        // before reading labels.
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        // Without a mini-program path there are six channels: WeChat, Moments, SMS, face to face,
        // QQ and copy link; the mini-program test expects a poster cell as well.
        assertEquals(Arrays.asList("微信", "朋友圈", "短信", "面对面", "QQ", "复制链接"), labels(dialog));

        // Clicking the ad gives its model to clickShareAd, so it is the first entry of listened.
        click(ad);
        assertEquals("https://app.vendor.example/app/page/invite.html?from=share", ((ShareAdResponseModel) listened.get(0)).getUrl());

        tap(dialog, "微信");
        ShareRecord shared = UMShareAPI.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        // The builder's URL with the uid of the current user, 42, added as a query parameter.
        assertEquals("https://app.vendor.example/live?id=3001&uid=42", shared.getUrl());
        assertEquals("和田玉手镯", shared.getTitle());
        assertEquals("直播间好物推荐：", shared.getDescription());
        assertEquals("https://img.example/logo.png", shared.getThumb());
        // The success callback arrives asynchronously, so the test waits for the first result.
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList("success:微信"), results);
        // A successful share dismisses the dialog, and the listener is told with isSuccess true.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share"));
        assertTrue(listened.contains("dismiss:true"));
        // the share is counted on the statistics domain
        waitFor(() -> {
            try {
                JSONArray events = JSON.parseObject(get(backend.getBaseUrl() + "tracker/v2?pn=shareDialog")).getJSONArray("data");
                JSONObject last = events.getJSONObject(events.size() - 1).getJSONObject("ep");
                return "微信".equals(last.getString("type")) && shared.getUrl().equals(last.getString("content"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * SMS goes through the backend's short link service, so the message is sent only after that
     * reply.
     */
    @Test
    public void smsShareSendsTheShortLinkOfTheBackend() throws Exception {
        ShareDialogFragment dialog = open(liveShare());
        tap(dialog, "短信");
        Intent[] sms = new Intent[1];
        // A one-element array lets the lambda hand back the intent it found.
        waitFor(() -> (sms[0] = nextStarted()) != null);
        assertEquals("vnd.android-dir/mms-sms", sms[0].getType());
        String body = sms[0].getStringExtra("sms_body");
        // The body is the description followed directly by a short link under the backend's base
        // URL at path s?c=.
        assertTrue(body, body.startsWith("直播间好物推荐：" + backend.getBaseUrl() + "s?c="));
        // Dropping the description prefix leaves only the short link.
        String link = body.substring("直播间好物推荐：".length());
        // Following the short link returns a page naming the download URL with uid 42 and channel
        // sms; the & appears HTML-escaped in that page.
        assertTrue(get(link).contains("https://app.vendor.example/app/page/download.html?uid=42&amp;channel=sms"));
        // The request log shows the short link was made by a POST to the short-chain endpoint.
        assertTrue(backend.getRequestLog().contains("POST app/Qrcode/getShortChain.html"));
    }

    /**
     * With an empty user id, the body carries a fixed default short link instead of one from the
     * backend.
     */
    @Test
    public void smsWithoutUserFallsBackToTheDefaultLink() throws Exception {
        DataBusManager.getInstance().setData("key_user_id", "", false);
        tap(open(liveShare()), "短信");
        Intent[] sms = new Intent[1];
        waitFor(() -> (sms[0] = nextStarted()) != null);
        assertEquals("直播间好物推荐：http://short.example/46bb", sms[0].getStringExtra("sms_body"));
    }

    @Test
    public void cancelledFailedAndMissingClientsReachTheCallback() throws Exception {
        // The next share replies with a cancel, reported with the channel label as where.
        UMShareAPI.setReply(UMShareAPI.Reply.CANCEL);
        tap(open(liveShare()), "QQ");
        // Each share opens a fresh dialog, and the waits keep the two callbacks in order.
        waitFor(() -> results.size() == 1);
        UMShareAPI.setReply(UMShareAPI.Reply.ERROR);
        tap(open(liveShare()), "微信");
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList("cancel:QQ", "error:微信"), results);

        // With the Moments client marked missing, tapping it must show the install toast and
        // record no share.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN_CIRCLE, false);
        // The count taken before the tap proves the tap added no share.
        int before = UMShareAPI.getShares().size();
        ShareDialogFragment dialog = open(liveShare());
        tap(dialog, "朋友圈");
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(before, UMShareAPI.getShares().size());
        // A missing client leaves the dialog open.
        assertTrue(dialog.isAdded());
    }

    @Test
    public void faceToFacePageAndCopyLink() throws Exception {
        ShareDialogFragment dialog = open(liveShare());
        // Page 0 of the pager holds the channel grid and page 1 the face-to-face page.
        ViewPager pager = dialog.getView().findViewById(R.id.svp_share);
        tap(dialog, "面对面");
        assertEquals(1, pager.getCurrentItem());
        // The face-to-face page is the second child fragment, matching pager item 1.
        Fragment face = dialog.getChildFragmentManager().getFragments().get(1);
        WebView page = face.getView().findViewById(R.id.wb_share_face);
        // The face page loads the sweepcode page with the current uid 42.
        assertEquals("https://share.example/app/page/sweepcode.html?uid=42", shadowOf(page).getLastLoadedUrl());
        // the page's "back" button logs {"scene":"backToShare"}
        shadowOf(page).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("{\"scene\":\"backToShare\"}", "sweepcode.html", 1, ConsoleMessage.MessageLevel.LOG));
        // Handling that console message switches the pager back to the grid page.
        assertEquals(0, pager.getCurrentItem());

        // Copy link places the share URL with uid in the clipboard, shows a toast and closes the
        // dialog.
        tap(dialog, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://app.vendor.example/live?id=3001&uid=42", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void miniProgramShareAndMomentsPoster() throws Exception {
        // A mini-program path and username make WeChat shares mini programs and add the poster
        // cell before copy link.
        Share.Builder mini = liveShare().setSmallRoutinePath("pages/live/index?id=3001").setSmallRoutineUsername("gh_live");
        ShareDialogFragment dialog = open(mini);
        assertEquals(Arrays.asList("微信", "朋友圈", "短信", "面对面", "QQ", "分享海报", "复制链接"), labels(dialog));
        tap(dialog, "微信");
        // The WeChat share carries a UMMin built from the path and username set on the builder.
        UMMin min = (UMMin) UMShareAPI.getLastShare().getMedia();
        assertEquals("pages/live/index?id=3001", min.getPath());
        assertEquals("gh_live", min.getUserName());

        // Moments gets the poster of the live room (type 1, source 3001) from the backend
        tap(open(mini), "朋友圈");
        // The Moments share is made only after the poster arrives, so the test waits for the
        // platform to change.
        waitFor(() -> UMShareAPI.getLastShare().getPlatform() == SHARE_MEDIA.WEIXIN_CIRCLE);
        assertTrue(UMShareAPI.getLastShare().getMedia() instanceof UMImage);
        // The shared image is the backend's poster file for the live room with id 3001.
        assertEquals(backend.getBaseUrl() + "files/share/poster_live_3001.png", UMShareAPI.getLastShare().getUrl());
    }

    @Test
    public void posterDialogSharesAndSavesThePoster() throws Exception {
        // The folder given as save path, so the saved poster can be found there.
        File album = temp.newFolder("album");
        // Both storage permissions are granted so saving the poster is allowed to write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Share.Builder mini = liveShare().setSmallRoutinePath("pages/live/index?id=3001").setSmallRoutineUsername("gh_live")
                .setSavePath(album.getAbsolutePath());
        // Tapping the poster cell closes the share dialog with isSuccess false and opens a
        // PosterDialogFragment under the tag "ShareFragment" once the poster is loaded.
        tap(open(mini), "分享海报");
        PosterDialogFragment[] poster = new PosterDialogFragment[1];
        waitFor(() -> (poster[0] = (PosterDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareFragment")) != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share"));
        assertTrue(listened.contains("dismiss:false"));
        String posterUrl = backend.getBaseUrl() + "files/share/poster_live_3001.png";

        // The poster's WeChat button shares the poster URL; the Moments button then shares to
        // Moments.
        click(poster[0].getView().findViewById(R.id.ll_poster_wx));
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.getLastShare().getPlatform());
        assertEquals(posterUrl, UMShareAPI.getLastShare().getUrl());
        click(poster[0].getView().findViewById(R.id.ll_poster_wx_moments));
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMShareAPI.getLastShare().getPlatform());

        // Saving writes one .jpeg file with content into the save path asynchronously, and the
        // saved toast follows.
        click(poster[0].getView().findViewById(R.id.ll_poster_save));
        waitFor(() -> album.list().length == 1);
        waitFor(() -> "图片已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(album.listFiles()[0].getName().endsWith(".jpeg"));
        assertTrue(album.listFiles()[0].length() > 0);
    }

    @Test
    public void posterMissingClosesTheDialog() throws Exception {
        // Object id 9999 has no poster on the backend.
        Share.Builder mini = liveShare().setObjectId("9999").setSmallRoutinePath("pages/live/index").setSmallRoutineUsername("gh_live");
        ShareDialogFragment dialog = open(mini);
        tap(dialog, "分享海报");
        // A failed poster fetch closes the share dialog, shows the failure toast and opens no
        // poster dialog.
        waitFor(() -> !dialog.isAdded());
        assertEquals("海报获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ShareFragment"));
    }

    @Test
    public void imageSharesAndSmsWithoutDialog() throws Exception {
        Share share = liveShare().build();
        // The direct image shares need no dialog and use the logo as the image.
        share.shareWXAsImage(activity);
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.getLastShare().getPlatform());
        assertEquals("https://img.example/logo.png", UMShareAPI.getLastShare().getUrl());
        share.shareWXMomentsAsImage(activity);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMShareAPI.getLastShare().getPlatform());
        // Both report success; outside the dialog the Moments label is "微信朋友圈", not the grid's
        // "朋友圈".
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList("success:微信", "success:微信朋友圈"), results);

        share.shareToSMS(activity);
        // The direct SMS body is the description alone, with no link appended.
        assertEquals("直播间好物推荐：", nextStarted().getStringExtra("sms_body"));
        // no image: nothing is shared
        Share.with().build().shareWXAsImage(activity);
        // A builder with no logo records no share, so the count stays at the two made above.
        assertEquals(2, UMShareAPI.getShares().size());
    }
}
