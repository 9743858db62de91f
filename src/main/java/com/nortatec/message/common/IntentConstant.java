/*
 * String constants naming a comment model, comment parameters, a reply broadcast, report content
 * and report type, shared by the message module.
 */
package com.nortatec.message.common;

public interface IntentConstant {
    String COMMENT_MODEL = "commentModel";
    String COMMENT_PARAMS = "commentParams";
    String SHOW_REPLY_BROADCAST = "showReplyBroadcast";
    String REPORT_CONTENT = "reportContent";
    String REPORT_TYPE = "reportType";
}
