/*
 * Two message-history query orders that, unlike the other enums, carry no SDK code.
 */
package com.nortatec.lib.im.constant;

public enum IMQueryDirectionEnum {
    /**
     * 按时间降序查，即从最近的消息开始查询
     */
    QUERY_OLD,

    /**
     * 按时间升序查
     */
    QUERY_NEW;

    private IMQueryDirectionEnum() {
    }
}
