/*
 * Each test adds files to the fake media store, configures the shared ImagePicker and starts it
 * from a plain caller activity. It then opens the started picker through `openPicker`, which waits
 * until the media scan is done. The checks cover sort order and row decorations, refusals read
 * back from toasts, the video duration and size filters, the empty state, cancelling, and the
 * album panel. Chosen paths are read from the picker's result intent.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.app.imagepicker.adapter.ImagePickerAdapter;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picker as IntentModule and the report page open it: ImagePicker -> grid of the media store -> chosen paths. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * Any request code works as long as `start` and `openPicker` get the same one; other tests use
     * 1123 and 1.
     */
    private static final int SELECT_IMAGE_AND_VIDEO = 1129;

    private Activity caller;

    @Before
    public void setUp() {
        FakeMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads paths from the adapter's items rather than from views, so rows that are not laid out
     * are counted too.
     */
    private static List<String> gridPaths(RecyclerView grid) {
        ImagePickerAdapter adapter = (ImagePickerAdapter) grid.getAdapter();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            paths.add(adapter.getItem(i).getPath());
        }
        return paths;
    }

    @Test
    public void listsTheMediaStoreAndReturnsTheChosenPathsToTheCaller() throws Exception {
        // Dates 100, 200 and 300 make the GIF newest, so the grid order is GIF, video, photo.
        String photo = FakeMediaStore.addImage("Camera", "photo.jpg", 100);
        // 30 000 ms is shown as "00:30" and is under the 60 000 ms limit set below.
        String video = FakeMediaStore.addVideo("Camera", "clip.mp4", 200, 30_000, 2048);
        String gif = FakeMediaStore.addImage("Download", "anim.gif", 300);

        ImagePicker.getInstance().reset().showImage(true).showVideo(true)
                .setMaxCount(2).setMaxVideoDuration(60000).start(caller, SELECT_IMAGE_AND_VIDEO);
        ImagePickerActivity picker = openPicker(caller, SELECT_IMAGE_AND_VIDEO);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);

        // newest first, videos with their length, GIFs marked
        assertEquals(Arrays.asList(gif, video, photo), gridPaths(grid));
        assertEquals("00:30", ((TextView) holder(grid, 1).itemView.findViewById(R.id.tv_item_video_duration)).getText().toString());
        assertEquals(View.VISIBLE, holder(grid, 0).itemView.findViewById(R.id.iv_item_gif).getVisibility());

        // With a max count of 2, the first two picks are accepted and the third is refused.
        assertTrue(clickCheck(grid, 0).isChecked());
        assertTrue(clickCheck(grid, 1).isChecked());
        // a third pick is over the limit of two: refused with a hint
        CheckBox third = clickCheck(grid, 2);
        assertFalse(third.isChecked());
        // The hint text contains the configured limit, 2.
        assertEquals("最多只能选择 2 个", ShadowToast.getTextOfLatestToast());

        clickConfirm(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // IntentModule and ImagePickerView read the paths under "data", in the order they were picked
        assertEquals(Arrays.asList(gif, video), resultOf(picker).getStringArrayListExtra("data"));
    }

    @Test
    public void videosOverTheMaxDurationOrSizeAreNotListed() throws Exception {
        // 61 000 ms is over the 60 000 limit. 5 000 000 bytes is over the 1 000 000 limit, even
        // though that file holds only 4096 bytes, so the size filter uses the row's size column.
        FakeMediaStore.addVideo("Camera", "long.mp4", 100, 61_000, 2048);
        FakeMediaStore.addVideo("Camera", "large.mp4", 200, 10_000, 5_000_000);
        // Exactly 60 000 ms is still listed, so a duration equal to the limit passes.
        String fits = FakeMediaStore.addVideo("Camera", "fits.mp4", 300, 60_000, 2048);
        // The photo is left out because images are switched off.
        FakeMediaStore.addImage("Camera", "photo.jpg", 400);

        ImagePicker.getInstance().reset().showImage(false).showVideo(true)
                .setMaxCount(1).setMaxVideoDuration(60000).setMaxVideoSize(1_000_000).start(caller, 1123);
        ImagePickerActivity picker = openPicker(caller, 1123);

        assertEquals(Arrays.asList(fits), gridPaths(picker.findViewById(R.id.recycler_view)));
        // The folder title shows the all-videos label, since only videos are shown.
        assertEquals("全部视频", ((TextView) picker.findViewById(R.id.tv_folder_name)).getText().toString());
    }

    @Test
    public void noMediaShowsTheEmptyHintAndBackCancels() {
        // Default settings with nothing in the media store.
        ImagePicker.getInstance().reset().start(caller, SELECT_IMAGE_AND_VIDEO);
        ImagePickerActivity picker = openPicker(caller, SELECT_IMAGE_AND_VIDEO);

        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_empty).getVisibility());

        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void singleTypeRefusesMixingAndKeepsTheCallersPicks() throws Exception {
        // The video is newest and lands at position 0; kept.jpg is at 1 and photo.jpg at 2.
        String photo = FakeMediaStore.addImage("Camera", "photo.jpg", 100);
        String kept = FakeMediaStore.addImage("Camera", "kept.jpg", 200);
        FakeMediaStore.addVideo("Camera", "clip.mp4", 300, 5_000, 2048);

        // single type, opened with a path the caller already holds (as the report page passes its images)
        ImagePicker.getInstance().reset().setMaxCount(3).setSingleType(true)
                .setImagePaths(new ArrayList<>(Arrays.asList(kept))).start(caller, 1);
        ImagePickerActivity picker = openPicker(caller, 1);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);

        assertTrue(((CheckBox) holder(grid, 1).itemView.findViewById(R.id.cb_item_check)).isChecked());
        // In single-type mode, the preselected image blocks the video.
        assertFalse(clickCheck(grid, 0).isChecked()); // the video: images are already picked
        assertEquals("图片和视频不能同时选择", ShadowToast.getTextOfLatestToast());
        // Another image at position 2 is accepted and counts toward the max of 3 together with the
        // preselected path.
        assertTrue(clickCheck(grid, 2).isChecked());

        clickConfirm(picker);
        // The preselected path stays first, ahead of the new pick.
        assertEquals(Arrays.asList(kept, photo), resultOf(picker).getStringArrayListExtra("data"));
    }

    @Test
    public void theAlbumListNarrowsTheGridToOneFolder() throws Exception {
        FakeMediaStore.addImage("Camera", "photo.jpg", 100);
        // The Download photo is newer than the Camera one.
        String download = FakeMediaStore.addImage("Download", "saved.jpg", 200);

        ImagePicker.getInstance().reset().start(caller, SELECT_IMAGE_AND_VIDEO);
        ImagePickerActivity picker = openPicker(caller, SELECT_IMAGE_AND_VIDEO);
        TextView folderName = picker.findViewById(R.id.tv_folder_name);
        // Tapping the folder title opens the album panel.
        folderName.performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.albums_panel).getVisibility());

        RecyclerView albums = picker.findViewById(R.id.albums_recycler_view);
        assertEquals(3, albums.getAdapter().getItemCount()); // all, Download, Camera
        // Choosing album entry 1 closes the panel, renames the title and narrows the grid to that
        // folder.
        holder(albums, 1).itemView.performClick();

        assertEquals(View.GONE, picker.findViewById(R.id.albums_panel).getVisibility());
        assertEquals("Download", folderName.getText().toString());
        assertEquals(Arrays.asList(download), gridPaths(picker.findViewById(R.id.recycler_view)));
    }
}
