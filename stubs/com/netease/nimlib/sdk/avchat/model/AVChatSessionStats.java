/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): session figures passed
 * with onSessionStats. The stand-in never reports them; the type exists for the observer's
 * signature.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
