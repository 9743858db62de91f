/*
 * Tests the old master list and master profile screens under Robolectric, against a BackendServer
 * shared by the class. The list test loads a first page of 12 masters and scrolls to its end,
 * which loads a second page of 2. It then checks the intent a tapped master starts. The profile
 * tests wait for the detail reply or request, then check either the filled fields and the master's
 * goods grid, or that an unknown id leaves both empty.
 */
package com.norteren.dadedynasty;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.scrollStopped;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.norteren.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old master screens: the paged master list and a master's profile with his goods. */
@RunWith(RobolectricTestRunner.class)
public class OldMasterScreensTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start().useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void masterListPagesAndOpensAMaster() throws Exception {
        MasterListActivity activity = Robolectric.buildActivity(MasterListActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_master_list_gridview);
        waitUntil(() -> grid.getAdapter().getCount() == 12);
        // scrolling to the end asks for the next page, which holds the last two masters
        grid.setSelection(11);
        OldScreens.settle();
        scrollStopped(grid);
        waitUntil(() -> grid.getAdapter().getCount() == 14);

        // getView builds the first master's cell; clicking it starts the profile with that
        // master's id and name as extras.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent intent = nextStarted();
        assertEquals(JadeCarvingMasterDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("masterid"));
        assertEquals("王东光", intent.getStringExtra("masterName"));
    }

    @Test
    public void masterProfileShowsHisGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JadeCarvingMasterDetailsActivity.class)
                .putExtra("masterid", "1").putExtra("masterName", "王东光");
        JadeCarvingMasterDetailsActivity activity = Robolectric.buildActivity(JadeCarvingMasterDetailsActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_master_details_name);
        // The name comes from the reply, so a non-empty name marks the profile as loaded; the
        // goods count below is then checked with no further waiting.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("王东光", name.getText().toString());
        assertEquals("王东光-玉雕界名家玉雕师", ((TextView) activity.findViewById(R.id.tv_master_details_title)).getText().toString());
        // seven goods of goods.json are his
        GridView goods = activity.findViewById(R.id.gv_master_details_gridview);
        assertEquals(7, goods.getAdapter().getCount());
    }

    @Test
    public void unknownMasterLeavesTheProfileEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JadeCarvingMasterDetailsActivity.class)
                .putExtra("masterid", "999").putExtra("masterName", "无名");
        JadeCarvingMasterDetailsActivity activity = Robolectric.buildActivity(JadeCarvingMasterDetailsActivity.class, intent).setup().get();
        waitUntil(() -> backend.getRequestLog().contains("POST index.php/v1/Master/masterDetail.html"));
        // A logged request does not mean its reply was handled, hence the settle step before
        // checking that the fields stayed empty.
        OldScreens.settle();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_master_details_name)).getText().toString());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gv_master_details_gridview)).getAdapter().getCount());
    }
}
