/*
 * Holds the chat server's fixed connection constants, operation mode codes, message type names and
 * a default error text. It also resolves the host and port to connect to from a "host:port" system
 * property, and falls back to SERVER and PORT when that property is absent.
 */
package com.norteren.dadedynasty.utils.IM;

public class CommonData {
    public static  final  int PORT=5222;
    public static final String SERVER="203.0.113.10";
    public static final String SERVER_NAME_LOGIN = "203.0.113.10";
    public static final String SERVER_NAME = "xmpp.example";

    public final static int MODE_DOWNLOAD = 1;
    public final static int MODE_JOINROOM = 2;
    public final static int MODE_LOGIN = 3;
    public final static int MODE_OUTROOM = 4;
    public final static int MODE_LOGOUT = 9;
    public static final int MODE_sendMsgToRoom = 6;
    public static final int MODE_sendMsgToUser = 7;
    public static final int MODE_findMulitUser = 8;
    public static String error = "系统故障，请稍后重试";
    public static final String chat="chat";
    public static final String groupChat="groupchat";

    /** The backend setting's chat server, "host:port" (set by the backend stand-in); without it SERVER and PORT. */
    public static final String ADDRESS_PROPERTY = "dadedynasty.backend.xmpp";

    /**
     * Splits at the last colon, so only the final segment is the port. For example, "host:5223"
     * gives "host". An absent property yields the empty default, which has no colon, so SERVER is
     * returned.
     */
    public static String serverHost() {
        String address = System.getProperty(ADDRESS_PROPERTY, "");
        return address.contains(":") ? address.substring(0, address.lastIndexOf(':')) : SERVER;
    }

    public static int serverPort() {
        String address = System.getProperty(ADDRESS_PROPERTY, "");
        // With "host:5223" this parses "5223" to 5223. Port text that isn't numeric makes
        // Integer.parseInt throw NumberFormatException to the caller.
        return address.contains(":") ? Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)) : PORT;
    }
}
