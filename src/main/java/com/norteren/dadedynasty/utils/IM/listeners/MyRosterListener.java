/*
 * Implements the Smack roster callbacks by logging each event's name under the class tag. The
 * affected addresses and presence are not inspected. UserManager registers a fresh instance after
 * each login.
 */
package com.norteren.dadedynasty.utils.IM.listeners;

import android.util.Log;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.Jid;

public class MyRosterListener implements RosterListener {
    private static final String TAG = "MyRosterListener";


    public MyRosterListener() {
    }

    @Override
    public void entriesAdded(Collection<Jid> collection) {
        Log.e(TAG,"entriesAdded");
    }

    @Override
    public void entriesUpdated(Collection<Jid> collection) {
        Log.e(TAG,"entriesUpdated");

    }

    @Override
    public void entriesDeleted(Collection<Jid> collection) {
        Log.e(TAG,"entriesDeleted");

    }

    @Override
    public void presenceChanged(Presence presence) {
        Log.e(TAG,"presenceChanged");

    }

    /**
     * Keeps what comes before the first slash and lower-cases it. For example, "Bob@host/Android"
     * gives "bob@host".
     */
    private String getJabberID(final String from) {
        String[] res = from.split("/");
        return res[0].toLowerCase();
    }

}
