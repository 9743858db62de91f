/*
 * Tests ImagePickerModule through RnTestHost, which invokes module methods the way JS would and
 * records the arguments passed to each callback. Each module call starts ImagePickerActivity. The
 * test builds that screen from the started intent, then feeds it the result of the grid or preview
 * screen it opened in turn, and checks what the module answered to JS. The tests also cover
 * starting over with cleanImages and a cancelled pick with no config.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.ImagePickerManager;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.ui.Activity.ImagePickerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ImagePickers: pick pictures for JS, look through them and delete one, start over. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerModuleTest {

    /**
     * Picker options as a JSON string, passed as the first argument of getImages.
     */
    private static final String CONFIG = "{\"maxImgCount\":9,\"showCamera\":true,\"Crop\":false,\"CropStyle\":1,\"FocusWidth\":300,"
            + "\"FocusHeight\":300,\"OutPutX\":600,\"OutPutY\":600,\"onCamera\":false}";

    private RnTestHost host;
    private ImagePickerModule pickers;

    @Before
    public void setUp() {
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
        // A new host and module are created for every test, so callbacks recorded in one test
        // never reach another.
        pickers = new ImagePickerModule(host.context);
    }

    /**
     * Builds an item whose path is the given name under /sdcard/DCIM. The module's answer is
     * checked as lists of these paths and names.
     */
    private static ImageItem picture(String name) {
        ImageItem item = new ImageItem();
        item.name = name;
        item.path = "/sdcard/DCIM/" + name;
        return item;
    }

    /** Opens the picker screen the module started; returns it with the screen it opened in turn. */
    private ImagePickerActivity openPicker() {
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        // The test fails here if the module started anything other than the picker screen.
        assertEquals(ImagePickerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ImagePickerActivity.class, started).setup().get();
    }

    @Test
    public void picturesPickedGoToJsAndThePreviewGivesBackThoseLeft() {
        // With an empty paths string and IMAGE_ITEM_ADD, the picker opens the grid to choose new
        // pictures. CALLBACK is given for both the success and the failure slot.
        RnTestHost.Answer picked = host.invoke(pickers, "getImages", CONFIG, "", ImagePickerActivity.IMAGE_ITEM_ADD, CALLBACK, CALLBACK);
        ImagePickerActivity screen = openPicker();
        Intent grid = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        ArrayList<ImageItem> chosen = new ArrayList<>(Arrays.asList(picture("a.jpg"), picture("b.jpg")));
        // The grid's result is fed back with two items. The module then answers callback 0 with a
        // map of paths and names in the order they were chosen.
        shadowOf(screen).receiveResult(grid, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, chosen));
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) picked.callback(0).get(0);
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"), result.get("paths"));
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), result.get("names"));
        assertTrue(screen.isFinishing());

        // JS shows the second of its pictures: the preview starts there; one is deleted
        RnTestHost.Answer previewed = host.invoke(pickers, "getImages", CONFIG, "[\"/sdcard/DCIM/a.jpg\",\"/sdcard/DCIM/b.jpg\"]", 1, CALLBACK, CALLBACK);
        screen = openPicker();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePreviewDelActivity.class.getName(), preview.getComponent().getClassName());
        // The index argument 1 becomes the preview's starting position, and both JS paths become
        // preview items.
        assertEquals(1, preview.getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, -1));
        assertEquals(2, ((List<?>) preview.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS)).size());
        ArrayList<ImageItem> left = new ArrayList<>(Arrays.asList(picture("a.jpg")));
        // Coming back from the preview with one item left gives a success answer that holds only
        // that item's path.
        shadowOf(screen).receiveResult(preview, ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, left));
        @SuppressWarnings("unchecked")
        Map<String, Object> after = (Map<String, Object>) previewed.callback(0).get(0);
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"), after.get("paths"));

        host.invoke(pickers, "cleanImages");
        // After cleanImages, the application's shared image list is null, so the next pick starts
        // empty.
        assertNull(MainApplication.getInstance().images);
    }

    @Test
    public void withoutAConfigThePickerStillOpensAndACancelAnswersNothing() {
        // showImages takes no config string, yet the picker still opens the grid.
        RnTestHost.Answer shown = host.invoke(pickers, "showImages", ImagePickerActivity.IMAGE_ITEM_ADD, CALLBACK, CALLBACK);
        ImagePickerActivity screen = openPicker();
        Intent grid = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        shadowOf(screen).receiveResult(grid, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        // A cancelled grid finishes the picker screen without calling either callback, and
        // callback(i) gives null for a callback that was never called.
        assertNull(shown.callback(0));
        assertNull(shown.callback(1));
    }
}
