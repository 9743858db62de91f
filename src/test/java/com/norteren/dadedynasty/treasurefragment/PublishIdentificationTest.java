/*
 * Publishes a question with photos from PublishIdentificationActivity as an ordinary user, against
 * one BackendServer shared by the class. pictures writes real PNG files the way the picker would
 * hand them over. pick taps the last grid tile (the add tile), answers the
 * MultiImageSelectorActivity request with those paths, and waits for the grid to grow. The tests
 * cover publishing, then finding and deleting the question among the user's questions; keeping
 * photos when the picker is cancelled and removing one by long press; and refusing to publish with
 * fewer than three photos.
 */
package com.norteren.dadedynasty.treasurefragment;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.OldAccounts;
import com.norteren.dadedynasty.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a question with photos (PublishIdentificationActivity) and finding it among the user's questions. */
@RunWith(RobolectricTestRunner.class)
public class PublishIdentificationTest {

    /**
     * Started once for the class in startBackend and stopped in stopBackend.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        // The app is pointed at the server before the user signs in with it.
        backend.useForApp();
        OldAccounts.signIn(backend, OldAccounts.USER_PHONE);
    }

    @After
    public void signOut() {
        OldAccounts.signOut();
    }

    /** Pictures as the picker would hand them over: files on the device. */
    private static ArrayList<String> pictures(int count) throws Exception {
        // Each picture is a 60x40 bitmap whose red channel is 40*i, so the files differ: i=0 gives
        // rgb(0,120,80) and i=2 gives rgb(80,120,80). Each is written to the cache dir as
        // picked_i.png.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked_" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 120, 80));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Taps the add tile and answers the picker with the pictures. */
    private static void pick(PublishIdentificationActivity activity, ArrayList<String> paths) throws Exception {
        GridView grid = activity.findViewById(R.id.gv_publish_identification);
        // The add tile is always the adapter's last position.
        View addTile = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        addTile.findViewById(R.id.iv_item_publish_identification).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is asked for up to 9 images.
        assertEquals(9, picker.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        // The grid shows the photos plus the add tile, capped at 9: 3 photos give 4 tiles, and 9
        // photos give min(9, 10) = 9, which leaves no add tile.
        waitUntil(() -> grid.getAdapter().getCount() == Math.min(9, paths.size() + 1));
    }

    @Test
    public void publishedQuestionShowsAmongMyQuestions() throws Exception {
        PublishIdentificationActivity activity = Robolectric.buildActivity(PublishIdentificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_publish_identification_title)).setText("祖传玉佩，请帮忙看看");
        pick(activity, pictures(3));
        // The log is cleared after picking, so only requests caused by publishing are counted.
        backend.clearRequestLog();
        activity.submitIdentificationClick(activity.findViewById(R.id.tv_publish_identification_publish));
        // The activity finishing marks the publish as done.
        waitUntil(activity::isFinishing);

        Intent success = nextStarted();
        // Skips any other started intents until the success screen's. If the queue runs out,
        // success becomes null and the next assert fails.
        while (success != null && !SubmitSuccessfullyActivity.class.getName().equals(success.getComponent().getClassName())) {
            success = nextStarted();
        }
        // A published question arrives with TYPE 0, share "friend" and an image URL on the
        // backend. Its id is kept to compare with the detail screen below.
        assertEquals(0, success.getIntExtra("TYPE", -1));
        assertEquals("friend", success.getStringExtra("share"));
        assertTrue(success.getStringExtra("imageUrl").startsWith(backend.getBaseUrl()));
        int questionId = success.getIntExtra("id", 0);

        // "我的鉴宝" (the second tab of the appraisal news) lists it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreasureTheDynamicActivity.class).putExtra("filter_key", 1);
        TreasureTheDynamicActivity dynamic = Robolectric.buildActivity(TreasureTheDynamicActivity.class, intent).setup().get();
        ListView mine = null;
        for (Fragment fragment : dynamic.getSupportFragmentManager().getFragments()) {
            // The fragment whose INDEX is 1 is the user's own questions; the list then waits for
            // more than one row.
            if (fragment.getArguments().getInt("INDEX") == 1) {
                mine = fragment.getView().findViewById(R.id.lv_treasure_the_dynamic_listview);
            }
        }
        ListView list = mine;
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("祖传玉佩，请帮忙看看", ((TextView) first.findViewById(R.id.tv_item_treasure_the_dynamic_title)).getText().toString());

        // its detail opens on it
        first.performClick();
        Intent detail = nextStarted();
        assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(questionId, detail.getIntExtra("QUESTION_ID", 0));

        // a long press offers to delete it; confirmed, the list is reloaded without it
        new android.widget.FrameLayout(dynamic).addView(first);
        first.performLongClick();
        // Clicks the confirm button of the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for the reload: the list has more than one row again and its first title is no
        // longer the deleted question.
        waitUntil(() -> list.getAdapter().getCount() > 1 && !"祖传玉佩，请帮忙看看".equals(((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.tv_item_treasure_the_dynamic_title)).getText().toString()));
    }

    @Test
    public void aCancelledPickerKeepsThePhotosAndALongPressOnlyRemovesOne() throws Exception {
        PublishIdentificationActivity activity = Robolectric.buildActivity(PublishIdentificationActivity.class).setup().get();
        ArrayList<String> large = pictures(3);
        for (String path : large) {
            // Appending 600 KB of zero bytes makes each PNG large. The path the grid then shows
            // lies under "/jadeImage/", so the grid holds a copy made by the activity rather than
            // the picked file.
            try (FileOutputStream out = new FileOutputStream(path, true)) {
                out.write(new byte[600 * 1024]);
            }
        }
        pick(activity, large);
        GridView grid = activity.findViewById(R.id.gv_publish_identification);
        String shown = (String) grid.getAdapter().getItem(0);
        assertTrue(shown, shown.contains("/jadeImage/"));

        // the add tile again, and the picker cancelled: the photos shown are still there
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.iv_item_publish_identification).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancelling the picker leaves the shown copy on disk.
        assertTrue(new File(shown).isFile());

        // a long press takes a photo away and opens no preview
        shadowOf(activity).clearNextStartedActivities();
        // Measuring at 1080 wide and up to 1920 tall and then laying out makes the grid create
        // child views, so a touch at (10, 10) lands on the first photo.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        View photo = grid.getChildAt(0).findViewById(R.id.iv_item_publish_identification);
        // A press at time 0, a one-second idle so the long-press timeout runs on the main looper,
        // then the release at 1000 ms.
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Four tiles (three photos and the add tile) become three after one photo is removed.
        assertEquals(3, grid.getAdapter().getCount());
        // No activity was started, so the long press opened no preview.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fewerThanThreePhotosAreRefused() throws Exception {
        PublishIdentificationActivity activity = Robolectric.buildActivity(PublishIdentificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_publish_identification_title)).setText("只有两张图");
        // Only two pictures, one short of the three that publishing needs.
        pick(activity, pictures(2));
        backend.clearRequestLog();
        activity.submitIdentificationClick(activity.findViewById(R.id.tv_publish_identification_publish));
        // Refused with a toast: the screen stays open, and after 100 ms no publish POST appears in
        // the log.
        assertEquals("至少添加3张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(100);
        assertFalse(backend.getRequestLog().contains("POST index.php/v2/Question/publish"));
    }
}
