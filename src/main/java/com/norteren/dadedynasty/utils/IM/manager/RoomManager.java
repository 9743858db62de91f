package com.norteren.dadedynasty.utils.IM.manager;

import android.util.Log;

import com.norteren.dadedynasty.utils.IM.CommonData;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Creates chat rooms on the conference service of the signed-in connection (XmppConnectionManager).
 */
public class RoomManager {

    private static final String TAG = "RoomManager";
    private static RoomManager mRoomManager;

    public static synchronized RoomManager getInstance() {
        if (mRoomManager == null) {
            mRoomManager = new RoomManager();
        }
        return mRoomManager;
    }

    /**
     * Creates the room roomName@conference.<server> as an instant room, enters it as userName
     * (its owner) and, when msg is not empty, sends msg as its first message. Returns false when
     * there is no connection, no answer, or the room exists already; the server's refusals are
     * thrown.
     */
    public boolean createChatRoom(String roomName, String userName, String msg) throws XMPPException {
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(XmppConnectionManager.getConnection())
                    .getMultiUserChat(JidCreate.entityBareFrom(roomName + "@conference." + CommonData.SERVER_NAME));
            muc.create(Resourcepart.from(userName)).makeInstant();
            if (msg != null && !msg.isEmpty()) {
                muc.sendMessage(msg);
            }
            return true;
        } catch (SmackException | XmppStringprepException | InterruptedException e) {
            Log.w(TAG, "room " + roomName + " not created: " + e);
            return false;
        }
    }
}
