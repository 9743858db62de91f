/*
 * Drives the logistics helper screen under Robolectric against a local backend that is started
 * before the test and stopped after it. The test opens the route and waits for the two messages
 * the backend serves. It then taps the first row and long-presses the second. Every step polls the
 * adapter's data instead of sleeping, so assertions run only after the asynchronous loads and
 * requests finish. Reopening the screen at the end shows that the read flag and the deletion were
 * kept by the backend, not only applied to the local list.
 */
package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.itemCount;
import static com.nortatec.message.MessageTestSupport.nextStartedActivity;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.row;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatec.message.R;
import com.nortatec.message.bean.MessageModel;
import com.nortatec.message.common.MsgRouter;
import com.norteren.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The logistics helper (/Message/LogisticsHelper): logistics messages, read on tap, delete on long press. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsHelperActivityTest {

    /**
     * One backend per test, created in setUp and stopped in tearDown.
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

    /**
     * Reads the model straight from the adapter's data, so it shows state changes such as isRead
     * even before the row is rebound.
     */
    private static MessageModel item(RecyclerView list, int position) {
        return (MessageModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
    }

    @Test
    public void listsTheLogisticsMessagesReadsOneAndDeletesOne() throws Exception {
        LogisticsHelperActivity activity = openRoute(MsgRouter.MESSAGE_LOGISTICS_HELPER, LogisticsHelperActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list stays empty until the backend response is bound, so waiting for two items keeps
        // the index lookups below in range.
        waitUntil("logistics messages", () -> itemCount(list) == 2);
        assertEquals("您的订单已发货", item(list, 0).getTitle());
        // The mark must be visible before the tap, so that the GONE check after it proves the tap
        // hid it.
        View unreadMark = row(list, 0).findViewById(R.id.is_read_image);
        assertEquals(View.VISIBLE, unreadMark.getVisibility());

        // a tap marks it read on the server and hides the mark
        row(list, 0).findViewById(R.id.view_message_item).performClick();
        // Polls the model, not the view, because the flag changes only when the asynchronous read
        // call completes.
        waitUntil("read", () -> item(list, 0).getIsRead() == 1);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.is_read_image).getVisibility());
        // The backend's request log shows the read reached the server and was not only set on the
        // local model.
        assertTrue(backend.getRequestLog().contains("POST message/v1/msg/read"));
        // and opens the parcel's tracking page (a relay route) with the message's params
        Intent transport = nextStartedActivity();
        assertTrue(transport.getDataString(), transport.getDataString().contains("GoodsTransport"));
        assertTrue(transport.getDataString(), transport.getDataString().contains("ordersSn=JD202612170001"));

        // a long press asks first, then deletes on the server and in the list
        row(list, 1).findViewById(R.id.view_message_item).performLongClick();
        // The long press only shows this confirmation dialog; nothing is deleted until its
        // positive button is clicked.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", () -> itemCount(list) == 1);
        // With the second row gone, the one left is the first message.
        assertEquals("您的订单已发货", item(list, 0).getTitle());

        // the server no longer lists it
        activity.finish();
        // A fresh instance loads the list from the backend again, so the remaining count and read
        // flag show what the server kept.
        LogisticsHelperActivity again = openRoute(MsgRouter.MESSAGE_LOGISTICS_HELPER, LogisticsHelperActivity.class);
        RecyclerView list2 = again.findViewById(R.id.recycler_view);
        waitUntil("reloaded", () -> itemCount(list2) == 1);
        assertEquals(1, item(list2, 0).getIsRead());
    }
}
