/* Stand-in for the NetEase NIM IM SDK: turns the text of a received custom attachment back into an attachment. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
