/*
 * Drives the chat session for the IM service. It opens and logs in a connection through
 * XmppConnectionManager, registers the roster, chat and presence listeners, joins, leaves and
 * sends to group chat rooms, and reports incoming messages and failures to the app as broadcasts
 * whose extras carry type, from and body. Connection, credentials and the current room are static,
 * so each instance created by getInstance replaces those of the last. When the connection closes
 * for any reason other than a login conflict, a Timer retries every delay milliseconds to
 * reconnect, log in and rejoin the remembered room. The expected order is getInstance, then login,
 * then room calls, then logout.
 */
package com.norteren.dadedynasty.utils.IM.manager;

import android.content.Intent;
import android.util.Log;

import com.norteren.dadedynasty.utils.IM.CommonData;
import com.norteren.dadedynasty.utils.IM.listeners.MyConnectionListener;
import com.norteren.dadedynasty.utils.IM.listeners.MyRosterListener;
import com.norteren.dadedynasty.utils.IM.listeners.PresenceListener;
import com.norteren.dadedynasty.utils.IM.service.IMService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

public class UserManager {

    private static final String TAG = "UserManager";
    /**
     * Holds the most recent instance; getInstance replaces it on every call instead of reusing it.
     */
    private static UserManager mUserManager;
    /**
     * Static, so it is shared by all instances; each constructor disconnects the previous
     * connection before opening its own.
     */
    private static AbstractXMPPConnection conn;
    private static Roster mRoster;
    private MyRosterListener mRosterListener;
    private PresenceListener mPresenceListener;
    private static String account;
    private static String password;
    /**
     * Maps a room name to the listener added when joining it, so outRoom and the reconnect task
     * can remove that same listener object.
     */
    private Map<String, MessageListener> listenerMap = new HashMap<>();
    /**
     * Key 0 holds the joined room name and key 1 the nickname. Only one room is remembered, so
     * joining another room overwrites both keys.
     */
    private Map<Integer, String> roomMap = new HashMap<>();
    /**
     * A new Timer is created on each close because a cancelled Timer cannot schedule again.
     */
    private  Timer reConnectTimer = new Timer();
    /**
     * Milliseconds between reconnect attempts; 3000 shows as "3s" in the retry log.
     */
    private  int delay = 3000;
    private  IMService imService;

    /**
     * Always builds a new instance while holding the class lock, then cancels the previous
     * instance's reconnect timer so that its pending retries stop.
     */
    public static UserManager getInstance(String account, String pwd, IMService imService) {
        synchronized (UserManager.class) {
            UserManager old = mUserManager;
            mUserManager = new UserManager(account, pwd, imService);
            if (old != null) {
                old.reConnectTimer.cancel();
            }
        }
        return mUserManager;
    }

    /**
     * Records the credentials in the static fields, disconnects any existing connection and opens
     * a new one, then attaches a listener that schedules reconnects. Failures are only logged; if
     * opening fails, conn stays null and login tries to open it again.
     */
    public UserManager(String account, String pwd, IMService imService) {
        try {
            UserManager.account = account;
            UserManager.password = pwd;
            this.imService = imService;
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
            // openConnection connects but does not authenticate; login does that later.
            conn = XmppConnectionManager.getInstance().openConnection(account, pwd);
            conn.addConnectionListener(new MyConnectionListener() {
                @Override
                public void connected(XMPPConnection connection) {

                }

                @Override
                public void authenticated(XMPPConnection connection, boolean resumed) {

                }

                @Override
                public void connectionClosed() {
                    System.out.println("xmpplistener----connectionClosed");
                    // A plain close also schedules one retry after delay milliseconds on a fresh
                    // Timer.
                    reConnectTimer = new Timer();
                    reConnectTimer.schedule(new ReConnectTimer(), delay);
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    System.out.println("xmpplistener----connectionClosedOnError");
                    System.out.println("xmpplistener----error:" + e.getMessage());
                    // An error message containing "conflict" is treated as another login of the
                    // same account taking over the stream. The app is told with type "conflict"
                    // and empty from and body, and no retry is scheduled.
                    if (e.getMessage() != null && e.getMessage().contains("conflict")) {
                        System.out.println("被挤掉线");
                        Intent in = new Intent();
                        in.setAction("com.nortatec.msg.content");
                        in.putExtra("type", "conflict");
                        in.putExtra("from", "");
                        in.putExtra("body", "");
                        Log.e("data", "");
                        imService.sendBroadcast(in);

                    } else {
                        /**
                         * 重连
                         */
                        reConnectTimer = new Timer();
                        reConnectTimer.schedule(new ReConnectTimer(), delay);
                    }
                }

                @Override
                public void reconnectionSuccessful() {

                }

                @Override
                public void reconnectingIn(int seconds) {

                }

                @Override
                public void reconnectionFailed(Exception e) {

                }
            });
            // Caches the roster for this connection so that registerRosterListener can reuse it.
            mRoster = Roster.getInstanceFor(conn);
        } catch (Exception e) {
            Log.w("UserManager", "打开连接失败");
            e.printStackTrace();
        }
    }


