/*
 * Starts a local backend once for the class, then opens the player before each test by navigating
 * the player route with the backend's room page URL. Tests play the page's side by calling methods
 * of the JS interface registered as "AndroidNative" directly, feeding values read out of the room
 * page. Answers back to the page are checked as the last JavaScript the WebView evaluated.
 * `joinLink` chains sync, permission request and host agreement into the linked state that several
 * tests start from. The main looper is advanced with `idle` for fixed spans or `waitFor` until a
 * condition holds.
 */
package com.nortatec.app.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.livechat.activity.LiveChatPlayerActivity;
import com.nortatec.app.livechat.webview.FileChoiceWebChromeClient;
import com.nortatec.app.livechat.webview.LiveChatPlayerJavascriptInterface;
import com.nortatec.app.livechat.widget.MoveCusAVChatTextureViewRenderer;
import com.nortatec.lib.share.fragment.ShareDialogFragment;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.norteren.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The live player (/LiveChat/Player) with the backend's room page: the stream, and each call the
 * page makes on its JS object "AndroidNative".
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatPlayerActivityTest {

    /**
     * The room id shows up as the channel name, as the host renderer's source and at the end of
     * the stream URL.
     */
    private static final String ROOM = "20190601";
    /**
     * The permissions a mic link needs: `joinLink` grants them all, and the refusal test forces a
     * rationale for each one.
     */
    private static final String[] LINK_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    /**
     * Shared by every test in the class and stopped once after them.
     */
    private static BackendServer backend;

    private ActivityController<LiveChatPlayerActivity> controller;
    private LiveChatPlayerActivity activity;
    private WebView webView;
    private LiveChatPlayerJavascriptInterface page;
    private String roomPage;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start().useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void openPlayer() throws Exception {
        String url = backend.absoluteUrl("livechat/room.html?roomid=" + ROOM);
        Intent intent = LiveListActivityTest.navigate("/LiveChat/Player", url);
        assertEquals(LiveChatPlayerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LiveChatPlayerActivity.class, intent).setup();
        activity = controller.get();
        webView = LiveListActivityTest.webViewOf(activity, LiveChatPlayerActivity.class);
        // The activity loads the room URL with a statusBarH parameter appended.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(url + "&statusBarH="));
        page = (LiveChatPlayerJavascriptInterface) shadowOf(webView).getJavascriptInterface("AndroidNative");
        // The page text, from which `scriptValue` reads the room and share values passed to the
        // interface.
        roomPage = LiveListActivityTest.read(url);
    }

    @After
    public void closePlayer() {
        // Tears the activity down fully and flushes the looper, so release work runs before the
        // next test opens a new player.
        controller.pause().stop().destroy();
        idle(0);
    }

    @Test
    public void syncedRoomPlaysItsStream() {
        // The 600 ms of looper time lets the player start the stream.
        page.JD_SyncChatRoomInfo(LiveListActivityTest.scriptValue(roomPage, "room"));
        idle(600);

        VideoView player = activity.findViewById(R.id.player);
        assertEquals("ijklivehook:rtmp://pull.livechat.example/live/" + ROOM, player.getUrl());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.player_remind_tv).getVisibility());
    }

    @Test
    public void agreedMicLinkJoinsTheRoomsChannelAndShowsBothRenderers() throws Exception {
        joinLink();

        assertEquals(ROOM, AVChatManager.getInstance().getCurrentChannel());
        assertEquals(View.GONE, activity.findViewById(R.id.player).getVisibility());
        AVChatTextureViewRenderer own = activity.findViewById(R.id.myself_local_video_render);
        assertEquals(View.VISIBLE, own.getVisibility());
        // A new link starts on the front camera.
        assertEquals("Camera (front)", own.getSource());
        MoveCusAVChatTextureViewRenderer host = activity.findViewById(R.id.by_pass_video_render);
        assertEquals(View.VISIBLE, host.getVisibility());
        assertEquals(ROOM, host.getAVChatTextureViewRenderer().getSource());
        assertEquals(View.GONE, host.findViewById(R.id.renderer_reming_tv).getVisibility());
    }

    @Test
    public void lampNeedsTheBackCameraAndAnswersThePage() throws Exception {
        joinLink();
        AVChatTextureViewRenderer own = activity.findViewById(R.id.myself_local_video_render);

        // With the front camera, the lamp request fails: a toast is shown and the page is answered
        // with status 0.
        page.JD_SwitchLamp("{\"block\":\"onLampStatus\",\"status\":1}");
        idle(0);
        assertEquals("闪光灯操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:onLampStatus(0)", shadowOf(webView).getLastEvaluatedJavascript());

        // After switching to the back camera, the same request succeeds with status 1, and the
        // source reports the flash.
        page.JD_SwitchCamera();
        page.JD_SwitchLamp("{\"block\":\"onLampStatus\",\"status\":1}");
        idle(0);
        assertEquals("javascript:onLampStatus(1)", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("Camera (back, flash on)", own.getSource());
    }

    @Test
    public void endingTheLinkLeavesTheChannelAndPlaysTheStreamAgain() throws Exception {
        joinLink();

        // Ending the link leaves the channel, hides and clears the own renderer, hides the host's
        // renderer, and resumes the stream.
        page.JD_MasterEndLinkMic("{}");
        idle(600);

        assertNull(AVChatManager.getInstance().getCurrentChannel());
        AVChatTextureViewRenderer own = activity.findViewById(R.id.myself_local_video_render);
        assertEquals(View.GONE, own.getVisibility());
        assertNull(own.getSource());
        assertEquals(View.GONE, activity.findViewById(R.id.by_pass_video_render).getVisibility());
        VideoView player = activity.findViewById(R.id.player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.isPlaying());
    }

    @Test
    public void endingWhenNotLinkedKeepsThePlayerAndLeavingTheRoomShowsTheEnd() {
        page.JD_SyncChatRoomInfo(LiveListActivityTest.scriptValue(roomPage, "room"));
        idle(600);
        VideoView player = activity.findViewById(R.id.player);

        // Ending a link that never started leaves the stream playing.
        page.JD_MasterEndLinkMic("{}");
        idle(600);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.myself_local_video_render).getVisibility());

        // When the host leaves, the reminder text is shown over the player.
        page.JD_MasterLeaveChatRoom();
        idle(0);
        TextView remind = activity.findViewById(R.id.player_remind_tv);
        assertEquals(View.VISIBLE, remind.getVisibility());
        assertEquals("直播已结束", remind.getText().toString());
    }

    @Test
    public void shareOpensTheShareDialogWithThePagesContent() throws Exception {
        // The share value is parsed and passed back as a string. The dialog is found by the tag
        // "LiveChat", and each share field maps to one argument: shareTitle to title, shareDes to
        // description, shareUrl to url and shareGoodsLogo to logo.
        JSONObject share = new JSONObject(LiveListActivityTest.scriptValue(roomPage, "share"));
        page.JD_LiveChatShare(share.toString());
        idle(0);

        ShareDialogFragment dialog = (ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveChat");
        assertNotNull(dialog);
        assertEquals(share.getString("shareTitle"), dialog.getArguments().getString("title"));
        assertEquals(share.getString("shareDes"), dialog.getArguments().getString("description"));
        assertEquals(share.getString("shareUrl"), dialog.getArguments().getString("url"));
        assertEquals(share.getString("shareGoodsLogo"), dialog.getArguments().getString("logo"));
    }

    @Test
    public void pagesFileChooserGetsThePhotoTakenThroughTheFileProvider() throws Exception {
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        FileChoiceWebChromeClient chrome = (FileChoiceWebChromeClient) shadowOf(webView).getWebChromeClient();
        // The chooser is called with a callback that stores the Uri array and null parameters, and
        // it should start the camera.
        chrome.onShowFileChooser(webView, chosen::set, null);

        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // The photo file is placed under external storage by the URI's last segment and written,
        // so it exists when the camera result arrives.
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), output.getLastPathSegment());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        // The result carries no data, because the photo comes from EXTRA_OUTPUT; the page then
        // receives that file's URI.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), chosen.get()[0]);
    }

    @Test
    public void micLinkRequestWithoutThePermissionsIsRefused() {
        page.JD_SyncChatRoomInfo(LiveListActivityTest.scriptValue(roomPage, "room"));
        idle(600);
        // The permissions stay ungranted and each one is set to show a rationale, so the request
        // goes through the rationale dialog.
        for (String permission : LINK_PERMISSIONS) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        page.JD_RequestLinkMicPermission("{\"block\":\"onLinkMicPermission\"}");
        idle(0);

        // the rationale names the permissions; the viewer declines
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        // Only the presence of a double quote in the message is checked, not its wording.
        assertTrue(shadowOf(rationale).getMessage().toString().contains("\""));
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "缺少使用该功能所需的权限".equals(ShadowToast.getTextOfLatestToast()));
        // Declining shows a toast and sends nothing back to the page.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void callsWithoutUsableInputDoNothing() {
        // Each call gets unusable input (non-JSON text, an empty object or an empty string). None
        // of them should start playback, join a channel, show a dialog or fragment, or answer the
        // page.
        page.JD_SyncChatRoomInfo("not json");
        page.JD_AgreeLinkMicRequest("{}");
        page.JD_RequestLinkMicPermission("{}");
        page.JD_SwitchLamp("not json");
        page.JD_LiveChatShare("");
        idle(600);

        VideoView player = activity.findViewById(R.id.player);
        assertNull(player.getUrl());
        assertNull(AVChatManager.getInstance().getCurrentChannel());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LiveChat"));
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** The page syncs the room, the viewer asks to link (permissions granted), the host agrees. */
    private void joinLink() {
        page.JD_SyncChatRoomInfo(LiveListActivityTest.scriptValue(roomPage, "room"));
        idle(600);
        // Granting before the request means no rationale dialog appears, and the page is answered
        // directly with empty arguments.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LINK_PERMISSIONS);
        page.JD_RequestLinkMicPermission("{\"block\":\"onLinkMicPermission\"}");
        waitFor(() -> "javascript:onLinkMicPermission()".equals(shadowOf(webView).getLastEvaluatedJavascript()));
        page.JD_AgreeLinkMicRequest("{}");
        idle(0);
    }

    /**
     * An idle of 0 runs only the tasks that are already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work done off the main thread posts back to it). */
    private static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms looper time plus 10 ms real sleep. The final assertion
        // checks the condition once more after the loop.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
