/*
 * Tests run XMPPManagerModule calls through RnTestHost against a BackendServer started for each
 * test. IMService is bound in-process, so the app's binding to it reaches this instance. setUp
 * also records every broadcast sent with the two actions the service uses, and tests find them by
 * their "type" extra through received(). A second account, signed in with a plain Smack
 * connection, plays the other side: it speaks in rooms and chats and listens for what the module
 * sends. Each JS call is checked through its CALLBACK answer, where callback(0) is [true] on
 * success and [false] on failure.
 */
package com.norteren.dadedynasty.utils.IM.service;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.nativeSendMessageToJs.XMPPManager.XMPPManagerModule;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.utils.IM.CommonData;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

/**
 * The old XMPP service as the RN module ChatReactManager (XMPPManager) drives it, against the chat
 * stand-in of the backend: sign-in, rooms, messages both ways, as broadcasts and JS callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {

    /**
     * Started in setUp and used by the app through useForApp; stopped in tearDown after the
     * logout.
     */
    private BackendServer backend;
    private RnTestHost host;
    private XMPPManagerModule chat;
    /**
     * Written by the receiver and scanned by await conditions and received(). A copy-on-write list
     * lets a scan run while an add happens.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    /**
     * Stays null until a test calls signIn, which is why tearDown checks it before disconnecting.
     */
    private XMPPTCPConnection other;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start().useForApp();
        Application app = RuntimeEnvironment.getApplication();
        IMService service = Robolectric.setupService(IMService.class);
        // Robolectric does no real service binding. Registering the binder from onBind for
        // IMService's component makes a bindService call from app code get this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(new Intent()));
        // Intents with either action land in the same list. Only the "type" extra tells them
        // apart.
        IntentFilter filter = new IntentFilter("com.nortatec.msg.content");
        filter.addAction("com.nortatec.imSerivceInfo");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        // The host gives the module a React context backed by an activity that has gone through
        // setup().
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
        chat = new XMPPManagerModule(host.context);
    }

    @After
    public void tearDown() throws Exception {
        // logout is invoked without CALLBACK, so there is no answer to wait on.
        host.invoke(chat, "logout");
        RnTestHost.await("signed out", () -> true);
        if (other != null) {
            other.disconnect();
        }
        backend.stop();
    }

    /** A second account signed in with a plain Smack connection to the same server. */
    private XMPPTCPConnection signIn(String user, String password) throws Exception {
        // Domain, host and port come from CommonData, so this connection reaches the same server
        // the service uses, over plain TCP because security is disabled.
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(CommonData.SERVER_NAME)
                .setHostAddress(InetAddress.getByName(CommonData.serverHost()))
                .setPort(CommonData.serverPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(user, password)
                .setResource("test")
                .build());
        connection.connect().login();
        return connection;
    }

    private Intent received(String type) {
        for (Intent intent : broadcasts) {
            if (type.equals(intent.getStringExtra("type"))) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void signsInJoinsARoomAndRoomMessagesGoBothWays() throws Exception {
        RnTestHost.Answer login = host.invoke(chat, "Login", "1001", "xmpp.example", CALLBACK);
        RnTestHost.await("signed in", login::isSettled);
        assertEquals(Arrays.asList(true), login.callback(0));

        RnTestHost.Answer join = host.invoke(chat, "joinRoom", "玉友小王", "live1001", CALLBACK);
        RnTestHost.await("joined", join::isSettled);
        assertEquals(Arrays.asList(true), join.callback(0));

        // someone else in the room speaks: the service broadcasts it
        other = signIn("1002", "xmpp.example");
        MultiUserChat room = MultiUserChatManager.getInstanceFor(other)
                .getMultiUserChat(JidCreate.entityBareFrom("live1001@conference." + CommonData.SERVER_NAME));
        BlockingQueue<Message> heard = new ArrayBlockingQueue<>(10);
        // The listener is added before join so no room message sent after joining is missed. The
        // queue holds up to 10 messages.
        room.addMessageListener(heard::add);
        room.join(Resourcepart.from("翡翠迷"));
        room.sendMessage("这块料子真好");
        // The condition calls received() anew on each check, because the broadcast may arrive
        // after await starts.
        RnTestHost.await("room message broadcast", () -> received("groupchat") != null
                && "这块料子真好".equals(received("groupchat").getStringExtra("body")));
        // "from" is the full occupant JID: the room at the conference subdomain plus the speaker's
        // nickname.
        assertEquals("live1001@conference.xmpp.example/翡翠迷", received("groupchat").getStringExtra("from"));
        // it carries the message's id, by which the receiving screen drops a repeat
        String id = received("groupchat").getStringExtra("id");
        assertTrue("no message id in " + received("groupchat").getExtras(), id != null && !id.isEmpty());

        // and what JS sends to the room reaches the others
        RnTestHost.Answer send = host.invoke(chat, "sendMsgToRoom", "多少钱？", "live1001", CALLBACK);
        RnTestHost.await("sent", send::isSettled);
        assertEquals(Arrays.asList(true), send.callback(0));
        Message message;
        // Room messages with another body are skipped. If poll gets nothing within 10 s it returns
        // null, the loop ends, and the test fails at the next line.
        do {
            message = heard.poll(10, TimeUnit.SECONDS);
        } while (message != null && !"多少钱？".equals(message.getBody()));
        assertEquals("live1001@conference.xmpp.example/玉友小王", message.getFrom().toString());

        // asking who is in the room, and leaving it, are answered too
        RnTestHost.Answer users = host.invoke(chat, "findMulitUser", CALLBACK);
        RnTestHost.await("users answered", users::isSettled);
        assertEquals(Arrays.asList(true), users.callback(0));
        RnTestHost.Answer out = host.invoke(chat, "outRoom", "live1001", CALLBACK);
        RnTestHost.await("left", out::isSettled);
        assertEquals(Arrays.asList(true), out.callback(0));
    }

    @Test
    public void chatMessagesFromAContactArriveAsChatOrRedPackets() throws Exception {
        RnTestHost.Answer login = host.invoke(chat, "Login", "1001", "xmpp.example", CALLBACK);
        RnTestHost.await("signed in", login::isSettled);
        other = signIn("kefu01", "kefu-secret");
        ChatManager chats = ChatManager.getInstanceFor(other);
        // a JSON body and a body that is not JSON both arrive as chat messages, in order
        chats.chatWith(JidCreate.entityBareFrom("1001@" + CommonData.SERVER_NAME)).send("plain text");
        chats.chatWith(JidCreate.entityBareFrom("1001@" + CommonData.SERVER_NAME)).send("{\"text\":\"您好\"}");
        // Waits until both chat broadcasts exist. Only then is the first one, the plain text,
        // checked.
        RnTestHost.await("chat broadcasts", () -> broadcasts.stream().filter(i -> "chat".equals(i.getStringExtra("type"))).count() == 2);
        assertEquals("plain text", received("chat").getStringExtra("body"));
        assertTrue(received("chat").getStringExtra("from").startsWith("kefu01@"));

        // a red packet notice: its content goes to JS with the url and scene added
        chats.chatWith(JidCreate.entityBareFrom("1001@" + CommonData.SERVER_NAME))
                .send("{\"scenes\":\"live\",\"url\":\"https://m.example/red\",\"content\":\"{\\\"amount\\\":5}\"}");
        RnTestHost.await("red packet broadcast", () -> received("redPackets") != null);
        org.json.JSONObject body = new org.json.JSONObject(received("redPackets").getStringExtra("body"));
        assertEquals(5, body.getInt("amount"));
        assertEquals("https://m.example/red", body.getString("url"));
        assertEquals("live", body.getString("scenes"));

        // and JS answers the contact
        BlockingQueue<Message> heard = new ArrayBlockingQueue<>(10);
        // Registered before the send, so the module's reply is caught on the contact's own
        // connection.
        chats.addIncomingListener((from, msg, c) -> heard.add(msg));
        // The contact is named by user name alone, yet the message reaches the contact's
        // connection.
        RnTestHost.Answer send = host.invoke(chat, "sendMsgToUser", "谢谢", "kefu01", CALLBACK);
        RnTestHost.await("sent", send::isSettled);
        assertEquals(Arrays.asList(true), send.callback(0));
        assertEquals("谢谢", heard.poll(10, TimeUnit.SECONDS).getBody());
    }

    @Test
    public void aWrongPasswordIsBroadcastAsALoginError() {
        // A wrong password first causes an "error" broadcast whose "from" is "login". The JS
        // callback comes later with [false].
        RnTestHost.Answer login = host.invoke(chat, "Login", "1001", "wrong", CALLBACK);
        RnTestHost.await("login error broadcast", () -> received("error") != null);
        assertEquals("login", received("error").getStringExtra("from"));
        // after its retries the sign-in answers JS: it failed
        RnTestHost.await("login answered", login::isSettled);
        assertEquals(Arrays.asList(false), login.callback(0));
    }
}
