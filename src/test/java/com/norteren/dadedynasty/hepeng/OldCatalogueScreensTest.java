/*
 * Checks the old catalogue screens against one BackendServer shared by all tests: the category
 * screen, the goods list with price sorting and the filter drawer, an empty catalogue, and three
 * home tabs each hosted alone in a plain FragmentActivity. Loaded data arrives asynchronously, so
 * tests wait with OldScreens.waitUntil on a visible result, or, where the result is an absence,
 * wait for the request in the backend's log and then let settle pass the reply through. Goods
 * lists are read by building every adapter row with getView and taking its name and price texts,
 * through shown for the list screen and goodsShown for a home tab.
 */
package com.norteren.dadedynasty.hepeng;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.homefragment.JadeDynastyFragment;
import com.norteren.dadedynasty.homefragment.JewelryParadiseFragment;
import com.norteren.dadedynasty.homefragment.SouthRedMySteryFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old catalogue: category screen, goods list with sorting and the filter drawer, the home tabs' menus and ads. */
@RunWith(RobolectricTestRunner.class)
public class OldCatalogueScreensTest {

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
    public void categoryScreenOpensTheGoodsOfAnItem() throws Exception {
        // pos 0 selects which category the screen opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class).putExtra("pos", 0);
        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        ListView left = activity.findViewById(R.id.listview_left);
        waitUntil(() -> left.getAdapter() != null);
        assertEquals(2, left.getAdapter().getCount());
        assertEquals("所有翡翠", ((TextView) activity.findViewById(R.id.textView3)).getText().toString());

        ListView right = activity.findViewById(R.id.listview_right);
        // The right list's first row is a section with a heading and a grid of items; clicking the
        // first item should start the goods list with fromp 1, filtered by cat_id 1.
        View section = right.getAdapter().getView(0, null, right);
        assertEquals("品类", ((TextView) section.findViewById(R.id.tv_hot_sou)).getText().toString());
        GridView items = section.findViewById(R.id.item_gridview_son);
        items.getAdapter().getView(0, null, items).performClick();
        Intent list = nextStarted();
        assertEquals(CommodityListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("fromp"));
        assertEquals("cat_id", list.getStringExtra("type"));
        assertEquals("1", list.getStringExtra("value"));
    }

