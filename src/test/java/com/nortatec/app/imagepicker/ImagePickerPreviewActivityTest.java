/*
 * Opens the picker grid, enters its preview screen, and checks that preview toggles land in the
 * shared SelectionManager and that the bottom strip follows them. The preview is built from the
 * intent the grid fired. Its result is handed back to the grid by hand with receiveResult, because
 * each activity is built on its own. `setUp` adds two photos to one folder with different dates,
 * so their grid order is fixed: the newer photo at position 0 and the older at position 1.
 */
package com.nortatec.app.imagepicker;

import static com.nortatec.app.imagepicker.PickerTestSupport.clickCheck;
import static com.nortatec.app.imagepicker.PickerTestSupport.clickConfirm;
import static com.nortatec.app.imagepicker.PickerTestSupport.holder;
import static com.nortatec.app.imagepicker.PickerTestSupport.openPicker;
import static com.nortatec.app.imagepicker.PickerTestSupport.resultOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.app.imagepicker.activity.ImagePickerPreviewActivity;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.app.imagepicker.manager.SelectionManager;
import com.nortatec.app.imagepicker.view.CheckedImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The preview the picker grid opens: paging, select toggles, the bottom strip, and its result back to the grid. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerPreviewActivityTest {

    /**
     * A plain activity that calls ImagePicker.start; `openPicker` reads the picker intent back
     * from its shadow.
     */
    private Activity caller;
    private String older;
    private String newer;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // The older photo gets dateAdded 100 and the newer one 200; this order decides the grid
        // positions the tests click.
        older = FakeMediaStore.addImage("Camera", "older.jpg", 100);
        newer = FakeMediaStore.addImage("Camera", "newer.jpg", 200);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code must match the one each test passes to `openPicker`, and a max count of
        // 9 leaves room for both photos.
        ImagePicker.getInstance().reset().setMaxCount(9).start(caller, 1129);
    }

    /**
     * Asserts that the grid started the preview class. The idle then runs the work posted during
     * setup before the pager and checkbox are read.
     */
    private static ImagePickerPreviewActivity openPreview(ShadowActivity.IntentForResult started) {
        assertEquals(ImagePickerPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        ImagePickerPreviewActivity preview = Robolectric.buildActivity(ImagePickerPreviewActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    @Test
    public void togglesInThePreviewPickAndTheCommitReachesTheCaller() {
        ImagePickerActivity picker = openPicker(caller, 1129);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Clicking the thumbnail rather than its checkbox opens the preview, starting on that
        // row's page, so the pager should be on page 1.
        holder(grid, 1).itemView.findViewById(R.id.iv_item_image).performClick(); // the older photo
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        ImagePickerPreviewActivity preview = openPreview(started);

        ViewPager pager = preview.findViewById(R.id.view_pager);
        CheckBox select = preview.findViewById(R.id.cb_item_check);
        RecyclerView strip = preview.findViewById(R.id.preview_recycler_view);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(select.isChecked());

        select.performClick();
        // Checking a page selects it in SelectionManager, the same state the grid reads, and one
        // pick makes the strip visible with one row.
        assertEquals(Arrays.asList(older), SelectionManager.getInstance().getSelectPaths());
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, strip.getVisibility());

        // Moving to page 0 reloads the checkbox for the newer photo. The paths then list in pick
        // order, so the older photo comes first.
        pager.setCurrentItem(0);
        assertFalse(select.isChecked());
        select.performClick();
        assertEquals(Arrays.asList(older, newer), SelectionManager.getInstance().getSelectPaths());
        assertEquals(2, strip.getAdapter().getItemCount());

        // Confirm in the preview only sets RESULT_OK; the grid finishes once the result is passed
        // to it below.
        clickConfirm(preview);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // the grid hands the preview's result on to whoever opened the picker
        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, resultOf(preview));
        assertTrue(picker.isFinishing());
        // The grid returns the same pick order under "data".
        assertEquals(Arrays.asList(older, newer), resultOf(picker).getStringArrayListExtra("data"));
    }

    @Test
    public void uncheckingInPreviewModeKeepsThePageAndTheGridFollows() {
        ImagePickerActivity picker = openPicker(caller, 1129);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Picks the newer photo, then the older one, from the grid itself.
        clickCheck(grid, 0);
        clickCheck(grid, 1);
        // The preview button opens the preview in preview mode, and the flag asserted below marks
        // it.
        picker.findViewById(R.id.tv_preview).performClick();
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertTrue(started.intent.getBooleanExtra(ImagePickerPreviewActivity.IMAGE_IS_PREVIEW, false));
        ImagePickerPreviewActivity preview = openPreview(started);

        CheckBox select = preview.findViewById(R.id.cb_item_check);
        RecyclerView strip = preview.findViewById(R.id.preview_recycler_view);
        assertTrue(select.isChecked());
        // Unchecking in preview mode leaves the page in the pager. The strip keeps its row and
        // only marks it unusable, so page and row counts stay at 2.
        select.performClick(); // unpick the first page (the newer photo)

        assertEquals(Arrays.asList(older), SelectionManager.getInstance().getSelectPaths());
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, strip.getAdapter().getItemCount());
        assertFalse(((CheckedImageView) holder(strip, 0).itemView.findViewById(R.id.image_view)).isUsable());

        // Back cancels with no data. The grid stays open and reflects the shared selection:
        // position 0 (newer) is unchecked and position 1 stays checked.
        preview.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());
        assertFalse(((CheckBox) holder(grid, 0).itemView.findViewById(R.id.cb_item_check)).isChecked());
        assertTrue(((CheckBox) holder(grid, 1).itemView.findViewById(R.id.cb_item_check)).isChecked());
    }
}
