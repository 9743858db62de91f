/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): the result codes the stand-in answers with. */
package com.netease.nimlib.standin;

public final class Codes {
    public static final int SUCCESS = 200;
    /** login with an empty token */
    public static final int PWD_ERROR = 302;
    /** the client is not logged in, not in the chat room, or the message is not its own */
    public static final int FORBIDDEN = 403;
    /** the message, file or other client asked for does not exist */
    public static final int NOT_EXIST = 404;
    /** missing or unusable parameters */
    public static final int PARAM_ERROR = 414;
    /** the attachment file could not be copied */
    public static final int IO_ERROR = 500;

    private Codes() {
    }
}