    /**
     * Opens the goods list for one catalogue, with fromp as its only extra.
     */
    private static CommodityListActivity goodsList(String fromp) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class).putExtra("fromp", fromp);
        return Robolectric.buildActivity(CommodityListActivity.class, intent).setup().get();
    }

    /** The goods names and prices the list shows, in order. */
    private static List<String[]> shown(CommodityListActivity activity) throws Exception {
        // The adapter is read from the activity's private field by reflection instead of from the
        // view; a null adapter yields an empty list, which the empty-catalogue test relies on.
        Field field = CommodityListActivity.class.getDeclaredField("adapter");
        field.setAccessible(true);
        ListAdapter adapter = (ListAdapter) field.get(activity);
        List<String[]> out = new ArrayList<>();
        ViewGroup parent = activity.findViewById(R.id.gridview);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, parent);
            out.add(new String[]{((TextView) item.findViewById(R.id.tv_id)).getText().toString(),
                    ((TextView) item.findViewById(R.id.tv_price)).getText().toString()});
        }
        return out;
    }

    @Test
    public void goodsListSortsByPrice() throws Exception {
        CommodityListActivity activity = goodsList("1");
        // Waits for the grid container to be shown and all six goods to be bound; shownQuietly is
        // used because a waitUntil lambda can't throw checked exceptions.
        waitUntil(() -> activity.findViewById(R.id.RL_grid).getVisibility() == View.VISIBLE && shownQuietly(activity).size() == 6);
        // newest first by default
        assertEquals("紫罗兰翡翠手串", shown(activity).get(0)[0]);

        // Clicking the price header re-sorts cheapest first; waiting on both the first and the
        // fifth price confirms the whole new order has been bound, not just the first row.
        activity.onClick(activity.findViewById(R.id.LL_price));
        waitUntil(() -> "580元".equals(shownQuietly(activity).get(0)[1])
                && "16800元".equals(shownQuietly(activity).get(4)[1]));
        List<String[]> ascending = shown(activity);
        assertEquals("16800元", ascending.get(4)[1]);
        // a price given as text comes last
        assertEquals("面议", ascending.get(5)[1]);
    }

    @Test
    public void filterDrawerNarrowsTheList() throws Exception {
        CommodityListActivity activity = goodsList("1");
        waitUntil(() -> shownQuietly(activity).size() == 6);
        // The screen button opens the filter drawer, whose first group is material; choosing its
        // first option and confirming should reload the list with only goods of that material.
        activity.onClick(activity.findViewById(R.id.LL_screen));
        ListView filters = activity.findViewById(R.id.listview_filter);
        waitUntil(() -> filters.getAdapter() != null);
        View material = filters.getAdapter().getView(0, null, filters);
        assertEquals("材质", ((TextView) material.findViewById(R.id.text_filter)).getText().toString());
        GridView options = material.findViewById(R.id.gridview_filter1);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        activity.onClick(activity.findViewById(R.id.filter_ok));
        waitUntil(() -> shownQuietly(activity).size() == 2);
        // 冰种 (meterial_id 1) are 翡翠平安扣 and 翡翠如意摆件
        List<String[]> filtered = shown(activity);
        assertTrue(filtered.get(0)[0].equals("翡翠如意摆件") && filtered.get(1)[0].equals("翡翠平安扣"));
    }

    @Test
    public void emptyCatalogueShowsNoGoods() throws Exception {
        CommodityListActivity activity = goodsList("9");
        // Waiting for zero goods would pass before any reply, so the test waits for the list
        // request to reach the backend and then lets settle run the reply through.
        waitUntil(() -> backend.getRequestLog().contains("POST index.php/v1/Categarygoods/goodsList.html"));
        com.norteren.dadedynasty.OldScreens.settle();
        assertEquals(0, shown(activity).size());
    }

    /**
     * Hosts a single home tab in an empty FragmentActivity; commitNow adds it synchronously so its
     * views can be looked up right away.
     */
    private static FragmentActivity homeTab(Fragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    @Test
    public void southRedMenuOpensTheGoodsOfItsType() throws Exception {
        FragmentActivity host = homeTab(SouthRedMySteryFragment.newInstance(2));
        // The menu exists only once the tab's view is built and fills from the backend, hence the
        // null check before counting its three entries.
        waitUntil(() -> host.findViewById(R.id.LL_menu) != null && ((ViewGroup) host.findViewById(R.id.LL_menu)).getChildCount() == 3);
        ((ViewGroup) host.findViewById(R.id.LL_menu)).getChildAt(0).performClick();
        Intent list = nextStarted();
        assertEquals(CommodityListActivity.class.getName(), list.getComponent().getClassName());
        // The first menu entry opens the goods list by typeid rather than by cat_id.
        assertEquals("1", list.getStringExtra("typeid"));
    }

    @Test
    public void jewelryParadiseArticleAdOpensItsArticle() throws Exception {
        FragmentActivity host = homeTab(JewelryParadiseFragment.newInstance(1));
        // Waiting for a click listener rather than just for the view ensures the click below has
        // something to trigger.
        waitUntil(() -> host.findViewById(R.id.iv_zhubao_ad0) != null && host.findViewById(R.id.iv_zhubao_ad0).hasOnClickListeners());
        host.findViewById(R.id.iv_zhubao_ad0).performClick();
        assertEquals("204", nextStarted().getStringExtra("article_id"));
    }

    /** The names of the goods a home tab's grid shows, in order (its header and footer rows left out). */
    private static List<String> goodsShown(FragmentActivity host) {
        GridView grid = host.findViewById(R.id.gridview);
        ListAdapter cells = grid.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; cells != null && i < cells.getCount(); i++) {
            // Disabled rows are the header and footer cells, so only enabled rows count as goods.
            if (cells.isEnabled(i)) {
                out.add(((TextView) cells.getView(i, null, grid).findViewById(R.id.tv_id)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void jadeDynastyShowsItsFirstPageAndMenuOnceAlsoAfterARefresh() throws Exception {
        JadeDynastyFragment tab = JadeDynastyFragment.newInstance(0);
        FragmentActivity host = homeTab(tab);
        waitUntil(() -> !goodsShown(host).isEmpty());
        com.norteren.dadedynasty.OldScreens.settle();
        // the worth goods of the jade catalogue, newest first, and its four categories
        assertEquals(Arrays.asList("满绿翡翠戒面", "翡翠平安扣"), goodsShown(host));
        ViewGroup menu = host.findViewById(R.id.LL_menu);
        assertEquals(4, menu.getChildCount());

        // pulled down: the same page and menu again, not added to the old ones
        backend.clearRequestLog();
        // onRefresh is called directly, as a pull-down would.
        tab.onRefresh();
        waitUntil(() -> backend.getRequestLog().contains("POST index.php/v1/Indexgoods/indexGetWorthGoods.html"));
        com.norteren.dadedynasty.OldScreens.settle();
        assertEquals(Arrays.asList("满绿翡翠戒面", "翡翠平安扣"), goodsShown(host));
        assertEquals(4, menu.getChildCount());
    }

    /**
     * Wraps shown for use inside waitUntil lambdas, which can't throw checked exceptions; a
     * reflection failure then ends the wait with an IllegalStateException.
     */
    private static List<String[]> shownQuietly(CommodityListActivity activity) {
        try {
            return shown(activity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
