/*
 * Calls IntentModule through the test host and answers the screens it starts for a result by
 * feeding activity results back through the host's context. Each test reads the intent that the
 * page started, checks its target and extras, then delivers a result and checks how the promise or
 * callback settled. This follows the same order as on a device: the call first, then the result
 * for the request code the module chose.
 */
package com.norteren.dadedynasty.sendMessageToJs.IntentManager;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.app.imagepicker.activity.VideoEditorActivity;
import com.norteren.dadedynasty.mvvm.FileConst;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.ui.activity.ShareActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** "IntentModule" as JS calls it: screens started for a result, answered through the activity result. */
@RunWith(RobolectricTestRunner.class)
public class IntentModuleTest {

    private Activity page;
    private RnTestHost host;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The host is bound to this page, so screens the module starts show up in this page's
        // shadow.
        host = RnTestHost.start(page);
    }

    /**
     * Takes the next intent this page started for a result off the queue, so each call reads the
     * next one in order.
     */
    private ShadowActivity.IntentForResult startedForResult() {
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /**
     * Builds the result a picker returns: the chosen paths as a string list under "data".
     */
    private static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(paths)));
    }

    @Test
    public void shareOpensTheShareScreenAndReportsItsOutcome() {
        RnTestHost.Answer answer = host.call("IntentModule", "share", "和田玉籽料", "新品上架", "https://m.example/g/1",
                "https://img.example/g1.png", 2, CALLBACK);
        ShadowActivity.IntentForResult started = startedForResult();
        assertEquals(ShareActivity.class.getName(), started.intent.getComponent().getClassName());
        // The extra key is read as spelled, "platfromId", and carries the platform argument 2.
        assertEquals(2, started.intent.getIntExtra("platfromId", -1));
        assertEquals("https://m.example/g/1", started.intent.getStringExtra("url"));

        // The request code is the one the module used, so the result reaches that pending call;
        // result code and text go back to JS as 200.0 and "分享成功".
        host.context.onActivityResult(page, started.requestCode, 1124, new Intent().putExtra("result", "分享成功"));
        assertEquals(Arrays.asList(200.0, "分享成功"), answer.callback(0));

        // the picture list of a resell share must be a JSON array of local paths
        assertEquals("Exception", host.call("IntentModule", "resellShare", "好货", "not json", CALLBACK).callback(0).get(0));
    }

    @Test
    public void pickCoverForVideoAnswersThePickedPicture() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        File cover = File.createTempFile("cover", ".jpg");
        RnTestHost.Answer answer = host.call("IntentModule", "pickCoverForVideo", video.getAbsolutePath(), "");
        ShadowActivity.IntentForResult started = startedForResult();
        assertEquals(ImagePickerActivity.class.getName(), started.intent.getComponent().getClassName());

        host.context.onActivityResult(page, started.requestCode, Activity.RESULT_OK, picked(cover.getAbsolutePath()));
        // The resolved value wraps its fields in a "results" map; the video path passed in is
        // echoed back as videoUrl.
        Map<?, ?> results = (Map<?, ?>) ((Map<?, ?>) answer.resolved()).get("results");
        assertEquals(cover.getAbsolutePath(), results.get("url"));
        assertEquals(video.getAbsolutePath(), results.get("videoUrl"));
    }

    @Test
    public void pickCoverForVideoRejectsAMissingVideoOrABackOut() throws Exception {
        // A path that does not exist is rejected at once with code "error", before any picker
        // starts.
        assertEquals("error", host.call("IntentModule", "pickCoverForVideo", "/no/such.mp4", "").rejected().get("code"));

        File video = File.createTempFile("clip", ".mp4");
        RnTestHost.Answer answer = host.call("IntentModule", "pickCoverForVideo", video.getAbsolutePath(), "");
        // A cancelled result comes with no data intent, and the promise is rejected instead of
        // resolved.
        host.context.onActivityResult(page, startedForResult().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("cover picker was cancelled", answer.rejected().get("message"));
    }

    @Test
    public void pickCuttedVideoPicksThenCutsWithinTheGivenSeconds() throws Exception {
        File picked = File.createTempFile("picked", ".mp4");
        File cut = File.createTempFile("cut", ".mp4");
        RnTestHost.Answer answer = host.call("IntentModule", "pickCuttedVideo", 3, 15);
        host.context.onActivityResult(page, startedForResult().requestCode, Activity.RESULT_OK, picked(picked.getAbsolutePath()));

        ShadowActivity.IntentForResult editor = startedForResult();
        assertEquals(VideoEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(picked.getAbsolutePath(), editor.intent.getStringExtra("video_path"));
        // The second counts are scaled by 1,000,000: 3 becomes 3_000_000 and 15 becomes
        // 15_000_000, sent as long extras.
        assertEquals(3_000_000L, editor.intent.getLongExtra("min_duration", 0));
        assertEquals(15_000_000L, editor.intent.getLongExtra("max_duration", 0));

        // The editor's "result" extra, the cut file's path, becomes the resolved url.
        host.context.onActivityResult(page, editor.requestCode, Activity.RESULT_OK, new Intent().putExtra("result", cut.getAbsolutePath()));
        assertEquals(cut.getAbsolutePath(), ((Map<?, ?>) ((Map<?, ?>) answer.resolved()).get("results")).get("url"));
    }

    @Test
    public void permissionCheckResolvesOnlyForAGrantedPermission() {
        assertEquals("have no permission",
                host.call("IntentModule", "permissionCheck", Manifest.permission.CAMERA).rejected().get("message"));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Resolves with 0.0, PackageManager.PERMISSION_GRANTED carried as a JS number.
        assertEquals(0.0, host.call("IntentModule", "permissionCheck", Manifest.permission.CAMERA).resolved());
    }

    @Test
    public void permissionGetAsksThePermissionOnTheAppsPages() {
        FragmentActivity rnPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.call("IntentModule", "permissionGet", Manifest.permission.CAMERA);
        // The request is checked on rnPage, a FragmentActivity created after the host started, not
        // on the host's page.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(rnPage).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void aPickedVideoGetsItsCoverPictureInTheImCacheDir() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        // Gives the media retriever a 32×24 frame for this path so that a cover can be drawn from
        // the video.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        RnTestHost.Answer answer = host.call("IntentModule", "getVideoAndImages", 9);
        host.context.onActivityResult(page, startedForResult().requestCode, Activity.RESULT_OK, picked(video.getAbsolutePath()));
        Map<?, ?> result = (Map<?, ?>) ((List<?>) ((Map<?, ?>) answer.resolved()).get("results")).get(0);
        // The cover is named after the video file with ".jpg" added, inside the IM cache
        // directory, and must have been written with content.
        File cover = new File(FileConst.getImCacheDir(), video.getName() + ".jpg");
        assertEquals(cover.getPath(), result.get("cover"));
        assertTrue(cover.length() > 0);
    }

    @Test
    public void systemCallsActOnTheCurrentPage() {
        host.call("IntentModule", "sendSMS", "10086");
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:10086"), sms.getData());

        host.call("IntentModule", "setStatusTextModel", "black");
        // "black" sets the light-status-bar flag, which gives dark status text; "white" clears it
        // again.
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        host.call("IntentModule", "setStatusTextModel", "white");
        assertEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        RnTestHost.Answer shot = host.call("IntentModule", "screenShot");
        ShadowActivity.IntentForResult consent = startedForResult();
        // Turning down the screen-capture consent rejects the screenshot call.
        host.context.onActivityResult(page, consent.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("截图失败", shot.rejected().get("message"));
    }
}
