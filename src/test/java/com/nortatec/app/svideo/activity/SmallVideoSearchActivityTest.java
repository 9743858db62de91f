/*
 * Drives the search screen in Robolectric against a local backend that each test starts fresh. It
 * checks the hot-word chips, the input hint, the search history read from SearchDAO, and the
 * keyword each search hands to the result screen. setUp starts the backend and empties the stored
 * history, and tearDown stops the backend. Every test opens the screen through the router with
 * openSearch. It then reads chip texts back with texts and checks each launched search with
 * searchedKeyWord.
 */
package com.nortatec.app.svideo.activity;

import static com.nortatec.app.svideo.SVideoTestSupport.nextStartedActivity;
import static com.nortatec.app.svideo.SVideoTestSupport.openNext;
import static com.nortatec.app.svideo.SVideoTestSupport.savePng;
import static com.nortatec.app.svideo.SVideoTestSupport.startBackend;
import static com.nortatec.app.svideo.SVideoTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.database.SearchDAO;
import com.nortatec.app.svideo.view.FlowLayout;
import com.nortatec.lib.router.ARouterUtils;
import com.norteren.backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The search screen (jadeking://SVideoSearch): hot words from topBot and the local search history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallVideoSearchActivityTest {

    /**
     * Started in setUp and stopped in tearDown; the fallback test also stops it itself before
     * opening the screen.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        // History is persisted across tests, so it is wiped here; every expected history list
        // below relies on starting from no stored words.
        new SearchDAO(RuntimeEnvironment.getApplication()).delete();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static SmallVideoSearchActivity openSearch() throws Exception {
        // Navigation goes through the router by deep link, as the app does, and openNext returns
        // the resulting SmallVideoSearchActivity.
        ARouterUtils.build(RuntimeEnvironment.getApplication(), "jadeking://SVideoSearch");
        return openNext(SmallVideoSearchActivity.class);
    }

    private static List<String> texts(FlowLayout flow) {
        List<String> out = new ArrayList<>();
        // Reads chip texts in child order, so the list matches the on-screen order; a child that
        // is not a TextView would fail the cast.
        for (int i = 0; i < flow.getChildCount(); i++) {
            out.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static String searchedKeyWord() throws Exception {
        // Fails unless the next started intent targets the result screen, and returns its keyWord
        // extra; each search in the tests is checked with one call.
        Intent result = nextStartedActivity();
        assertEquals(SmallVideoSearchResultActivity.class.getName(), result.getComponent().getClassName());
        return result.getStringExtra("keyWord");
    }

    @Test
    public void hotWordsTypedWordsAndHistorySearchAndTheHistoryClears() throws Exception {
        SmallVideoSearchActivity activity = openSearch();
        FlowLayout hot = activity.findViewById(R.id.fl_search_hot);
        FlowLayout history = activity.findViewById(R.id.fl_search_history);
        EditText input = activity.findViewById(R.id.et_search);
        // Hot words arrive asynchronously from the backend, so the test polls until the flow
        // layout has children before reading them.
        waitUntil("hot words", () -> hot.getChildCount() > 0);
        // the blank hot word is dropped; the type-1 word is the hint
        assertEquals(Arrays.asList("jade", "和田玉", "南红"), texts(hot));
        assertEquals("翡翠手镯", input.getHint().toString());

        // Typing a word and firing IME_ACTION_SEND is the keyboard search path; the typed text,
        // not the hint, is what gets searched.
        input.setText("jade");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("jade", searchedKeyWord());
        // Index 1 of the hot chips is 和田玉, per the list asserted above.
        hot.getChildAt(1).performClick();
        assertEquals("和田玉", searchedKeyWord());
        // History shows newest first: 和田玉, searched after jade, sits at index 0.
        assertEquals(Arrays.asList("和田玉", "jade"), texts(history));
        // The stored order matches the display; query(30) reads at most 30 words.
        assertEquals(Arrays.asList("和田玉", "jade"), new SearchDAO(activity).query(30));
        savePng(activity, "svideo-search");

        // a history word searches again without reordering the history
        history.getChildAt(1).performClick();
        // History index 1 is jade, so a tap searches jade again, yet the stored order stays 和田玉
        // then jade.
        assertEquals("jade", searchedKeyWord());
        assertEquals(Arrays.asList("和田玉", "jade"), new SearchDAO(activity).query(30));

        // Clearing empties the chips, hides the clean button and deletes every stored word.
        activity.findViewById(R.id.tv_clean_history).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_clean_history).getVisibility());
        assertEquals(0, new SearchDAO(activity).query(30).size());
    }

    @Test
    public void historyFromEarlierSearchesShowsNewestFirstAndAnEmptyBoxSearchesTheHint() throws Exception {
        // Seeded before the screen opens, 蜜蜡 first and then 翡翠, so newest-first display puts 翡翠 on
        // top.
        SearchDAO dao = new SearchDAO(RuntimeEnvironment.getApplication());
        dao.insert("蜜蜡");
        dao.insert("翡翠");
        SmallVideoSearchActivity activity = openSearch();
        assertEquals(Arrays.asList("翡翠", "蜜蜡"), texts(activity.findViewById(R.id.fl_search_history)));
        // With stored history the clean button is visible, the reverse of the cleared state above.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_clean_history).getVisibility());

        EditText input = activity.findViewById(R.id.et_search);
        // The hint comes from the hot-word response, so the test waits for it before sending.
        waitUntil("hint from the hot words", () -> "翡翠手镯".equals(input.getHint().toString()));
        // The box is left empty, so sending searches the hint text instead.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("翡翠手镯", searchedKeyWord());
    }

    @Test
    public void withoutHotWordsFromTheBackendTheDefaultsShow() throws Exception {
        // With the backend stopped before the screen opens, no hot words can load, and the
        // svideo_search_default_hot_words array is expected instead.
        backend.stop();
        SmallVideoSearchActivity activity = openSearch();
        FlowLayout hot = activity.findViewById(R.id.fl_search_hot);
        waitUntil("default hot words", () -> hot.getChildCount() > 0);
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.svideo_search_default_hot_words)), texts(hot));
        // The hint still reads 翡翠手镯 with the backend down, the same value the backend case shows.
        assertEquals("翡翠手镯", ((EditText) activity.findViewById(R.id.et_search)).getHint().toString());
    }
}
