/*
 * Runs the notice list against a local backend and reads the unread count straight from the
 * backend's HTTP API, to confirm that the screen's read actions reach the server. The first test
 * follows the three served notices through a tap on the newest and then the read-all menu. After
 * each step it checks the model flag, the row's alpha and the server count. The second test
 * restarts the backend on a data folder with an empty message list, to reach the empty view and to
 * show that read-all then sends nothing. It then stops the backend to reach the error view.
 */
package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.itemCount;
import static com.nortatec.message.MessageTestSupport.nextStartedActivity;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.row;
import static com.nortatec.message.MessageTestSupport.savePng;
import static com.nortatec.message.MessageTestSupport.showsText;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.message.R;
import com.nortatec.message.bean.MessageModel;
import com.nortatec.message.common.MsgRouter;
import com.norteren.backend.BackendServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** The notice list (/Message/NoticeList): notices of the backend, read one, read all, tap opens the notice's route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageNotifyActivityTest {

    /**
     * Holds the replacement data directory of the second test; JUnit deletes it after each test.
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

    private static MessageModel item(RecyclerView list, int position) {
        // Reads the model from the adapter's data, so flag changes are seen before the row is
        // rebound.
        return (MessageModel) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
    }

    /**
     * Sends a plain GET to the backend outside the app and returns its data object; the tests read
     * notify.num from it to see the server's unread count.
     */
    private JSONObject unread() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + "message/v1/msg/unread").openConnection();
        // Reads the whole response body and decodes it as UTF-8 before parsing it as JSON.
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JSONObject.parseObject(body).getJSONObject("data");
    }

    @Test
    public void showsTheNoticesNewestFirstMarksReadAndOpensTheNoticesRoute() throws Exception {
        MessageNotifyActivity activity = openRoute(MsgRouter.MESSAGE_NOTICE_LIST, MessageNotifyActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The backend serves three notices, and position 2 is the oldest of them.
        waitUntil("notices", () -> itemCount(list) == 3);
        assertEquals("系统升级通知", item(list, 0).getTitle());
        assertEquals("账户安全提醒", item(list, 2).getTitle());
        // Two of the three are unread before any tap, which gives the baseline for the drops to 1
        // and 0 below.
        assertEquals(2, unread().getJSONObject("notify").getIntValue("num"));
        savePng(activity, "message_notice_list");

        // tapping the unread newest notice marks it read (dimmed) and opens its route
        View first = row(list, 0).findViewById(R.id.view_message_item);
        // An unread row is drawn at full alpha; after the tap the same row is expected at 0.5.
        assertEquals(1.0f, first.getAlpha(), 0.01);
        first.performClick();
        waitUntil("read", () -> item(list, 0).getIsRead() == 1);
        Intent opened = nextStartedActivity();
        // The route of this notice resolves to the logistics helper screen.
        assertEquals(LogisticsHelperActivity.class.getName(), opened.getComponent().getClassName());
        // The server count falls from 2 to 1, so the tap's read call reached the backend.
        assertEquals(1, unread().getJSONObject("notify").getIntValue("num"));
        assertEquals(0.5f, row(list, 0).findViewById(R.id.view_message_item).getAlpha(), 0.01);

        // read all
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.all_read));
        // Item 0 is already read, so the wait watches item 1, which only read-all can change.
        waitUntil("all read", () -> item(list, 1).getIsRead() == 1);
        assertEquals(0, unread().getJSONObject("notify").getIntValue("num"));
    }

    @Test
    public void noNoticesShowTheEmptyViewAndAFailedLoadTheErrorView() throws Exception {
        // The default backend is stopped before a new one is started on the replacement data.
        backend.stop();
        File data = folder.newFolder("data");
        new File(data, "message").mkdirs();
        // Writes an empty messages array as the notice data, so the restarted backend has nothing
        // to list.
        Files.write(new File(data, "message/message_center.json").toPath(), "{\"messages\": []}".getBytes(StandardCharsets.UTF_8));
        backend = startBackend(data);
        MessageNotifyActivity empty = openRoute(MsgRouter.MESSAGE_NOTICE_LIST, MessageNotifyActivity.class);
        String noNotify = empty.getString(R.string.message_no_notify);
        waitUntil("empty view", () -> showsText(empty.getWindow().getDecorView(), noNotify));
        // nothing to mark read: no request goes out
        backend.clearRequestLog();
        empty.onOptionsItemSelected(new RoboMenuItem(R.id.all_read));
        // Lets pending work run before the log is checked; an empty log means read-all sent no
        // request for an empty list.
        com.nortatec.message.MessageTestSupport.settle();
        assertTrue(backend.getRequestLog().isEmpty());

        // With no backend running, the load fails and the screen shows the error text.
        backend.stop();
        MessageNotifyActivity failed = openRoute(MsgRouter.MESSAGE_NOTICE_LIST, MessageNotifyActivity.class);
        String error = failed.getString(R.string.message_error_data);
        waitUntil("error view", () -> showsText(failed.getWindow().getDecorView(), error));
    }
}
