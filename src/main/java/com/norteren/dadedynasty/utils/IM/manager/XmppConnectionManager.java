/*
 * Builds, connects and holds the single TCP chat connection that the rest of the IM code reads
 * through the static getConnection. openConnection stores the credentials and, under the class
 * lock, creates a fresh connection from the domain, host and port in CommonData, then connects it
 * without logging in. closeConnection disconnects it and clears the reference. Because the
 * connection is static, each openConnection replaces the one every caller sees.
 */
package com.norteren.dadedynasty.utils.IM.manager;

import com.norteren.dadedynasty.utils.IM.CommonData;

import java.io.IOException;
import java.net.InetAddress;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XmppConnectionManager {
    public static final String TAG = "XmppConnectionManager";
    private static XmppConnectionManager manager;
    private static AbstractXMPPConnection conn;
    private String account;
    private String password;

    /**
     * Lazily creates the one manager under the class lock; later calls return that same object.
     */
    public static XmppConnectionManager getInstance() {
        if (manager == null) {
            synchronized (XmppConnectionManager.class){
                if(manager == null){
                    manager = new XmppConnectionManager();
                }
            }
        }
        return manager;

    }

    /**
     * Returns null before the first openConnection and after closeConnection.
     */
    public static AbstractXMPPConnection getConnection() {
        return conn;
    }

    /**
     * Configures login with the credentials passed in, leaves presence to the caller, disables
     * TLS, caps connecting at 5000 ms and fixes the resource to "Android". The full address is
     * therefore account@domain/Android.
     */
    private void config(String account, String pwd) throws XMPPException,
            IOException, InterruptedException, SmackException {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setXmppDomain(CommonData.SERVER_NAME_LOGIN);
        // InetAddress.getByName accepts a host name or a literal address, and throws
        // UnknownHostException, an IOException, when it cannot resolve it.
        builder.setHostAddress(InetAddress.getByName(CommonData.serverHost()));
        builder.setPort(CommonData.serverPort());
        builder.setDebuggerEnabled(true);
        builder.setCompressionEnabled(true);
        builder.setSendPresence(false);
        builder.setUsernameAndPassword(account, pwd);
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        builder.setConnectTimeout(5000);
        builder.setResource("Android");
        // conn is a fresh object here, so connect runs on every call; connect failures propagate
        // to openConnection's caller.
        conn = new XMPPTCPConnection(builder.build());
        XMPPTCPConnection.setUseStreamManagementResumptionDefault(true);
        if (!conn.isConnected())
            conn.connect();
        else
            System.out.println("Already connected");
    }

    /**
     * 指定登录的用户名和密码
     */
    public AbstractXMPPConnection openConnection(String account, String pwd) throws XMPPException, InterruptedException, IOException, SmackException {
        // Holding the lock keeps two callers from building and connecting connections at the same
        // time.
        synchronized (XmppConnectionManager.class) {
            this.account = account;
            this.password = pwd;
            config(account, pwd);
        }
        return conn;
    }

    /**
     * 关闭连接
     */
    public void closeConnection() {
        // A second call does nothing, because the reference is already null.
        if (conn != null) {
            conn.disconnect();
            conn = null;
        }
    }
}
