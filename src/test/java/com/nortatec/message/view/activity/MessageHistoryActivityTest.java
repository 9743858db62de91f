/*
 * Opens the history page for buyer001 while agent kf001 is signed in, and expects the empty view
 * because this session has no messages. It then calls the client info menu handler directly. It
 * waits for the dialog fragment, found by its tag, to be shown and bound, then checks the
 * nickname, VIP flag and level text. Each test starts a backend and signs in, and tearDown stops
 * the backend and signs out.
 */
package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.loginIM;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.showsText;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.R;
import com.nortatec.message.common.MsgRouter;
import com.nortatec.message.view.dialog.ClientInfoDialogFragment;
import com.norteren.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The history page (/Message/History) of a session without messages, and its client info menu. */
@RunWith(RobolectricTestRunner.class)
public class MessageHistoryActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        // kf001 is the signed-in agent; no IM user record is registered for buyer001 in this test.
        loginIM("kf001");
    }

    @After
    public void tearDown() {
        backend.stop();
        IMUtils.logout();
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyViewAndTheMenuShowsTheClient() throws Exception {
        // The sessionId extra picks whose history is loaded.
        MessageHistoryActivity activity = openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_HISTORY)
                .withString("sessionId", "buyer001"), MessageHistoryActivity.class);
        // The expected text is read from resources, so the check follows whatever the string
        // resource holds.
        String empty = activity.getString(R.string.message_history_empty);
        waitUntil("empty view", () -> showsText(activity.getWindow().getDecorView(), empty));

        // Calls the handler directly with a menu item that carries only the id, so no toolbar menu
        // needs inflating.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.message_user_info));
        // The fragment is shown asynchronously and filled after a load, so one condition checks
        // the fragment, its view and the bound nickname to avoid dereferencing null.
        waitUntil("client info", () -> {
            ClientInfoDialogFragment dialog = (ClientInfoDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(ClientInfoDialogFragment.TAG);
            return dialog != null && dialog.getView() != null
                    && "翡翠买家".contentEquals(((TextView) dialog.getView().findViewById(R.id.user_nick_tv)).getText());
        });
        // Looked up again because the fragment found inside the lambda is not visible out here.
        ClientInfoDialogFragment dialog = (ClientInfoDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ClientInfoDialogFragment.TAG);
        assertEquals(activity.getString(R.string.message_yes), ((TextView) dialog.getView().findViewById(R.id.user_vip_tv)).getText().toString());
        assertEquals("黄金会员", ((TextView) dialog.getView().findViewById(R.id.user_level_tv)).getText().toString());
    }
}
