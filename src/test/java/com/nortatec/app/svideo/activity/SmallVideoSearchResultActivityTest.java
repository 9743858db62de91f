/*
 * Checks the search result screen, opened by deep link with a keyWord query, against a local
 * backend started for each test. It covers the count line, the result list, a tap on a result,
 * paging, and the empty and failed cases. Each test opens the screen with openResults and polls
 * the RecyclerView until the asynchronous load lands. It then asserts on the list and on the
 * SmartRefreshLayout. The paging test swaps the default backend for one started on an edited data
 * folder kept in a JUnit TemporaryFolder.
 */
package com.nortatec.app.svideo.activity;

import static com.nortatec.app.svideo.SVideoTestSupport.itemCount;
import static com.nortatec.app.svideo.SVideoTestSupport.nextStartedActivity;
import static com.nortatec.app.svideo.SVideoTestSupport.openNext;
import static com.nortatec.app.svideo.SVideoTestSupport.savePng;
import static com.nortatec.app.svideo.SVideoTestSupport.settle;
import static com.nortatec.app.svideo.SVideoTestSupport.startBackend;
import static com.nortatec.app.svideo.SVideoTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.svideo.R;
import com.nortatec.lib.router.ARouterUtils;
import com.norteren.backend.BackendServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The search results (jadeking://SVideoSearchResult): searchList pages for the keyWord. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallVideoSearchResultActivityTest {

    /**
     * Holds the edited data copy for the paging test; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static SmallVideoSearchResultActivity openResults(String keyWord) throws Exception {
        // The keyword is concatenated into the query string unencoded, so the tests pass only
        // plain ASCII words.
        ARouterUtils.build(RuntimeEnvironment.getApplication(), "jadeking://SVideoSearchResult?keyWord=" + keyWord);
        return openNext(SmallVideoSearchResultActivity.class);
    }

    private static String countText(SmallVideoSearchResultActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_search_result_count)).getText().toString();
    }

    @Test
    public void searchingJadeListsOnlyTheMatchingVideosAndATapOpensTheDetail() throws Exception {
        SmallVideoSearchResultActivity activity = openResults("jade");
        RecyclerView list = activity.findViewById(R.id.rv_search_result);
        // Results load asynchronously, so the test waits for the first rows before counting them.
        waitUntil("results", () -> itemCount(list) > 0);
        // The bundled data holds three videos matching jade, so the row count and the 共N个结果 count
        // line agree.
        assertEquals(3, itemCount(list));
        assertEquals("共3个结果", countText(activity));
        // The search box hint echoes the keyword that was searched.
        assertEquals("jade", ((TextView) activity.findViewById(R.id.et_search)).getHint().toString());
        savePng(activity, "svideo-search-result");

        // Position 1 is the second result; the tap must launch SmallVideoDetailCheckingActivity
        // with that video's id as the vId string extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextStartedActivity();
        assertEquals(SmallVideoDetailCheckingActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra("vId"));
    }

    @Test
    public void resultsPageByTwentyUntilAShortPageEndsLoadMore() throws Exception {
        // The default backend is stopped so that a second one can serve the edited data.
        backend.stop();
        // a data copy with 25 videos that match "nephrite"
        File data = folder.newFolder("data");
        new File(data, "svideo").mkdirs();
        // Reads the bundled video data relative to the working directory; the loop below adds
        // copies of the first video with ids 5000 to 5024.
        JSONObject json = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/backend-data/svideo/small_videos.json").toPath()), StandardCharsets.UTF_8));
        JSONArray videos = json.getJSONArray("videos");
        JSONObject model = videos.getJSONObject(0);
        for (int i = 0; i < 25; i++) {
            // clone gives each copy its own top-level map, so changing id and title leaves the
            // model entry unchanged.
            JSONObject copy = (JSONObject) model.clone();
            copy.put("id", 5000 + i);
            copy.put("title", "Nephrite no. " + i);
            videos.add(copy);
        }
        // The edited JSON is written under the svideo subfolder created above, and
        // startBackend(data) serves from this folder.
        Files.write(new File(data, "svideo/small_videos.json").toPath(), json.toJSONString().getBytes(StandardCharsets.UTF_8));
        backend = startBackend(data);

        SmallVideoSearchResultActivity activity = openResults("nephrite");
        RecyclerView list = activity.findViewById(R.id.rv_search_result);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_search_result);
        // Pages hold 20 rows, so the first page shows 20 of the 25 matches while the count line
        // already reports the total of 25.
        waitUntil("page 1", () -> itemCount(list) == 20);
        assertEquals("共25个结果", countText(activity));
        // autoLoadMore returns true when it starts a load, and that load fetches page 2.
        assertTrue(refresh.autoLoadMore());
        // Page 2 brings the remaining 25 − 20 = 5 rows.
        waitUntil("page 2", () -> itemCount(list) == 25);
        // the short page turned load-more off
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void noMatchShowsNoneAndAFailedSearchBlocksTheGestures() throws Exception {
        // zzz matches nothing, so the count reads 0 and load-more cannot start.
        SmallVideoSearchResultActivity none = openResults("zzz");
        SmartRefreshLayout refresh = none.findViewById(R.id.srl_search_result);
        waitUntil("empty result", () -> "共0个结果".equals(countText(none)));
        assertFalse(refresh.autoLoadMore());

        // With the backend stopped, the jade search cannot reach it, and the count line still ends
        // at 0 results.
        backend.stop();
        SmallVideoSearchResultActivity failed = openResults("jade");
        SmartRefreshLayout failedRefresh = failed.findViewById(R.id.srl_search_result);
        waitUntil("failure shown", () -> "共0个结果".equals(countText(failed)));
        // Lets queued work finish, so the empty list is checked after any late updates.
        settle();
        assertEquals(0, itemCount(failed.findViewById(R.id.rv_search_result)));
        // autoRefresh returning false means a refresh cannot be started after the failure.
        assertFalse(failedRefresh.autoRefresh());
    }
}