    /**
     * Reopens the connection if it is missing or down, then authenticates only when not already
     * authenticated, announces availability and registers listeners. Each failure is broadcast as
     * type "error" with from "login" and returns false. A session that is already authenticated
     * returns true without registering listeners again.
     */
    public boolean login() {
        boolean bool = false;
        if (conn == null || !conn.isConnected()) {
            try {
                conn = XmppConnectionManager.getInstance().openConnection(account, password);
            } catch (Exception e) {
                Intent in = new Intent();
                in.setAction("com.nortatec.msg.content");
                in.putExtra("type", "error");
                in.putExtra("body", e.getMessage());
                in.putExtra("from", "login");

                imService.sendBroadcast(in);

                Log.w("UserManager", "连接失败服务器");
                return bool;
            }
        }
        if (conn != null && !conn.isAuthenticated()) {
            try {
                conn.login();
                // The connection is configured not to send presence itself, so availability is
                // sent by hand right after login.
                Presence presence = new Presence(Presence.Type.available);
                conn.sendPacket(presence);
                Log.e("data", "" + presence + ">>>>");
                // Runs only after a successful login; it replaces any earlier roster and presence
                // listeners.
                registerAllListener();
            } catch (Exception e) {
                Intent in = new Intent();
                in.setAction("com.nortatec.msg.content");
                in.putExtra("type", "error");
                in.putExtra("body", e.getMessage());
                in.putExtra("from", "login");
                imService.sendBroadcast(in);
                return bool;
            }
        }
        return true;
    }

    private void registerAllListener() {
        registerRosterListener();
        registerMessageListener();
    }

    /**
     * The room last touched by joinRoom, outRoom, sendMessage or the reconnect task; findMulitUser
     * reads its occupants.
     */
    private static MultiUserChat muc = null;

    /**
     * Builds the room address as name@conference.<SERVER_NAME> and joins under the nickname. It
     * adds a listener that broadcasts each message that has a body as type "groupchat", with the
     * stanza id, sender and body. On success the room and nickname are remembered for reconnects.
     * Any failure, including a null conn, is broadcast as an error from "joinRoom" and returns
     * false.
     */
    public boolean joinRoom(final String roomName, String nickName) {
        boolean bool = true;
        try {
            // This reconnects without logging in.
            if (!conn.isConnected())
                conn = XmppConnectionManager.getInstance().openConnection(account, password);
            EntityBareJid jid = JidCreate.entityBareFrom(roomName + "@conference." + CommonData.SERVER_NAME);

            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(conn);
            muc = manager.getMultiUserChat(jid);
            muc.join(Resourcepart.from(nickName));
            MessageListener listener = new MessageListener() {
                @Override
                public void processMessage(Message message) {
                    // Stanzas without a body are dropped.
                    if (message.getBody() != null) {
                        Intent in = new Intent();
                        in.setAction("com.nortatec.msg.content");
                        in.putExtra("type", "groupchat");
                        in.putExtra("id", message.getStanzaId());
                        in.putExtra("from", message.getFrom().toString());
                        in.putExtra("body", message.getBody());
                        imService.sendBroadcast(in);
                    }
                }
            };
            // Overwrites any earlier room, so only the latest joined room is rejoined after a
            // reconnect.
            roomMap.put(0, roomName);
            roomMap.put(1, nickName);
            listenerMap.put(roomName, listener);
            muc.addMessageListener(listener);
            Log.v(TAG, "join success");
        } catch (Exception e) {
            e.printStackTrace();
            Intent in = new Intent();
            in.setAction("com.nortatec.msg.content");
            in.putExtra("type", "error");
            in.putExtra("body", e.getMessage());
            in.putExtra("from", "joinRoom");
            imService.sendBroadcast(in);
            bool = false;
        }
        return bool;
    }

