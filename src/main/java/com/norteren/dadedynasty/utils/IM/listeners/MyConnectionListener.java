/*
 * Implements every Smack connection callback by writing the callback's name to the Android error
 * log under the class tag, and does nothing else. The connection, exception and delay arguments
 * are ignored. UserManager subclasses it anonymously to hang its reconnect logic on the close
 * events.
 */
package com.norteren.dadedynasty.utils.IM.listeners;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class MyConnectionListener implements ConnectionListener {
    private static final String TAG = "MyConnectionListener";

    public MyConnectionListener() {
    }

    @Override
    public void connected(XMPPConnection xmppConnection) {
        Log.e(TAG,"connected");
    }

    @Override
    public void authenticated(XMPPConnection xmppConnection, boolean b) {
        Log.e(TAG,"authenticated");
    }

    @Override
    public void connectionClosed() {
        Log.e(TAG,"connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.e(TAG,"connectionClosedOnError");
    }

    /**
     * The number of seconds until the next attempt is passed in but not logged.
     */
    @Override
    public void reconnectingIn(int i) {
        Log.e(TAG,"reconnectingIn");

    }

    @Override
    public void reconnectionSuccessful() {
        Log.e(TAG,"reconnectionSuccessful");

    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.e(TAG,"reconnectionFailed");

    }
}
