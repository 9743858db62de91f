/*
 * Drives the chat session screen and its history page against the in-process IM server and a local
 * backend. setUp signs in kf001, registers buyer001 with a nickname and stores kf001 as the user
 * code in DataBusManager; tearDown stops the backend and signs out. The helpers find messages by
 * content in the adapter's data while skipping time separators, map a message to its row by adding
 * the header count, and click past the screen's debounce. The tests cover texts sent and received,
 * revoke from each side, a failed send and resend, a small video card sent from route extras, the
 * buyer's cards in history, voice recording and a received video.
 */
package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.loginIM;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.row;
import static com.nortatec.message.MessageTestSupport.settle;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMMsgStatusEnum;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.R;
import com.nortatec.message.bean.history.MessageHistoryModel;
import com.nortatec.message.common.MsgRouter;
import com.nortatec.message.manager.MessageHistoryManager;
import com.nortatec.message.manager.MessageManager;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.IMServer;
import com.norteren.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat session (/Message/SessionDetail) over the IM stand-in: the signed-in agent kf001 chats with
 * buyer001. Sending, receiving, history, revoke, failed send and resend, voice, video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageSessionActivityTest {

    private static final String ME = "kf001";
    private static final String BUYER = "buyer001";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        loginIM(ME);
        IMServer.get().putUser(BUYER, "翡翠买家", null, null, null, null, null, null, null);
        // The same account is stored as the data bus user code, so this value and the IM login
        // name the same user.
        DataBusManager.getInstance().setData(PrefKeys.UserInfo.USER_CODE, ME, false);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Signs out so that the next test's loginIM starts without an existing session.
        IMUtils.logout();
    }

    private static MessageSessionActivity openSession() throws Exception {
        // Every session opened through this helper is the chat with buyer001, chosen by
        // EXTRA_SESSION_ID.
        return openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_SESSION)
                .withString(MessageSessionActivity.EXTRA_SESSION_ID, BUYER), MessageSessionActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static List<IMMessageWrapper> messages(RecyclerView list) {
        // Leaves out time separators, so sizes and indices count only real messages; for example,
        // adapter data [time, text] gives a list of one.
        List<IMMessageWrapper> out = new ArrayList<>();
        for (IMMessageWrapper message : ((BaseQuickAdapter<IMMessageWrapper, ?>) list.getAdapter()).getData()) {
            if (!MessageManager.isTimeMessage(message)) {
                out.add(message);
            }
        }
        return out;
    }

    /**
     * Returns the first message with equal content, or null; the tests use null to detect that a
     * message was removed.
     */
    private static IMMessageWrapper find(RecyclerView list, String content) {
        for (IMMessageWrapper message : messages(list)) {
            if (content.equals(message.getContent())) {
                return message;
            }
        }
        return null;
    }

    /** The row view of a message (the list has one header row). */
    @SuppressWarnings("unchecked")
    private static View rowOf(RecyclerView list, IMMessageWrapper message) {
        BaseQuickAdapter<IMMessageWrapper, ?> adapter = (BaseQuickAdapter<IMMessageWrapper, ?>) list.getAdapter();
        // The adapter's data index plus its header count gives the RecyclerView position of the
        // row.
        return row(list, adapter.getData().indexOf(message) + adapter.getHeaderLayoutCount());
    }

    /** Clicks through the app's debounce (clicks closer than 500 ms apart are dropped). */
    private static void click(View view) {
        // Moving the main looper clock 600 ms before every click puts each click more than 500 ms
        // after the one before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    private static void sendText(MessageSessionActivity activity, String text) {
        EditText input = activity.findViewById(R.id.et_message_input);
        input.setText(text);
        View send = activity.findViewById(R.id.btn_send);
        // The text has been set, so the send button must be visible for the click to send;
        // otherwise the test fails here.
        assertEquals(View.VISIBLE, send.getVisibility());
        click(send);
        // An emptied input field shows that the send handler ran.
        assertEquals("", input.getText().toString());
    }

    /** Long-presses the text bubble and returns the menu that pops up. */
    private static PopupWindow longPress(View bubble) {
        bubble.performLongClick();
        // Robolectric records the last popup window shown in the application, which is the menu
        // the long press just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu", popup);
        return popup;
    }

    private static List<String> items(PopupWindow popup) {
        ListAdapter adapter = ((ListView) popup.getContentView()).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every menu entry is a label string.
            out.add((String) adapter.getItem(i));
        }
        return out;
    }

    private static void choose(PopupWindow popup, String item) {
        ListView menu = (ListView) popup.getContentView();
        // Clicks the entry by its label's index; a label that is not there gives index -1.
        menu.performItemClick(null, items(popup).indexOf(item), 0);
    }

    @Test
    public void aSentTextShowsInTheListAndInTheHistoryAndAReplyArrives() throws Exception {
        MessageSessionActivity activity = openSession();
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        // The title is the buyer's nickname from the user record registered in setUp.
        assertEquals("翡翠买家", activity.getTitle().toString());

        sendText(activity, "您好，这只手镯还在吗？");
        // The sent message is in the list at once, before its status turns to success.
        IMMessageWrapper sent = find(list, "您好，这只手镯还在吗？");
        assertNotNull(sent);
        waitUntil("sent", () -> sent.getStatus() == IMMsgStatusEnum.success);
        View mine = rowOf(list, sent);
        // The user's own text uses the right-hand bubble, and the left one is hidden.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_message_type_text_right).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.view_message_type_text_left).getVisibility());

        // the buyer answers from another device: the message arrives in the open session
        IMMessage reply = MessageBuilder.createTextMessage(ME, SessionTypeEnum.P2P, "在的，欢迎来看");
        IMServer.get().sendFrom(BUYER, reply);
        // The pushed message reaches the open session asynchronously, so the wait polls the list
        // by content.
        waitUntil("reply", () -> find(list, "在的，欢迎来看") != null);
        View theirs = rowOf(list, find(list, "在的，欢迎来看"));
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.view_message_type_text_left).getVisibility());
        com.nortatec.message.MessageTestSupport.savePng(activity, "message_session");

        // the session's history (server side) holds both, newest first
        MessageHistoryActivity history = openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_HISTORY)
                .withString("sessionId", BUYER).withString("clientNickName", "翡翠买家"), MessageHistoryActivity.class);
        RecyclerView historyList = history.findViewById(R.id.recycler_view);
        // The history is loaded from the server, and it holds the sent text and the reply.
        waitUntil("history", () -> historyList.getAdapter().getItemCount() == 2);
        @SuppressWarnings("unchecked")
        List<MessageHistoryModel> rows = ((BaseQuickAdapter<MessageHistoryModel, ?>) historyList.getAdapter()).getData();
        // shown oldest first, the own message on the right
        assertEquals("您好，这只手镯还在吗？", MessageHistoryManager.getHistoryTextModel(rows.get(0)).getContent());
        // The row counts as right-hand text because its sender is the signed-in account.
        assertEquals(MessageHistoryManager.ITEM_TYPE_RIGHT_TEXT, MessageHistoryManager.getMessageHistoryType(rows.get(0)));
        assertEquals("在的，欢迎来看", MessageHistoryManager.getHistoryTextModel(rows.get(1)).getContent());
        assertEquals(MessageHistoryManager.ITEM_TYPE_LEFT_TEXT, MessageHistoryManager.getMessageHistoryType(rows.get(1)));
        // The title is built from the clientNickName extra.
        assertEquals("与翡翠买家的历史消息", history.getTitle().toString());
        com.nortatec.message.MessageTestSupport.savePng(history, "message_history");
    }

    @Test
    public void revokeRemovesTheOwnMessageButIsNotOfferedForTheOthers() throws Exception {
        // Sent before the screen opens, so this message is loaded as an earlier one.
        IMServer.get().sendFrom(BUYER, MessageBuilder.createTextMessage(ME, SessionTypeEnum.P2P, "请问有证书吗"));
        MessageSessionActivity activity = openSession();
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        waitUntil("earlier message", () -> find(list, "请问有证书吗") != null);

        // a message of the other side can be copied, not revoked
        PopupWindow theirMenu = longPress(rowOf(list, find(list, "请问有证书吗")).findViewById(R.id.message_text_left_text));
        // For the other side's message the menu has exactly one entry, the copy action.
        assertEquals(1, items(theirMenu).size());
        assertEquals(activity.getString(R.string.message_copy), items(theirMenu).get(0));
        theirMenu.dismiss();

        sendText(activity, "有的，国检证书");
        IMMessageWrapper sent = find(list, "有的，国检证书");
        waitUntil("sent", () -> sent.getStatus() == IMMsgStatusEnum.success);
        PopupWindow myMenu = longPress(rowOf(list, sent).findViewById(R.id.message_text_right_text));
        assertTrue(items(myMenu).contains(activity.getString(R.string.message_revocation)));
        // Revoke is chosen by its resource label, not by position.
        choose(myMenu, activity.getString(R.string.message_revocation));
        waitUntil("revoked", () -> find(list, "有的，国检证书") == null);
        // a tip tells of it, and the server no longer has the message
        waitUntil("tip", () -> find(list, "你撤回了一条消息") != null);
        // The revoke notice comes in as a tip message, not as text.
        assertEquals(IMMsgTypeEnum.tip, find(list, "你撤回了一条消息").getMsgType());
        // Only the buyer's earlier text is left on the server, so the revoked message was deleted
        // there too.
        assertEquals(1, IMServer.get().history(ME, BUYER, 1, 20).size());

        // when the other side revokes its message, it leaves the open session too
        IMMessage second = IMServer.get().sendFrom(BUYER, MessageBuilder.createTextMessage(ME, SessionTypeEnum.P2P, "发错了"));
        waitUntil("second", () -> find(list, "发错了") != null);
        // revoke returns true once the server has revoked the message with this uuid.
        assertTrue(IMServer.get().revoke(BUYER, second.getUuid()));
        waitUntil("their revoke", () -> find(list, "发错了") == null);
    }

    @Test
    public void aFailedSendShowsTheRetryMarkAndResendDeliversIt() throws Exception {
        MessageSessionActivity activity = openSession();
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        // signed out (e.g. kicked by another device): the IM server refuses the message
        IMUtils.logout();
        sendText(activity, "掉线时发的");
        IMMessageWrapper failed = find(list, "掉线时发的");
        // The status is checked without waiting, so the refusal shows as fail as soon as sendText
        // returns.
        assertEquals(IMMsgStatusEnum.fail, failed.getStatus());
        View retry = rowOf(list, failed).findViewById(R.id.iv_send_fail);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Nothing reached the server.
        assertTrue(IMServer.get().history(ME, BUYER, 1, 20).isEmpty());

        // back online, the retry mark sends it again
        loginIM(ME);
        // Registers the buyer again after signing back in, as setUp does.
        IMServer.get().putUser(BUYER, "翡翠买家", null, null, null, null, null, null, null);
        // The retry mark is clicked through the debounce like the send button.
        click(retry);
        waitUntil("resent", () -> find(list, "掉线时发的").getStatus() == IMMsgStatusEnum.success);
        settle();
        // After a successful resend the status panel is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, rowOf(list, find(list, "掉线时发的")).findViewById(R.id.panel_status).getVisibility());
        // The server now holds the message exactly once.
        assertEquals(1, IMServer.get().history(ME, BUYER, 1, 20).size());
        assertFalse(messages(list).isEmpty());
    }

    @Test
    public void aSmallVideoCardFromTheVideoPageIsSentAndOpensTheVideoFromTheChatAndTheHistory() throws Exception {
        // what the small video page hands over for "contact the seller"
        String extra = "{\"accid\":\"" + BUYER + "\",\"isSendMsg\":true,\"text\":\"[小视频] 冰种手镯\","
                + "\"remoteExt\":{\"messageType\":\"JDSessionMsgSVideoCard\",\"content\":{\"goodsName\":\"冰种手镯\","
                + "\"type\":\"commodity\",\"shopPrice\":\"8800\",\"goodsThumb\":\"\",\"goodsId\":42}}}";
        // The extra's accid selects the session and isSendMsg sends the card on open. Its text
        // becomes the message content, and remoteExt carries the card type and goods; goodsId 42
        // later comes back as vId "42".
        MessageSessionActivity activity = openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_SESSION)
                .withString(MessageSessionActivity.EXTRA_DATA, extra), MessageSessionActivity.class);
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        // The card is in the list right after the screen opens, without a wait, so it was added as
        // the screen opened.
        IMMessageWrapper card = find(list, "[小视频] 冰种手镯");
        assertNotNull(card);
        assertEquals(MessageManager.TYPE_SVIDEO, MessageManager.getMessageType(card));
        waitUntil("sent", () -> card.getStatus() == IMMsgStatusEnum.success);
        View row = rowOf(list, card);
        assertEquals("冰种手镯", ((android.widget.TextView) row.findViewById(R.id.message_svideo_right_title)).getText().toString());
        // Tapping the card starts the video screen, and the goods id is passed as the vId string
        // extra.
        click(row.findViewById(R.id.view_message_type_svideo_right));
        android.content.Intent video = com.nortatec.message.MessageTestSupport.nextStartedActivity();
        assertNotNull(video);
        assertEquals("42", video.getStringExtra("vId"));

        // the history shows the card too, and opens the same video
        MessageHistoryActivity history = openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_HISTORY)
                .withString("sessionId", BUYER), MessageHistoryActivity.class);
        RecyclerView historyList = history.findViewById(R.id.recycler_view);
        // The history page shows the same card as its one row.
        waitUntil("history", () -> historyList.getAdapter().getItemCount() == 1);
        @SuppressWarnings("unchecked")
        List<MessageHistoryModel> rows = ((BaseQuickAdapter<MessageHistoryModel, ?>) historyList.getAdapter()).getData();
        assertEquals(MessageHistoryManager.ITEM_TYPE_RIGHT_SVIDEO, MessageHistoryManager.getMessageHistoryType(rows.get(0)));
        click(row(historyList, 0).findViewById(R.id.message_history_center_layout));
        android.content.Intent fromHistory = com.nortatec.message.MessageTestSupport.nextStartedActivity();
        assertNotNull(fromHistory);
        // The history row starts the same component with the same vId as the chat bubble does.
        assertEquals(video.getComponent(), fromHistory.getComponent());
        assertEquals("42", fromHistory.getStringExtra("vId"));
    }

    /** A text the buyer sends as a card: its kind in chatType, the card itself as JSON content. */
    private static void buyerSendsCard(String text, String chatType, String card) {
        // chatType and content go into the remote extension, with content as a JSON string rather
        // than a nested object.
        IMMessage message = MessageBuilder.createTextMessage(ME, SessionTypeEnum.P2P, text);
        Map<String, Object> extension = new HashMap<>();
        extension.put("chatType", chatType);
        extension.put("content", card);
        message.setRemoteExtension(extension);
        IMServer.get().sendFrom(BUYER, message);
    }

    @Test
    public void cardsTheBuyerSentShowAsTheirCardsInTheHistory() throws Exception {
        // The two cards use different content shapes: the small video has id, title and price, and
        // the order card has goods fields.
        buyerSendsCard("[小视频] 冰种手镯", "smallVideo", "{\"id\":\"42\",\"title\":\"冰种手镯\",\"price\":\"8800\"}");
        buyerSendsCard("[商品] 翡翠吊坠", "orderData",
                "{\"chatType\":\"orderData\",\"goodsId\":\"7\",\"goodsSn\":\"JD007\",\"goodsName\":\"翡翠吊坠\",\"shopPrice\":\"3600\"}");
        MessageHistoryActivity history = openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_HISTORY)
                .withString("sessionId", BUYER), MessageHistoryActivity.class);
        RecyclerView historyList = history.findViewById(R.id.recycler_view);
        waitUntil("history", () -> historyList.getAdapter().getItemCount() == 2);

        // the other side's cards, on the left
        assertEquals(MessageHistoryManager.ITEM_TYPE_LEFT_SVIDEO, historyList.getAdapter().getItemViewType(0));
        assertEquals("冰种手镯", ((android.widget.TextView) row(historyList, 0).findViewById(R.id.message_svideo_title)).getText().toString());
        assertEquals(MessageHistoryManager.ITEM_TYPE_LEFT_PRODUCT, historyList.getAdapter().getItemViewType(1));
        assertEquals("翡翠吊坠", ((android.widget.TextView) row(historyList, 1).findViewById(R.id.message_product_title)).getText().toString());
    }

    /** Holds the voice button 1.5 s, sliding off it first when slideOff, then lifts the finger. */
    private static void hold(View button, boolean slideOff) throws InterruptedException {
        // Every event of the gesture uses this down time, which Android uses to tie the events
        // into one gesture.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (slideOff) {
            // Moving to y -500, far above the press point, is what counts here as sliding off the
            // button.
            button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 10, -500, 0));
        }
        // Moves the main looper clock on 1.5 s so the screen's scheduled work for the press runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(1100); // the dialog times the press by the wall clock
        // The up event keeps the original down time and uses the current event time, which ends
        // the gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    @Config(shadows = ShadowMicRecorder.class)
    public void aHeldVoiceIsSentToTheBuyerAndACancelledOneIsNot() throws Exception {
        MessageSessionActivity activity = openSession();
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        // This toggle switches the input to voice mode, and the hold button becomes visible after
        // it.
        click(activity.findViewById(R.id.iv_news_state_change));
        View speak = activity.findViewById(R.id.btn_press_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        hold(speak, false);
        // Waits until one message is listed and its send has succeeded.
        waitUntil("voice sent", () -> messages(list).size() == 1 && messages(list).get(0).getStatus() == IMMsgStatusEnum.success);
        assertEquals(IMMsgTypeEnum.audio, messages(list).get(0).getMsgType());
        // The server holds that message as audio.
        assertEquals(MsgTypeEnum.audio, IMServer.get().history(BUYER, ME, 1, 20).get(0).getMsgType());

        hold(speak, true);
        // Lets the cancelled press finish; the unchanged counts below show it sent nothing to the
        // list or the server.
        settle();
        assertEquals(1, messages(list).size());
        assertEquals(1, IMServer.get().history(BUYER, ME, 1, 20).size());
    }

    @Test
    public void aReceivedVideoShowsWithItsThumbnailAndTheListSettles() throws Exception {
        MessageSessionActivity activity = openSession();
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        // A small file in the cache dir is the source file of the video message.
        File video = new File(activity.getCacheDir(), "bangle.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        IMServer.get().sendFrom(BUYER, MessageBuilder.createVideoMessage(ME, SessionTypeEnum.P2P, video, 3000, 720, 1280, null));
        waitUntil("video", () -> messages(list).size() == 1);
        // The thumbnail path is set only after the attachment is processed, so the wait polls for
        // it.
        waitUntil("thumbnail", () -> messages(list).get(0).getAttachment().createVideoAttachment().getThumbPath() != null);
        settle();
        IMMessageWrapper received = messages(list).get(0);
        // The attachment status shows the transfer has finished.
        assertEquals(com.nortatec.lib.im.constant.IMAttachStatusEnum.transferred, received.getAttachStatus());
        // A received video uses the left-hand video bubble.
        assertEquals(View.VISIBLE, rowOf(list, received).findViewById(R.id.view_message_type_video_left).getVisibility());
    }
}
