/*
 * Drives the old search screens against a BackendServer started once for the class: the search
 * dialog's hot-word grid and suggestion list, then the SearchActivity result tabs. Replies come
 * back asynchronously, so every check on loaded data goes through OldScreens.waitUntil, which
 * idles the main looper until the condition holds or about five seconds pass. Each result test
 * builds SearchActivity through search(), which passes the term as the "text" extra, the same
 * extra the dialog is expected to put on the intent it starts.
 */
package com.norteren.dadedynasty;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.hepeng.SearchDialogActivity;
import com.norteren.dadedynasty.utils.SPUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old search: hot words and suggestions, the result tabs of goods and articles. */
@RunWith(RobolectricTestRunner.class)
public class OldSearchScreensTest {

    /**
     * Shared by all tests in the class; its data decides the counts and texts asserted below.
     */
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
    public void searchBoxSuggestsAndSearchesAndKeepsHistory() throws Exception {
        SearchDialogActivity activity = Robolectric.buildActivity(SearchDialogActivity.class).setup().get();
        GridView hot = activity.findViewById(R.id.gridview_resou);
        // The hot words load from the backend after setup, so the adapter stays null until the
        // reply is handled on the main looper.
        waitUntil(() -> hot.getAdapter() != null);
        assertEquals(4, hot.getAdapter().getCount());

        EditText box = activity.findViewById(R.id.et_search);
        // The suggestion list fills only after the reply for the typed term arrives, so the wait
        // below asks for a non-empty adapter rather than just a set one.
        box.setText("手镯");
        ListView suggestions = activity.findViewById(R.id.lv);
        waitUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("翡翠手镯", ((TextView) suggestions.getAdapter().getView(0, null, suggestions)).getText().toString());

        // The keyboard's search action should start SearchActivity with the typed term and put
        // that term first in the saved history; nextStarted reads the intent Robolectric recorded
        // instead of launching the activity.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("手镯", search.getStringExtra("text"));
        assertTrue(SPUtils.getInstance(activity).getSearchHistory().startsWith("手镯"));
    }

    private static SearchActivity search(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("text", text);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void resultsListOnlyMatchingGoodsAndArticles() throws Exception {
        SearchActivity activity = search("南红");
        TabLayout tabs = activity.findViewById(R.id.tb_search_tablayout);
        // Tab titles carry the hit count in brackets and are set only once results arrive;
        // contentEquals is used because getText returns a CharSequence, not a String.
        waitUntil(() -> "宝贝【4】".contentEquals(tabs.getTabAt(0).getText()));
        assertEquals("资讯【1】", tabs.getTabAt(1).getText().toString());

        Fragment goods = activity.getSupportFragmentManager().getFragments().get(0);
        // The goods fragment's root holds the grid as its first child; every bound item is then
        // checked for the term in its name.
        GridView grid = (GridView) ((ViewGroup) goods.getView()).getChildAt(0);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            assertTrue(((TextView) item.findViewById(R.id.tv_carving_industry_product_name)).getText().toString().contains("南红"));
        }
    }

    @Test
    public void nothingFoundShowsTheRetryPanel() throws Exception {
        // A term with no matching goods or articles, so the retry panel is shown and the pager is
        // hidden.
        SearchActivity activity = search("钻石");
        View none = activity.findViewById(R.id.ll_search_nonet);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.vp_search_viewpager).getVisibility());
    }
}
