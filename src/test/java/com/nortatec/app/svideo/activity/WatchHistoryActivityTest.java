/*
 * Tests the watch history screen against a local backend started for each test. Rows come from the
 * backend, a row opens its video, and clearing goes through an AlertDialog confirmation. The clear
 * test confirms and checks the empty text and the hidden clear button. It then reopens the screen
 * to show the backend dropped the history. The other test cancels and checks that no cancel
 * request was logged, then stops the backend to see the load-failure text.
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

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.svideo.R;
import com.nortatec.lib.router.ARouterUtils;
import com.norteren.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The watch history (jadeking://SVideoWatchHistory): the backend's history list, cleared after a confirm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchHistoryActivityTest {

    /**
     * Started in setUp and stopped in tearDown; its request log shows whether a clear was sent.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static WatchHistoryActivity openHistory() throws Exception {
        ARouterUtils.build(RuntimeEnvironment.getApplication(), "jadeking://SVideoWatchHistory");
        return openNext(WatchHistoryActivity.class);
    }

    private static String emptyText(WatchHistoryActivity activity) {
        TextView empty = activity.findViewById(R.id.tv_empty);
        // Returns null when the view is absent or not shown, and isShown also checks ancestors'
        // visibility, so a poll on the text succeeds only once that state is on screen.
        return empty == null || !empty.isShown() ? null : empty.getText().toString();
    }

    @Test
    public void historyListsTheWatchedVideosAndClearingEmptiesItAfterTheConfirm() throws Exception {
        WatchHistoryActivity activity = openHistory();
        RecyclerView list = activity.findViewById(R.id.rv_watch_history);
        // The bundled history holds two rows, and the test waits for both before reading titles.
        waitUntil("history rows", () -> itemCount(list) == 2);
        assertEquals("和田玉籽料手把件", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_watch_history_title)).getText().toString());
        // The toolbar edit view serves as the clear action and is visible while rows exist.
        TextView clear = activity.findViewById(R.id.tv_sv_toolbar_edit);
        assertEquals(View.VISIBLE, clear.getVisibility());
        savePng(activity, "svideo-watch-history");

        // a row opens its video by id
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextStartedActivity();
        // Row 1's video id is 1005 in the bundled history.
        assertEquals("1005", detail.getStringExtra("vId"));

        clear.performClick();
        // ShadowDialog returns the most recently shown dialog, which is the confirm opened by the
        // click above.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the positive button clears the history, after which the empty text
        // appears and the clear action hides.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("emptied", () -> "暂无观看记录".equals(emptyText(activity)));
        assertEquals(0, itemCount(list));
        assertEquals(View.GONE, clear.getVisibility());

        // the backend forgot it too
        WatchHistoryActivity again = openHistory();
        waitUntil("empty history", () -> "暂无观看记录".equals(emptyText(again)));
    }

    @Test
    public void cancellingTheConfirmKeepsTheHistoryAndAFailedLoadShowsTheError() throws Exception {
        WatchHistoryActivity activity = openHistory();
        RecyclerView list = activity.findViewById(R.id.rv_watch_history);
        waitUntil("history rows", () -> itemCount(list) == 2);
        // Opens the confirm, which the next line dismisses with the negative button.
        activity.findViewById(R.id.tv_sv_toolbar_edit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets queued work run, so both the unchanged two rows and the missing cancel request are
        // checked after any late effects.
        settle();
        assertEquals(2, itemCount(list));
        // The log holds entries as method plus path; the absence of the cancel GET means declining
        // skipped the backend.
        assertFalse(backend.getRequestLog().contains("GET video/v2/fcwcVideoHistory/cancel"));

        backend.stop();
        // With the backend down the load fails, and the empty view shows the failure text instead
        // of the no-history text.
        WatchHistoryActivity failed = openHistory();
        waitUntil("error view", () -> "数据加载失败".equals(emptyText(failed)));
    }
}
