/*
 * Checks the coupon message list against a local backend that is created for the test. It waits
 * for the one coupon the backend serves, then taps its row. The tap both sets the coupon's read
 * flag and starts an activity for its link, whose data URI names the web page route.
 */
package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.itemCount;
import static com.nortatec.message.MessageTestSupport.nextStartedActivity;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.row;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

/** The coupon messages (/Message/DiscountList): listed from the backend; a tap marks it read and opens its link. */
@RunWith(RobolectricTestRunner.class)
public class MessageDiscountActivityTest {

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
    public void listsTheCouponsAndOpensOne() throws Exception {
        MessageDiscountActivity activity = openRoute(MsgRouter.MESSAGE_DISCOUNT_LIST, MessageDiscountActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter stays empty until the backend response is bound.
        waitUntil("coupons", () -> itemCount(list) == 1);
        // Keeps this model instance because the read call updates the same object, which the wait
        // below then polls.
        MessageModel coupon = (MessageModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        assertEquals("满1000减100", coupon.getTitle());

        row(list, 0).findViewById(R.id.view_message_item).performClick();
        waitUntil("read", () -> coupon.getIsRead() == 1);
        // The started intent is taken from the queue, and the link's route is checked in its data
        // string.
        Intent link = nextStartedActivity();
        assertNotNull(link);
        assertTrue(link.getDataString(), link.getDataString().contains("WHWebPage"));
    }
}
