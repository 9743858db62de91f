/*
 * Tests the message centre list, which puts a customer service entry ahead of the recent IM chats,
 * and the app routes into the message screens. Each test starts a backend, signs user001 in to the
 * in-process IM server and registers kf001 with a nickname. tearDown stops the backend and signs
 * out, so no IM session carries into the next test. The messages are pushed before the screen
 * opens, so the recent contact, its unread count and its last text already exist when the list
 * first loads.
 */
package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.loginIM;
import static com.nortatec.message.MessageTestSupport.nextStartedActivity;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.savePng;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortatec.lib.im.model.IMRecentContact;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.message.R;
import com.nortatec.message.common.MsgRouter;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.IMServer;
import com.norteren.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The message centre (/Message/Center): the customer service row, then the recent chats with their unread counts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCenterActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        // Signed in as user001, this account receives the messages that kf001 sends in the test.
        loginIM("user001");
        // Gives the sender a user record with a nickname; the other profile fields stay null.
        IMServer.get().putUser("kf001", "客服小玉", null, null, null, null, null, null, null);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Signs out after the backend stops, so the IM login does not carry over into the next
        // test.
        IMUtils.logout();
    }

    @Test
    public void listsTheRecentChatsAndOpensAChatOrTheCustomerServiceList() throws Exception {
        // Two messages from one sender make one recent contact with unread count 2, and the later
        // text is its last message.
        IMServer.get().sendFrom("kf001", MessageBuilder.createTextMessage("user001", SessionTypeEnum.P2P, "您的订单已发货"));
        IMServer.get().sendFrom("kf001", MessageBuilder.createTextMessage("user001", SessionTypeEnum.P2P, "请注意查收"));
        MessageCenterActivity activity = openRoute(MsgRouter.MESSAGE_CENTER, MessageCenterActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        // A count of 2 is the customer service row plus the single chat with kf001.
        waitUntil("recent chats", () -> list.getAdapter().getCount() == 2);
        // Position 0 is the customer service row, which has no data item behind it, so its item is
        // null.
        assertNull(list.getAdapter().getItem(0));
        IMRecentContact chat = (IMRecentContact) list.getAdapter().getItem(1);
        assertEquals("kf001", chat.getContactId());
        assertEquals(2, chat.getUnreadCount());
        // With a null convertView the adapter builds a new row, whose texts can be read without
        // the ListView laying it out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("请注意查收", ((TextView) row.findViewById(R.id.iv_recent_message)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        // The class runs in native graphics mode, so the activity renders real pixels for the
        // saved image.
        savePng(activity, "message_center");

        // Clicking the chat row starts the session screen with the contact id as its session id.
        list.performItemClick(row, 1, 1);
        Intent chatScreen = nextStartedActivity();
        assertEquals(MessageSessionActivity.class.getName(), chatScreen.getComponent().getClassName());
        assertEquals("kf001", chatScreen.getStringExtra(MessageSessionActivity.EXTRA_SESSION_ID));

        // The customer service row is clicked with no view; the screen it starts does not depend
        // on one.
        list.performItemClick(null, 0, 0);
        assertEquals(CustomerServiceListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAppsMessageRoutesOpenTheNativeScreens() throws Exception {
        String[] routes = {MsgRouter.OUT_ROUTE_MESSAGE_CENTER, MsgRouter.OUT_ROUTE_MESSAGE_DISCOUNT_LIST,
                MsgRouter.OUT_ROUTE_MESSAGE_SESSION_LIST, MsgRouter.OUT_ROUTE_MESSAGE_INTERACT};
        Class<?>[] screens = {MessageCenterActivity.class, MessageDiscountActivity.class,
                CustomerServiceListActivity.class, InteractMessageActivity.class};
        // The two arrays are parallel: routes[i] must start screens[i], and the route is the
        // assertion message, so a failure names the route.
        for (int i = 0; i < routes.length; i++) {
            // Builds and navigates with the application context; the started intent is then taken
            // from the Robolectric queue.
            ARouterUtils.build(RuntimeEnvironment.getApplication(), routes[i]);
            assertEquals(routes[i], screens[i].getName(), nextStartedActivity().getComponent().getClassName());
        }
    }
}
