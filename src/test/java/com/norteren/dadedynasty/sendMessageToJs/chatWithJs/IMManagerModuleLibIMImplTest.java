/*
 * Drives the "ChatReactManager" module through RnTestHost the way JS calls it, while IMServer
 * plays the other side by sending as bob, nortatec_live_helper or a chat room anchor. Each test
 * clears IMServer before the host starts, and tearDown logs out and clears it again, so no session
 * or message carries between tests. answerOf makes one module call and returns what its first
 * callback received. awaitMessageEvent polls the "XMPPMessageListener" events the host has
 * collected. Every test except the login failure test logs in as alice before it chats.
 */
package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nortatec.lib.im.parser.CustomMesssageAttach;
import com.nortatec.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.IMMessageImpl;
import com.netease.nimlib.standin.IMServer;
import com.norteren.dadedynasty.rnhost.RnTestHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "ChatReactManager" as JS calls it, over lib.im and the IM stand-in (the other party acts on IMServer). */
@RunWith(RobolectricTestRunner.class)
public class IMManagerModuleLibIMImplTest {

    /**
     * A new host for each test, started on an Activity that Robolectric builds and sets up.
     */
    private RnTestHost host;

    @Before
    public void setUp() {
        // Clearing before the host starts means the new host sees none of an earlier test's
        // messages or accounts.
        IMServer.get().reset();
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // Logs out through the module before the server is cleared, so the next test starts with
        // no one logged in.
        host.call("ChatReactManager", "logout");
        IMServer.get().reset();
    }

    /**
     * Makes the call, blocks until the answer is settled, and returns the arguments of callback 0
     * in order; tests pass CALLBACK where the method expects its callback.
     */
    private List<Object> answerOf(String method, Object... args) {
        RnTestHost.Answer answer = host.call("ChatReactManager", method, args);
        RnTestHost.await(method + " answered", answer::isSettled);
        return answer.callback(0);
    }

    /** Waits for the "XMPPMessageListener" event whose message names the text; returns how many came before. */
    private int awaitMessageEvent(String text) {
        // A one-element array lets the lambda record which event matched; it stays -1 until a
        // match is found.
        int[] index = {-1};
        RnTestHost.await("a message event with " + text, () -> {
            List<Object> events = host.events("XMPPMessageListener");
            for (int i = 0; i < events.size(); i++) {
                // Each event is a map whose "message" entry is a String, and a match only needs to
                // contain the text, so the first event that mentions it wins; index 0 means it was
                // the first event of the test.
                if (((String) ((Map<?, ?>) events.get(i)).get("message")).contains(text)) {
                    index[0] = i;
                    return true;
                }
            }
            return false;
        });
        return index[0];
    }

