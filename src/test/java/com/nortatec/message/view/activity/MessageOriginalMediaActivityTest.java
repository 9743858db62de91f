/*
 * Covers the path from a chat image to the full-screen media viewer and its save action. Setup
 * signs in agent kf001 and registers buyer001 with a nickname. The test then has buyer001 send two
 * solid-colour JPEGs with a text between them, opens the session and taps the later image. It
 * follows the activity that this tap starts. The viewer's pager must hold only the two images and
 * open on the tapped one. A long press on the shown photo opens a bottom menu, and its first entry
 * saves the image, which a toast confirms.
 */
package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.loginIM;
import static com.nortatec.message.MessageTestSupport.openNext;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.row;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.chrisbanes.photoview.PhotoView;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.R;
import com.nortatec.message.common.MsgRouter;
import com.nortatec.message.view.dialog.BottomMenuDialogFragment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.IMServer;
import com.norteren.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The session's media viewer: a tapped image opens among the session's images and videos, and can be saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageOriginalMediaActivityTest {

    /**
     * Holds the JPEG files that photo writes; JUnit removes them after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        loginIM("kf001");
        IMServer.get().putUser("buyer001", "翡翠买家", null, null, null, null, null, null, null);
    }

    @After
    public void tearDown() {
        backend.stop();
        IMUtils.logout();
    }

    private File photo(String name, int color) throws Exception {
        // Writes a 320x240 image filled with one colour as a JPEG at quality 90; the two calls use
        // different colours, so the two files differ.
        File file = new File(folder.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aTappedImageOpensAmongTheSessionsImagesAndIsSaved() throws Exception {
        // the buyer sends two photos and a text
        IMServer.get().sendFrom("buyer001", MessageBuilder.createImageMessage("kf001", SessionTypeEnum.P2P, photo("a.jpg", Color.RED)));
        // The text between the two images must not appear in the media pager, which the count of 2
        // below checks.
        IMServer.get().sendFrom("buyer001", MessageBuilder.createTextMessage("kf001", SessionTypeEnum.P2P, "看看这两张"));
        IMServer.get().sendFrom("buyer001", MessageBuilder.createImageMessage("kf001", SessionTypeEnum.P2P, photo("b.jpg", Color.GREEN)));

        MessageSessionActivity session = openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_SESSION)
                .withString(MessageSessionActivity.EXTRA_SESSION_ID, "buyer001"), MessageSessionActivity.class);
        RecyclerView list = session.findViewById(R.id.message_list_view);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<IMMessageWrapper, ?> adapter = (BaseQuickAdapter<IMMessageWrapper, ?>) list.getAdapter();
        // Counts image messages in the adapter's data, so the text and any other entries do not
        // satisfy the wait.
        waitUntil("messages", () -> adapter.getData().stream().filter(m -> m.getMsgType() == IMMsgTypeEnum.image).count() == 2);
        // The loop keeps the last image in the adapter's data, the one the pager is expected to
        // open at index 1.
        IMMessageWrapper second = null;
        for (IMMessageWrapper message : adapter.getData()) {
            if (message.getMsgType() == IMMsgTypeEnum.image) {
                second = message;
            }
        }
        // A data index plus the header count gives the RecyclerView position; for example, data
        // index 2 with one header is row 3.
        row(list, adapter.getData().indexOf(second) + adapter.getHeaderLayoutCount())
                .findViewById(R.id.message_image_left_image).performClick();

        // The tap started the viewer's intent, and openNext brings that activity up so its views
        // can be read.
        MessageOriginalMediaActivity viewer = openNext(MessageOriginalMediaActivity.class);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // the session's two images, opened on the tapped one, which is downloaded and shown
        waitUntil("images", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Index 1 is the later of the two images, the one that was tapped.
        assertEquals(1, pager.getCurrentItem());
        // The drawable is set only after the tapped image is fetched and decoded, so the wait
        // polls for it.
        waitUntil("shown", () -> {
            PhotoView photoView = findPhoto(pager);
            return photoView != null && photoView.getDrawable() != null;
        });
        com.nortatec.message.MessageTestSupport.savePng(viewer, "message_original_media");

        // a long press offers to save it into the album
        assertTrue(findPhoto(pager).performLongClick());
        // The menu is a dialog fragment under this tag; both it and its view must exist before its
        // list is read.
        waitUntil("menu", () -> viewer.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog") != null
                && viewer.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog").getView() != null);
        BottomMenuDialogFragment menu = (BottomMenuDialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog");
        ListView items = menu.getView().findViewById(R.id.menu_list_view);
        assertEquals("保存图片", items.getAdapter().getItem(0));
        // Entry 0 is the save action, and it is clicked without a row view.
        items.performItemClick(null, 0, 0);
        waitUntil("saved", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The photo view of the pager's current page. */
    private static PhotoView findPhoto(ViewPager pager) {
        // The pager keeps neighbouring pages as children in no fixed order, so the current page is
        // the non-decor child whose left edge equals the pager's scroll offset. For example, on
        // item 1 of a pager w pixels wide, scrollX is w and the page laid out at left w matches.
        // It returns null if no page matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ViewPager.LayoutParams params = (ViewPager.LayoutParams) page.getLayoutParams();
            PhotoView photo = page.findViewById(R.id.photo_view);
            if (photo != null && !params.isDecor && page.getLeft() == pager.getScrollX()) {
                return photo;
            }
        }
        return null;
    }
}
