/*
 * Handles presence stanzas for the IM service. A subscription request is approved and the sender
 * is added to the roster. Other subscription changes are only logged. Online and offline changes
 * become broadcasts with type "presence" on the action the app's message receivers listen for.
 * UserManager registers it as an asynchronous listener filtered to Presence, so it runs on a Smack
 * thread and uses the connection held by XmppConnectionManager.
 */
package com.norteren.dadedynasty.utils.IM.listeners;

import android.content.Intent;
import android.util.Log;

import com.norteren.dadedynasty.utils.IM.manager.XmppConnectionManager;
import com.norteren.dadedynasty.utils.IM.service.IMService;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;

public class PresenceListener implements StanzaListener {
    private IMService imService;

    public PresenceListener(IMService imService) {
        this.imService = imService;
    }

    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
        // Stanzas other than presence fall through without any effect.
        if (packet instanceof Presence) {
            Presence presence = (Presence) packet;
            // One Intent is built up front, but only the available and unavailable branches fill
            // it and send it.
            Intent in = new Intent();
            Jid fromId = presence.getFrom();
            if (presence.getType().equals(Presence.Type.subscribe)) {
                Log.d(fromId.toString() + "请求添加好友：", fromId.toString());

                // Replying with subscribed grants the requester this user's presence before the
                // roster entry is created.
                Presence pres = new Presence(Presence.Type.subscribed);
                pres.setTo(fromId);
                try {
                    XmppConnectionManager.getConnection().sendStanza(pres);
                    // Adds the sender under the name "123" in the "Friends" group. The cast
                    // succeeds only when the sender's address is a bare JID.
                    Roster.getInstanceFor(XmppConnectionManager.getConnection()).createEntry((BareJid) fromId, "123", new String[]{"Friends"});
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException.NotLoggedInException e) {
                    e.printStackTrace();
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                }
            } else if (presence.getType().equals(Presence.Type.subscribed)) {
                Log.d(fromId.toString() + "同意订阅", fromId.toString());
            } else if (presence.getType().equals(Presence.Type.unsubscribe)) {
                Log.d(fromId.toString() + "取消订阅", fromId.toString());
            } else if (presence.getType().equals(Presence.Type.unsubscribed)) {
                Log.d(fromId.toString() + "拒绝订阅", fromId.toString());
            } else if (presence.getType().equals(Presence.Type.unavailable)) {
                Log.d(fromId.toString() + "离线", fromId.toString());
                in.setAction("com.nortatec.msg.content");
                in.putExtra("type", "presence");
                // A body of "-1" marks the sender offline and "1" online. Receivers tell the two
                // apart only by this body, since both use type "presence".
                in.putExtra("body","-1");
                in.putExtra("from",fromId.toString());
                // The service serves as the Context, so every receiver registered for this action
                // in the app gets the broadcast.
                imService.sendBroadcast(in);
            } else if (presence.getType().equals(Presence.Type.available)) {
                Log.d(fromId.toString() + "上线", fromId.toString());
                in.setAction("com.nortatec.msg.content");
                in.putExtra("type", "presence");
                in.putExtra("from",fromId.toString());
                in.putExtra("body","1");
                imService.sendBroadcast(in);
            }
        }
    }

}