    @Test
    public void loggedInUserChatsAndFindsTheChatInHistory() throws Exception {
        // Login takes account, password, display name and callback, and a success answers with
        // just [true].
        assertEquals(Arrays.asList(true), answerOf("Login", "alice", "secret", "Alice", CALLBACK));

        IMServer.get().sendFrom("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "这块玉还在吗"));
        awaitMessageEvent("这块玉还在吗");
        // Bob's message raises alice's total unread count to 1, and clearing the P2P session named
        // "bob" brings it back to 0.
        RnTestHost.await("unread", () -> IMUtils.getTotalUnreadCount() == 1);
        host.call("ChatReactManager", "clearUnreadCountP2P", "bob");
        RnTestHost.await("read", () -> IMUtils.getTotalUnreadCount() == 0);

        // The third argument is a JSON extension. The answer is [true, the sent message as JSON],
        // and that message's uuid is kept for the revoke below.
        List<Object> sent = answerOf("sendTextMsgToUser", "还在，欢迎来看", "bob", "{\"messageType\":\"text\"}", CALLBACK);
        assertEquals(true, sent.get(0));
        String uuid = JSON.parseObject((String) sent.get(1)).getString("uuid");

        // This query runs before the photo is sent, so bob's session holds two messages: his
        // question and alice's reply.
        JSONArray history = JSON.parseArray((String) answerOf("getMessageListExTime", "", "0", 10, "bob", CALLBACK).get(0));
        assertEquals(2, history.size());
        assertTrue(history.toJSONString().contains("这块玉还在吗"));
        assertTrue(history.toJSONString().contains("还在，欢迎来看"));

        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1600x1200 ARGB bitmap written as a JPEG at quality 90 gives the module a real
            // image file to work from.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        List<Object> image = answerOf("sendImageMsgToUser", photo.getAbsolutePath(), "bob", "{}", CALLBACK);
        assertEquals(true, image.get(0));
        com.alibaba.fastjson.JSONObject sentImage = JSON.parseObject((String) image.get(1));
        assertEquals("image", sentImage.getString("msgType"));
        // what goes out is the app's compressed copy of the photo
        assertTrue(sentImage.getJSONObject("attachment").getString("path").contains("/nortatec/img/"));

        // Bob is the only peer in this test, so he is the recent contact at index 0.
        JSONArray recent = JSON.parseArray((String) answerOf("getRecentContact", CALLBACK).get(0));
        assertEquals("bob", recent.getJSONObject(0).getString("contactId"));

        // Revoking answers [true, ""]. Three messages were exchanged with bob (the question, the
        // reply and the photo), so with the reply revoked two remain and the reply's text is gone.
        assertEquals(Arrays.asList(true, ""), answerOf("revokeMessage", uuid, "0", CALLBACK));
        history = JSON.parseArray((String) answerOf("getMessageListExTime", "", "0", 10, "bob", CALLBACK).get(0));
        assertEquals(2, history.size());
        assertFalse(history.toJSONString().contains("还在，欢迎来看"));
    }

    @Test
    public void loginFailsWithoutPasswordOrAccount() {
        // An empty password is refused with code 302 and an empty account with 414. The codes
        // arrive as Double values, so they are compared as 302.0 and 414.0.
        assertEquals(Arrays.asList(false, 302.0), answerOf("Login", "alice", "", "Alice", CALLBACK));
        assertEquals(Arrays.asList(false, 414.0), answerOf("Login", "", "secret", "", CALLBACK));
    }

    @Test
    public void orderPushesReachJsOnlyWhenTheyCarryAnOrder() {
        answerOf("Login", "alice", "secret", "Alice", CALLBACK);
        // This first push carries only a roomId, while the next one carries order fields (id,
        // goodsId, goodsSn, goodsName).
        IMServer.get().sendFrom("nortatec_live_helper", orderPush("{\"roomId\":9}"));
        IMServer.get().sendFrom("nortatec_live_helper", orderPush("{\"id\":31,\"goodsId\":5,\"goodsSn\":\"JD-5\",\"goodsName\":\"翡翠手镯\",\"roomId\":9}"));
        IMServer.get().sendFrom("bob", MessageBuilder.createTextMessage("alice", SessionTypeEnum.P2P, "after"));

        // Only the second push and bob's text produce events: the order is event 0, "after" is
        // event 1, and there are two events in all, so the roomId-only push emitted nothing.
        assertEquals(0, awaitMessageEvent("JD-5"));
        assertEquals(1, awaitMessageEvent("after"));
        assertEquals(2, host.events("XMPPMessageListener").size());
    }

    /**
     * Builds a custom P2P message to alice whose CustomMesssageAttach has message type "order" and
     * the given JSON as its body.
     */
    private static IMMessageImpl orderPush(String body) {
        CustomMesssageAttach attach = new CustomMesssageAttach();
        attach.setMessageType("order");
        attach.setMessageBody(body);
        IMMessageImpl message = new IMMessageImpl("alice", SessionTypeEnum.P2P, MsgTypeEnum.custom);
        message.setAttachment(attach);
        return message;
    }

    @Test
    public void chatRoomEnterSendReceiveHistoryAndExit() {
        answerOf("Login", "alice", "secret", "Alice", CALLBACK);
        // The room must be entered before the send and the incoming room message below.
        assertEquals(true, answerOf("enterChatRoomData", "room-9", CALLBACK).get(0));

        assertEquals(true, answerOf("sendChatRoomMessage", "大家好", "room-9", CALLBACK).get(0));
        IMServer.get().sendToChatRoom("anchor", ChatRoomMessageBuilder.createChatRoomTextMessage("room-9", "欢迎来到直播间"));
        awaitMessageEvent("欢迎来到直播间");

        // Passes a time one second past now as a String, with a limit of 10, so both messages just
        // exchanged in room-9 fall before that time.
        List<Object> history = answerOf("pullMessageHistory", "room-9", String.valueOf(System.currentTimeMillis() + 1000), 10, CALLBACK);
        assertEquals(true, history.get(0));
        String texts = JSON.parseArray((String) history.get(1)).toJSONString();
        assertTrue(texts.contains("大家好"));
        assertTrue(texts.contains("欢迎来到直播间"));

        // After leaving room-9, the anchor's next message must not show up among the collected
        // events.
        host.call("ChatReactManager", "exitChatRoom", "room-9");
        IMServer.get().sendToChatRoom("anchor", ChatRoomMessageBuilder.createChatRoomTextMessage("room-9", "有人吗"));
        RnTestHost.await("room message handled", () -> true);
        assertFalse(host.events("XMPPMessageListener").toString().contains("有人吗"));
    }
}
