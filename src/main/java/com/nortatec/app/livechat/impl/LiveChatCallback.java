/*
 * Single-method callback that hands back an untyped result, passed along through share.
 */
package com.nortatec.app.livechat.impl;

public interface LiveChatCallback {
    void callback(Object result);
}
