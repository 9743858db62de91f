/* Stand-in for the NetEase NIM IM SDK: the attachment of a message. Attachments travel as the text toJson(false) gives. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /**
     * @param send true when the text is built for sending (local-only fields such as paths are left out)
     */
    String toJson(boolean send);
}
