package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.itemCount;
import static com.nortatec.message.MessageTestSupport.nextStartedActivity;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.row;
import static com.nortatec.message.MessageTestSupport.settle;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.message.R;
import com.nortatec.message.common.MsgRouter;
import com.nortatec.message.view.dialog.CommentDialogFragment;
import com.nortatec.message.view.dialog.CommentReplyDialogFragment;
import com.nortatec.message.view.fragment.CommentFunctionFragment;
import com.nortatec.message.view.fragment.CommentReportSelectorFragment;
import com.nortatec.message.view.fragment.MessageCommentFragment;
import com.nortatec.message.view.fragment.MessageLikeFragment;
import com.nortatec.message.widget.MessageTipsTabLayout;
import com.norteren.backend.BackendServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Interaction messages (/Message/Interact): comments and likes; a comment opens the comment dialog, whose
 * reply posts a reply and whose report menu reports the comment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteractMessageActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JSONArray posted(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        return JSONObject.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
    }

    /** The fragment of that class anywhere under the manager (dialogs sit in child managers). */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    private static InteractMessageActivity openComments(RecyclerView[] list) throws Exception {
        InteractMessageActivity activity = openRoute(MsgRouter.MESSAGE_INTERACT, InteractMessageActivity.class);
        waitUntil("comment page", () -> find(activity.getSupportFragmentManager(), MessageCommentFragment.class) != null
                && find(activity.getSupportFragmentManager(), MessageCommentFragment.class).getView() != null);
        list[0] = find(activity.getSupportFragmentManager(), MessageCommentFragment.class).getView().findViewById(R.id.recycler_view);
        waitUntil("comments", () -> itemCount(list[0]) == 2);
        return activity;
    }

    private static CommentDialogFragment openCommentDialog(InteractMessageActivity activity, RecyclerView list) throws Exception {
        row(list, 0).findViewById(R.id.comment_center_layout).performClick();
        waitUntil("comment dialog", () -> find(activity.getSupportFragmentManager(), CommentFunctionFragment.class) != null
                && find(activity.getSupportFragmentManager(), CommentFunctionFragment.class).getView() != null);
        return find(activity.getSupportFragmentManager(), CommentDialogFragment.class);
    }

    @Test
    public void aCommentsReplyIsPostedAndTheUnreadTipsClear() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        InteractMessageActivity activity = openComments(list);
        MessageTipsTabLayout tabs = activity.findViewById(R.id.tab_layout);
        TextView commentTip = tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_msg_tips_tv);
        // opening the comments marks them all read on the server: the tab's unread tip goes away
        waitUntil("comments read", () -> backend.getRequestLog().contains("POST message/v1/msg/readAll"));
        waitUntil("tip cleared", () -> commentTip.getVisibility() == View.GONE);
        com.nortatec.message.MessageTestSupport.savePng(activity, "message_interact");

        openCommentDialog(activity, list[0]);
        CommentFunctionFragment functions = find(activity.getSupportFragmentManager(), CommentFunctionFragment.class);
        click(functions.getView().findViewById(R.id.reply));
        waitUntil("reply dialog", () -> find(activity.getSupportFragmentManager(), CommentReplyDialogFragment.class) != null
                && find(activity.getSupportFragmentManager(), CommentReplyDialogFragment.class).getView() != null);
        CommentReplyDialogFragment reply = find(activity.getSupportFragmentManager(), CommentReplyDialogFragment.class);
        // the closed panel's pages went with it, none is left in the activity
        assertNull(find(activity.getSupportFragmentManager(), CommentFunctionFragment.class));
        EditText input = reply.getView().findViewById(R.id.reply_et);
        assertEquals("回复 玉石爱好者:", input.getHint().toString());
        input.setText("谢谢认可");
        click(reply.getView().findViewById(R.id.send_tv));
        waitUntil("reply posted", () -> {
            try {
                return posted("message/v1/comment/reply").size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject posted = posted("message/v1/comment/reply").getJSONObject(0);
        assertEquals(5001, posted.getIntValue("replyCommentId"));
        assertEquals(3001, posted.getIntValue("articleId"));
        assertEquals("谢谢认可", posted.getString("comment"));
        waitUntil("success toast", () -> activity.getString(R.string.message_reply_success_tips).equals(ShadowToast.getTextOfLatestToast()));

        // the likes tab lists the likes
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        waitUntil("like page", () -> find(activity.getSupportFragmentManager(), MessageLikeFragment.class) != null
                && find(activity.getSupportFragmentManager(), MessageLikeFragment.class).getView() != null);
        RecyclerView likes = find(activity.getSupportFragmentManager(), MessageLikeFragment.class).getView().findViewById(R.id.recycler_view);
        waitUntil("likes", () -> itemCount(likes) == 1);
    }

    @Test
    public void theReportMenuReportsByReasonOrOpensTheReportPageAndDeletedCommentsOpenNothing() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        InteractMessageActivity activity = openComments(list);

        // the second comment was deleted: only a toast
        row(list[0], 1).findViewById(R.id.comment_center_layout).performClick();
        settle();
        assertEquals(activity.getString(R.string.message_comment_by_delete), ShadowToast.getTextOfLatestToast());
        assertNull(find(activity.getSupportFragmentManager(), CommentDialogFragment.class));

        openCommentDialog(activity, list[0]);
        click(find(activity.getSupportFragmentManager(), CommentFunctionFragment.class).getView().findViewById(R.id.report));
        waitUntil("reasons", () -> find(activity.getSupportFragmentManager(), CommentReportSelectorFragment.class) != null
                && find(activity.getSupportFragmentManager(), CommentReportSelectorFragment.class).getView() != null);
        ListView reasons = find(activity.getSupportFragmentManager(), CommentReportSelectorFragment.class).getView().findViewById(R.id.report_listview);
        assertEquals(5, reasons.getAdapter().getCount());

        // a listed reason is reported at once
        reasons.performItemClick(null, 0, 0);
        waitUntil("reported", () -> {
            try {
                return posted("message/v1/comment/report").size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject report = posted("message/v1/comment/report").getJSONObject(0);
        assertEquals(5001, report.getIntValue("sourceId"));
        assertEquals(1, report.getIntValue("type"));
        assertEquals("垃圾广告", report.getString("content"));

        // "其他原因" opens the report page with the comment
        openCommentDialog(activity, list[0]);
        click(find(activity.getSupportFragmentManager(), CommentFunctionFragment.class).getView().findViewById(R.id.report));
        waitUntil("reasons again", () -> find(activity.getSupportFragmentManager(), CommentReportSelectorFragment.class) != null
                && find(activity.getSupportFragmentManager(), CommentReportSelectorFragment.class).getView() != null);
        ListView reasons2 = find(activity.getSupportFragmentManager(), CommentReportSelectorFragment.class).getView().findViewById(R.id.report_listview);
        reasons2.performItemClick(null, 4, 4);
        Intent page = nextStartedActivity();
        assertNotNull(page);
        assertEquals(ReportActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("其他原因", page.getStringExtra("reportContent"));
        assertTrue(page.getStringExtra("commentParams").contains("5001"));
    }
}
