/* Stand-in for the NetEase NIM IM SDK: kinds of files in the SDK's storage folder. */
package com.netease.nimlib.sdk.misc;

public enum DirCacheFileType {
    IMAGE,
    VIDEO,
    THUMB,
    AUDIO,
    LOG,
    OTHER
}
