/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): a raw media frame
 * handed to AVChatStateObserver frame filters. The stand-in has no media pipeline, so it never
 * produces one; the type exists for the observer's signature.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
