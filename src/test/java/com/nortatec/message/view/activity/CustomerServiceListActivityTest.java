package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.nextStartedActivity;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.showsText;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.nortatec.message.R;
import com.nortatec.message.common.MsgRouter;
import com.norteren.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customer service list (/Message/SeverList): staff by platform from the backend; a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceListActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listsTheStaffByPlatformAndOpensAChat() throws Exception {
        CustomerServiceListActivity activity = openRoute(MsgRouter.MESSAGE_SESSION_LIST, CustomerServiceListActivity.class);
        ExpandableListView list = activity.findViewById(R.id.expandable_list_view);
        waitUntil("platforms", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(list.isGroupExpanded(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // online staff are marked so
        assertTrue(showsText(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), activity.getString(R.string.message_customer_online)));
        assertTrue(showsText(list.getExpandableListAdapter().getChildView(0, 1, true, null, list), activity.getString(R.string.message_customer_offline)));

        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent chat = nextStartedActivity();
        assertEquals(MessageSessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kf001", chat.getStringExtra(MessageSessionActivity.EXTRA_SESSION_ID));
    }
}
