/*
 * Int codes for renderer reminders: 1 loading, 2 network unavailable.
 */
package com.nortatec.app.livechat.common;

public interface RemindType {
    //等待提示
    int TYPE_LOADING = 1;
    //网络不可用提示
    int TYPE_NETWORK_UNAVAILABLE = 2;
}