    /**
     * Removes the listener stored for the room, leaves the room and forgets the remembered one.
     * Failures are broadcast as an error from "outRoom" and return false.
     */
    public boolean outRoom(String roomName) {
        boolean bool = true;
        try {
            EntityBareJid jid = JidCreate.entityBareFrom(roomName + "@conference." + CommonData.SERVER_NAME);
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(conn);
            muc = manager.getMultiUserChat(jid);
            muc.removeMessageListener(listenerMap.get(roomName));
            muc.leave();
            listenerMap.remove(roomName);
            // Both keys are cleared whatever room was named, so leaving any room also clears the
            // reconnect target.
            roomMap.remove(0);
            roomMap.remove(1);
        } catch (Exception e) {
            Intent in = new Intent();
            in.setAction("com.nortatec.msg.content");
            in.putExtra("type", "error");
            in.putExtra("body", e.getMessage());
            in.putExtra("from", "outRoom");
            imService.sendBroadcast(in);
            bool = false;
        }
        return bool;
    }

    /**
     * Sends a message with only a body to the named room, reopening a missing or dropped
     * connection first. It does not join the room. Failures are broadcast as an error from
     * "sendMessage" and return false.
     */
    public boolean sendMessage(String msg, String roomName) {
        boolean bool = true;
        try {
            if (conn == null || !conn.isConnected()) {
                conn = XmppConnectionManager.getInstance().openConnection(account, password);
            }
            Message message = new Message();
            message.setBody(msg);
            EntityBareJid jid = JidCreate.entityBareFrom(roomName + "@conference." + CommonData.SERVER_NAME);
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(conn);
            muc = manager.getMultiUserChat(jid);
            muc.sendMessage(message);
        } catch (Exception e) {
            Intent in = new Intent();
            in.setAction("com.nortatec.msg.content");
            in.putExtra("type", "error");
            in.putExtra("body", e.getMessage());
            in.putExtra("from", "sendMessage");
            imService.sendBroadcast(in);
            return false;
        }
        return bool;
    }

    /**
     * Reuses the cached roster or fetches one. It removes the previous roster listener before
     * adding the new one, so each event is logged once.
     */
    private void registerRosterListener() {
        if (mRoster == null) {
            mRoster = Roster.getInstanceFor(conn);
        }
        if (mRosterListener != null) {
            mRoster.removeRosterListener(mRosterListener);
        }
        mRosterListener = new MyRosterListener();
        mRoster.addRosterListener(mRosterListener);
    }

