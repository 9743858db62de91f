/*
 * Drives ReportActivity under Robolectric against a local BackendServer whose storage directory is
 * a fresh temporary folder named through a system property. Each test opens the screen by route,
 * acts on its views, and checks the outcome by asking the backend over HTTP for posted reports and
 * by counting files written into that folder. The first test fakes the picker's answer with two
 * JPEGs built on the fly. The second checks that an empty description stops the submit before any
 * request. setUp sets the property before starting the backend, and tearDown stops the backend
 * before clearing it.
 */
package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.settle;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.message.MessageTestSupport;
import com.nortatec.message.R;
import com.nortatec.message.common.MsgRouter;
import com.norteren.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting a comment (/Message/Report): a text and images picked with ImagePickerView, compressed,
 * uploaded to the storage stand-in, then the report is posted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportActivityTest {

    /**
     * Each test gets its own root, holding both the storage folder and the picked photos, and it
     * is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = folder.newFolder("storage");
        // Set before the backend is started on the next line; storedFiles later counts files under
        // this same folder.
        System.setProperty("dadedynasty.backend.storage", storage.getPath());
        backend = startBackend();
        // Granted on the application, so permission checks made by the screen succeed without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("dadedynasty.backend.storage");
    }

    private static ReportActivity openReport() throws Exception {
        // as the comment's report menu opens it for "其他原因"
        return openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_REPORT)
                .withString("reportContent", "其他原因")
                .withInt("reportType", 0)
                .withString("commentParams", "{\"reCommentId\":5001,\"reArticleId\":3001}"), ReportActivity.class);
    }

    /**
     * Writes a solid-colour 640x480 JPEG at quality 90 into the temporary root and returns its
     * path, the form the picker result carries.
     */
    private String photo(String name, int color) throws Exception {
        File file = new File(folder.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * A plain GET on the report endpoint, returning the "data" array of the JSON body; any
     * connection or parse error is thrown, and the waitUntil lambda treats that as not yet.
     */
    private JSONArray reports() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + "message/v1/comment/report").openConnection();
        return JSONObject.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
    }

    /**
     * Counts regular files recursively: a directory adds its own file count, not 1, so
     * storage/a/x.jpg plus storage/y.jpg gives 2; a null listFiles result counts as 0.
     */
    private static int storedFiles(File dir) {
        int count = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            count += files[i].isDirectory() ? storedFiles(files[i]) : 1;
        }
        return count;
    }

    private static void click(View view) {
        // Moves the main looper forward 600 ms before clicking, so main-thread tasks due in that
        // time run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    @Test
    public void aReportWithTwoImagesUploadsBothAndPostsTheReport() throws Exception {
        ReportActivity activity = openReport();
        RecyclerView pictures = activity.findViewById(R.id.pic_recycler_view);
        // A fresh screen shows only the add tile.
        assertEquals(1, pictures.getAdapter().getItemCount());

        // the add tile opens the image picker; two photos come back
        View addTile = MessageTestSupport.row(pictures, 0).findViewById(R.id.selector_layout);
        addTile.performClick();
        Intent picker = MessageTestSupport.nextStartedActivity();
        assertNotNull("image picker not opened", picker);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("a.jpg", Color.RED));
        picked.add(photo("b.jpg", Color.BLUE));
        // Delivers the picker's result straight to the activity, with the photo paths under the
        // "data" extra.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
        // two images and the add tile
        assertEquals(3, pictures.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.report_detail_et)).setText("评论里有人身攻击");
        click(activity.findViewById(R.id.report_commit_btn));
        // The upload and post are not done by the time the click returns, so the test polls until
        // exactly one report exists.
        waitUntil("report posted", () -> {
            try {
                return reports().size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject report = reports().getJSONObject(0);
        // 5001 is the reCommentId in openReport's commentParams, and type 0 is its reportType.
        assertEquals(5001, report.getIntValue("sourceId"));
        assertEquals(0, report.getIntValue("type"));
        assertEquals("评论里有人身攻击", report.getString("content"));
        assertEquals(2, report.getJSONArray("imgUrls").size());
        // One stored file and one URL per picked photo.
        assertEquals(2, storedFiles(storage));
        // The toast is checked only once the screen has finished, after the post succeeded.
        waitUntil("closed", activity::isFinishing);
        assertEquals(activity.getString(R.string.message_report_commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportWithoutTextIsNotSent() throws Exception {
        ReportActivity activity = openReport();
        // Cleared after opening, so only requests made from the commit click would appear in the
        // log.
        backend.clearRequestLog();
        click(activity.findViewById(R.id.report_commit_btn));
        settle();
        assertEquals(activity.getString(R.string.message_report_des_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getRequestLog().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
