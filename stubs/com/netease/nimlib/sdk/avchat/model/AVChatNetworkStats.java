/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): per-user network
 * figures passed with onNetworkQuality. The stand-in has no network to measure and never reports
 * them; the type exists for the observer's signature.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