    /**
     * Attaches the chat listeners to the connection held by XmppConnectionManager, which is the
     * same object that openConnection returned into conn. It then replaces the presence listener
     * on conn.
     */
    private void registerMessageListener() {
        ChatManager chatm = ChatManager.getInstanceFor(XmppConnectionManager.getConnection());
        chatm.addOutgoingListener(new OutgoingChatMessageListener() {
            @Override
            public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {

            }
        });

        // Each incoming one-to-one message with a body is broadcast. For example,
        // {"scenes":"s","url":"u","content":"{\"a\":1}"} becomes type "redPackets" with the body
        // {"a":1,"url":"u","scenes":"s","type":"redPackets"}. Other bodies go out as type chat
        // with the sender. A delivery receipt is then returned if the sender asked for one.
        chatm.addIncomingListener(new IncomingChatMessageListener() {
            @Override
            public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                if (message.getBody() != null) {
                    Intent in = new Intent();
                    in.setAction("com.nortatec.msg.content");
                    try {
                        try {
                            JSONObject jsonObject = new JSONObject(message.getBody());
                            // A body that isn't JSON, or that lacks any key read here, throws and
                            // reaches the catch below, which broadcasts it as plain chat.
                            if (jsonObject.getString("scenes") != null) {
                                String url = jsonObject.getString("url");
                                String content = jsonObject.getString("content");
                                JSONObject jsonContent = new JSONObject(content);
                                jsonContent.put("url", url);
                                jsonContent.put("scenes", jsonObject.getString("scenes"));
                                jsonContent.put("type", "redPackets");
                                // The redPackets broadcast carries no "from" extra.
                                in.putExtra("type", "redPackets");
                                in.putExtra("body", jsonContent.toString());
                            } else {
                                in.putExtra("type", CommonData.chat);
                                in.putExtra("from", message.getFrom().toString());
                                in.putExtra("body", message.getBody());
                            }
                        } catch (Exception e) {
                            in.putExtra("type", CommonData.chat);
                            in.putExtra("from", message.getFrom().toString());
                            in.putExtra("body", message.getBody());
                        }
                        imService.sendBroadcast(in);
                        if (message != null) {
                            PacketExtension receipt = (PacketExtension)
                                    message.getExtension("request", "urn:xmpp:receipts");
                            if (receipt != null) {
                                // 如果message包中有回执请求的节，则发送一个回执中有收到的节的message包给对方
                                Message receiptMessage = new Message();
                                receiptMessage.setTo(message.getFrom());
                                receiptMessage.setFrom(message.getTo());
                                // The receipt carries the original stanza id so the sender can
                                // match it to the message it sent.
                                receiptMessage.addExtension(new DeliveryReceipt(message.getStanzaId()));
                                try {
                                    conn.sendPacket(receiptMessage);
                                } catch (SmackException.NotConnectedException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Removing the old presence listener first keeps a later login from broadcasting each
        // presence change twice.
        if (mPresenceListener != null) {
            conn.removeAsyncStanzaListener(mPresenceListener);
        }
        mPresenceListener = new PresenceListener(imService);
        // The filter passes only presence stanzas; the AndFilter wraps that single condition.
        AndFilter filter = new AndFilter(new StanzaTypeFilter(Presence.class));
        conn.addAsyncStanzaListener(mPresenceListener, filter);
    }


    /**
     * Detaches the listeners and closes the shared connection only while it is connected, then
     * cancels whichever reconnect timer the field holds at that point.
     */
    public void logout() {
        if (conn != null && conn.isConnected()) {
            if (null != mRoster) {
                mRoster.removeRosterListener(mRosterListener);
            }
            if (mPresenceListener != null) {
                conn.removeAsyncStanzaListener(mPresenceListener);
            }
            mRoster = null;
            XmppConnectionManager.getInstance().closeConnection();
        }
        reConnectTimer.cancel();
    }

    /**
     * Returns the full addresses of the occupants of the room held in muc. It returns null when
     * conn is null or the lookup throws, which includes the case where no room has been touched
     * yet.
     */
    public List<String> findMulitUser() {
        if (conn == null) return null;
        List<String> it;
        try {
            it = new ArrayList<String>();
            List<EntityFullJid> participants = muc.getOccupants();
            for (EntityFullJid entry : participants) {
                it.add(entry.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return it;
    }

    /**
     * Retry task scheduled after a close. It reconnects and logs in only as needed. If a room was
     * joined, it leaves that room and rejoins it through joinRoom. Success cancels the timer, and
     * any failure schedules another attempt after delay on the same timer.
     */
    class ReConnectTimer extends TimerTask {
        @Override
        public void run() {
            try {
                if (!conn.isConnected()) {
                    conn.connect();
                }
                if (!conn.isAuthenticated()) {
                    conn.login();
                }
                // joinRoom stores a fresh listener, so the old one is removed from the room first
                // to avoid receiving each message twice.
                if (listenerMap.size() > 0) {
                    muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(JidCreate.entityBareFrom(roomMap.get(0) + "@conference." + CommonData.SERVER_NAME));
                    muc.removeMessageListener(listenerMap.get(roomMap.get(0)));
                    muc.leave();
                    joinRoom(roomMap.get(0), roomMap.get(1));
                }
                // Stops this timer's thread after success; a later close creates a new Timer.
                reConnectTimer.cancel();
                Log.i(TAG, "重连成功");
            } catch (Exception e) {
                Log.i(TAG, "重连失败，" + (delay / 1000) + "s后重新连接");
                e.printStackTrace();
                reConnectTimer.schedule(new ReConnectTimer(), delay);
            }

        }
    }
}
